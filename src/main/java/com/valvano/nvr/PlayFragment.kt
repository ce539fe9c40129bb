/*
 * Plays recorded video from the device at the fragment's "ip" argument on a TextureView through a
 * VideoPlayer, and connects the on-screen controls to that player. onCreateView builds the player
 * and wires its callbacks. Those callbacks switch to the UI thread before they touch the loading
 * spinner, dialogs, the time label or the TextureView size. play() stops the current stream and
 * starts a new record after the player is prepared, and seek() turns a second-of-day into either a
 * seek within the current record or a switch to the record in recordList that covers it. onStop
 * pauses playback and remembers whether it was running, onResume restarts it, and onDestroy
 * releases the player.
 */
package com.valvano.nvr

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityPlayBinding
import com.valvano.matrix.ui.MessageDialog
import com.valvano.nvr.video.VideoPlayer
import com.valvano.video.LkConfig

/**
 * Keys into the arguments Bundle; newInstance stores only the ip, so duration reads as 0 for
 * fragments built there.
 */
private const val ARG_PARAM1 = "ip"
private const val ARG_PARAM2 = "duration"

/**
 * A simple [Fragment] subclass.
 * Use the [PlayFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PlayFragment : Fragment() {
    private var fileName: String = ""
    private var ip: String = ""
    private var duration: Long = 0
    /**
     * Record currently loaded; play() sets it and stopPlay() clears it, and seek() does nothing
     * while it is null.
     */
    private var mRecordModel: RecordModel? = null

    /**
     * Receives the player position, but only when it has moved more than 1000 from playTime.
     */
    var durationCallback: VideoPlayer.DurationCallback? = null
    /**
     * Last position passed on to durationCallback; the forward and backward buttons seek 30000
     * from this value.
     */
    var playTime: Long = 0
    var mProgress = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            ip = it.getString(ARG_PARAM1) ?: ""
            duration = it.getLong(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and does not attach the view to
        // container.
        binding = ActivityPlayBinding.inflate(layoutInflater)
        val textureView = binding.textureView
        val player = VideoPlayer(textureView)
        // Codes up to 400, except 4, keep the spinner showing. Code 4 shows a dialog with an empty
        // title and resets the button to the play icon. Code 500 uses the title "Playback
        // failed.", and any other code uses the default title, so 406 gives "File not found."
        // under "Failed to load video". The spinner is hidden in every non-loading case.
        player.listener = VideoPlayer.Listener { code, msg ->
            (System.out.println("player.listener : $code , $msg"))
            requireActivity().runOnUiThread {
                if (code <= 400 && code != 4) {
                    showLoading()
                } else {
                    when (code) {
                        4 -> {
                            showDialog(code, msg, "")
                            binding.start.setImageResource(R.mipmap.nvr_play)
                        }

                        500 -> {
                            showDialog(code, msg, "Playback failed.")
                        }

                        else -> {
                            showDialog(code, msg)
                        }
                    }
                    dismissLoading()
                }
            }
        }
        player.sizeChanged = VideoPlayer.SizeChanged { wv, hv ->
            requireActivity().runOnUiThread {
                (System.out.println("SizeChanged:$wv,$hv,${textureView.width},${textureView.height}"))
                (System.out.println("SizeChanged:$wv,$hv,${binding.root.width},${binding.root.height}"))
                // The root size is stored only once, at the first size change, and becomes the
                // windowed area that setTextuerView fits the video into.
                if (rootWidth == 0) {
                    rootWidth = binding.root.width
                    rootHeight = binding.root.height
                }
                videoWidth = wv;
                videoHeight = hv
                setTextuerView()
            }
        }
        // prepare runs one second later; play() waits the same 1000 ms while the player is not yet
        // prepared.
        textureView.postDelayed({
            player.prepare()
        }, 1000)
        mPlayVideo = player

        // Updates are ignored after onStop. Because the check uses the absolute difference,
        // backward jumps are reported as well: with playTime 5000, a value of 5800 is skipped,
        // while 6100 or 3900 is reported and updates the time label.
        player.durationCallback = VideoPlayer.DurationCallback { duration ->
            if(stoped){
                return@DurationCallback
            }
            requireActivity().runOnUiThread{
                binding.progress.visibility = View.GONE
            }

            if (Math.abs(duration - playTime) > 1000) {
                durationCallback?.invoke(duration)
                playTime = duration
                requireActivity().runOnUiThread {
                    this@PlayFragment.binding.time.text = toTime2(playTime)
                }

            }


        }

        // Until the first size change, the TextureView is sized to 16:9 of the screen's real
        // width; a screen 1080 px wide gives 1080*9/16 = 607 px.
        val size = Point()
        val wm = ContextCompat.getSystemService(
            requireContext(), WindowManager::class.java
        )
        @Suppress("DEPRECATION")
        wm?.defaultDisplay?.getRealSize(size)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size.x * 9 / 16)
        binding.textureView.layoutParams = lp
        binding.start.setOnClickListener {
            if (player.isPlay()) {
                player.pauseVideo()
                binding.start.setImageResource(R.mipmap.nvr_play)
            } else {
                player.startVideo()
                binding.start.setImageResource(R.mipmap.nvr_pause)
            }
        }
        // Switches the activity's mode and sets the tools bar height to 100 or 125 pixels, then
        // refits the video for the new area.
        binding.fullSreen.setOnClickListener {
            val activity = requireActivity() as VideoListActivity
            isFull = !isFull
            val lp = binding.tools.layoutParams
            if (!isFull) {
                activity.windowPlay()
                binding.fullSreen.setImageResource(R.mipmap.nvr_full)
                lp.height = 100
            } else {
                activity.fullPlay()
                binding.fullSreen.setImageResource(R.mipmap.nvr_window)
                lp.height = 125
            }
            binding.tools.layoutParams = lp
            setTextuerView()

        }

        // Doubles or halves the player speed on each tap and shows the value followed by X.
        binding.speedUp.setOnClickListener {
            player.speed *= 2
            binding.speedTv.text = "${player.speed}X"
        }
        binding.speedDown.setOnClickListener {
            player.speed /= 2
            binding.speedTv.text = "${player.speed}X"
        }

        // The target is relative to playTime and is not clamped to the record's range.
        binding.forward.setOnClickListener {
            System.out.println("seek playTime:$playTime")
            player.seek(playTime + 1000 * 30)
        }
        binding.backward.setOnClickListener {
            player.seek(playTime - 1000 * 30)
        }

        return binding.root
    }

    /**
     * Starting video size used until the player reports one; rootWidth 0 means the root size has
     * not been captured yet.
     */
    var videoWidth = 1920;
    var videoHeight = 1080
    var rootWidth = 0
    var rootHeight = 0

    override fun onResume() {
        super.onResume()
        stoped=false
        // Restarts only when the player is paused and was playing at the last onStop.
        if(mPlayVideo!=null&&mPlayVideo!!.pause&&isPlay){
            mPlayVideo?.startVideo()
        }
    }

    /**
     * Fits the video into the area while keeping its aspect ratio, centred, using integer
     * division. With a 1080x800 area and 1920x1080 video, h = 607 fits, giving 1080x607. With a
     * 1080x500 area, h is 607 > 500, so the width becomes 1920*500/1080 = 888, giving 888x500.
     * videoWidth and videoHeight must be nonzero.
     */
    private fun setTextuerView() {
        val textureView = binding.textureView
        val width = if (isFull) LkConfig.windowWidth else rootWidth
        val height = if (isFull) LkConfig.windowHeight else rootHeight
        val vh = videoHeight
        val vw = videoWidth
        System.out.println("setTextuerView:$width,$height")
        val h = vh * width / vw
        val tempW: Int;
        val tempH: Int;
        if (h > height) {
            tempW = vw * height / vh
            tempH = height
        } else {
            tempW = width
            tempH = h
        }
        val layoutParams = RelativeLayout.LayoutParams(tempW, tempH)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        textureView.layoutParams = layoutParams
    }

    /**
     * Assigned in onCreateView; every method that touches binding needs that to have run.
     */
    lateinit var binding: ActivityPlayBinding
    var mPlayVideo: VideoPlayer? = null
    /**
     * Playing state captured in onStop so that onResume knows whether to restart.
     */
    var isPlay = false
    var isFull = false
    /**
     * Records searched by getRecordModel; the list is filled from outside this fragment.
     */
    var recordList = mutableListOf<RecordModel>()

    /**
     * Shows the spinner and the pause icon, stops the current stream, then starts the new one
     * after 1000 ms if the player is unprepared, or straight away otherwise. Total duration is the
     * record's duration, or endTime - startTime when that is 0. The seek bar max is set from it,
     * and cached files go under a folder named after the record's startTime.
     */
    fun play(recordModel: RecordModel, seekTime: Long = -1) {
        mRecordModel = recordModel

        showLoading()
        binding.time.text = ""
        binding.start.setImageResource(R.mipmap.nvr_pause);
        val time = if (mPlayVideo == null || !mPlayVideo!!.isPrepared()) {
            1000L
        } else {
            0L;
        }
        val flieName = recordModel.fileName ?: return

        mPlayVideo?.stop()
        binding.root.postDelayed({
            // The fragment may be detached by the time the delayed task runs; in that case nothing
            // is played.
            val ctx = context ?: return@postDelayed
            mPlayVideo?.run {
                rootPath = ctx.externalCacheDir!!.absolutePath + "/video/${recordModel.startTime}"
                val temp = if (recordModel.duration != 0L) {
                    recordModel.duration
                } else {
                    recordModel.endTime - recordModel.startTime
                }
                totalDuration = temp
                binding.seek.max = this.totalDuration.toInt()
                playUrl(ip, flieName, seekTime)
            }
        }, time)
    }

    /**
     * Codes 405 to 408 map to fixed messages; any other code shows the player's own msg.
     */
    fun showDialog(status: Int, msg: String, title: String = "Failed to load video") {
        val message = when (status) {
            405 -> {
                "Storage device not found."
            }

            406 -> {
                "File not found."
            }

            407 -> {
                "File not found."
            }

            408 -> {
                "File not found."
            }

            else -> {
                msg
            }
        }
        MessageDialog(requireContext()).show(title, message) {

        }
    }

    var stoped: Boolean = false

    override fun onStop() {
        super.onStop()
        // Read before pauseVideo so that the state reflects playback as the user left it.
        isPlay = mPlayVideo?.isPlay() ?: false
        stoped = true
        mPlayVideo?.pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayVideo?.release()
    }

    fun stopPlay() {
        mPlayVideo?.stop()
        dismissLoading()
        this.binding.time.text
        mRecordModel = null
    }

    companion object {
        @JvmStatic
        fun newInstance(ip: String) = PlayFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, ip)
            }
        }
    }

    /**
     * The target is secondOfDay * 1000 ms added to LkTimeUtil.getZeroTimeMill of the record's
     * startTime, so 3600 adds 3,600,000. A target outside startTime..endTime switches to the
     * covering record and selects it in the activity's adapter; if no record covers it, nothing
     * plays. The spinner is shown in every case.
     */
    fun seek(secondOfDay: Int) {
        mRecordModel?.let {
            val seektime =
                LkTimeUtil.getZeroTimeMill(it.startTime) + (secondOfDay * 1000)
            if (seektime > it.endTime ||
                seektime < it.startTime
            ) {
                // outside the current record: switch to the record covering this time
                val recodeModel = getRecordModel(seektime)
                if (recodeModel != null) {
                    play(recodeModel, seektime)
                    (requireActivity() as VideoListActivity).myAdapter.setRecord(recodeModel)
                }

            } else {
                mPlayVideo?.run {
                    seek(seektime)
                }
            }
            showLoading()
        }
    }

    /**
     * Returns the first record where startTime <= timeMill < endTime, or null; list order decides
     * between overlapping records.
     */
    fun getRecordModel(timeMill: Long): RecordModel? {
        recordList.forEach {
            if (it.startTime <= timeMill && it.endTime > timeMill) {
                return it
            }
        }
        return null
    }

    fun showLoading() {
        binding.progress.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the spinner's layout space, while the duration callback hides it with GONE.
     */
    fun dismissLoading() {
        binding.progress.visibility = View.INVISIBLE
    }

    // seconds as "minutes : seconds"
    private fun toTime(time: Long): String {
        return "${(time / 60)} : ${time % 60}"
    }

    private fun toTime2(time: Long): String {
        return LkTimeUtil.formatTime(time)
    }

    /**
     * Shows the no-video tip and hides the tools bar; invisibleVideoTip reverses both.
     */
    fun visibleVideoTip() {
        binding.noVideoTip.visibility = View.VISIBLE
        binding.tools.visibility = View.GONE
    }

    fun invisibleVideoTip() {
        binding.noVideoTip.visibility = View.GONE
        binding.tools.visibility = View.VISIBLE
    }

}
