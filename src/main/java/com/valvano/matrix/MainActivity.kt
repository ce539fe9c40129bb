/*
 * Main screen of a controller app that discovers devices, shows senders (tx) and receivers in two
 * lists, and lets the user drag a sender onto a receiver row or a multiview tile to route it.
 * onCreate sets things up in a fixed order: window and storage, the shared UDP receiver, views,
 * the operation collector, the device scan, the drag listener, and then the checkTimeOut loop,
 * which reloads device lists from LkCommand every second. Type 1 devices get a hidden background
 * player kept in PlayerLiveData by group id. setVisbleTx reports which group ids are on screen to
 * PlayerLiveData and PreviewHelper. While clickAble is false, most buttons do nothing.
 */
package com.valvano.matrix

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.PolicyFragment3
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMainBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.fragment.HelpFragment
import com.valvano.matrix.ui.FeedbackDialog
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.FeedBackHttp
import com.valvano.matrix.util.AcountUtil
import com.valvano.matrix.util.IpUtil
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.NetworkUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.phone.LastOperationHandler
import com.valvano.phone.adapter.RxTextAdapter
import com.valvano.phone.adapter.TxAdapter
import com.valvano.phone.adapter.VideoWallFragmentVertical
import com.valvano.phone.ui.LoginDialogVertical
import com.valvano.video.DataReceiverUdp
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.PlayControll
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), OnItemTouchTx.OnActionUp {
    /**
     * Time the settings popup last closed. settingPop returns early when less than 200 ms have
     * passed since then, so a tap right after a dismissal does not reopen it.
     */
    private var dismissTime = 0L
    lateinit var rxProAdapter: RxProAdapter
    private lateinit var binding: ActivityMainBinding
    private lateinit var rxTvAdapter: RxTextAdapter
    private lateinit var txAdapter: TxAdapter
    /**
     * Singleton from DeviceControl.get(). onCreate assigns it and sets its acountUtil before
     * scan() and setTitleHeight run, because both use it.
     */
    lateinit var deviceControl: DeviceControl
    /**
     * Receives receiver group ids from buildPlayer, temporary ids from onActionUp, and the visible
     * id set from setVisbleTx and checkTimeOut.
     */
    private val previewHelper = PreviewHelper()
    private lateinit var dataReceiverUdp: DataReceiverUdp


    /**
     * Senders that buildPlayer made a player for. releaseAllPlayer empties it.
     */
    private val txDevices = LinkedHashSet<DeviceInfo>()
    /**
     * Layout buttons indexed by span count, filled at the end of initView. setMultiviewType reads
     * indexes 0 to 3, so all four entries must exist before it runs.
     */
    private val multiviewTypes = mutableListOf<View>()
    /**
     * Draws the content behind transparent status and navigation bars and asks for light bar
     * icons, since both appearance flags are set to false.
     */
    private fun full() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = false
        window.navigationBarColor = Color.TRANSPARENT
        controller.isAppearanceLightNavigationBars = false
    }
    /**
     * Saves the real display size, system bars included, in LkConfig. initView reads windowWidth
     * for the multiview tile size, so this must run before initView.
     */
    private fun initWindowInfo(){
        val windowManager = window.windowManager
        val size = Point()
        windowManager.defaultDisplay.getRealSize(size)
        val widthPixels: Int = size.x
        val heightPixels: Int = size.y
        // Holds displayMetrics.density, the scale factor (for example 3.0). It is only printed.
        val densityDpi: Any = resources.displayMetrics.density
        val s =
            "widthPixels:" + widthPixels + ",heightPixels:" + heightPixels + ",densityDpi:" + densityDpi
        println(s)

        LkConfig.windowHeight = heightPixels
        LkConfig.windowWidth = widthPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        full()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        deviceControl = DeviceControl.get()
        LocaleHelper.context = this
        // MMKV is initialized before AcountUtil is built on the next line.
        MMKV.initialize(this)
        deviceControl.acountUtil = AcountUtil(this)
        // One receiver is shared by every PlayControll and by PlayerLiveData. onStop stops it, and
        // onResume starts it again when isRun is false.
        dataReceiverUdp = DataReceiverUdp().apply {
            start();
        }
        // Must come before initView, which reads LkConfig.windowWidth.
        initWindowInfo()
        initView()


        // The collector is started before scan(), so operations triggered by adapter callbacks
        // have a consumer.
        initLastOperationHandler()

        scan()

        // Drag handling for the sender list: the finger position moves binding.iv, and on release
        // onActionUp below picks the target. The move threshold is windowHeight / 20, so a 2400 px
        // tall display gives 120 px. The listener shares the txAdapter.data list itself.
        val onItemTouchTx = OnItemTouchTx(binding.txRecycler)
        onItemTouchTx.ivWidth = 200
        onItemTouchTx.iv = binding.iv
        onItemTouchTx.onActionUp = this
        onItemTouchTx.txDeviceArr = txAdapter.data
        onItemTouchTx.orientation = LinearLayout.VERTICAL
        onItemTouchTx.moveXMin = LkConfig.windowHeight / 20

        binding.txRecycler.addOnItemTouchListener(onItemTouchTx)
        // setTitleHeight also starts the multiview scan and installs its socket client in
        // LkCommand. It relies on deviceControl.acountUtil already being set.
        val titleHeight1 = titleHeight
        setTitleHeight(titleHeight1)

        // The first call schedules itself again through task every 1000 ms, and the loop keeps
        // running for the life of the view.
        checkTimeOut()
        sendFeedback()

        // The refresh button sets this again after PlayerLiveData.release().
        PlayerLiveData.get().dataReceiverUdp = dataReceiverUdp
     }

    var videoWallFragment:VideoWallFragmentVertical? = null
    /**
     * Shows the video wall fragment in place of the receiver tabs and sets clickAble to false. The
     * default uid of -1 passes an empty string, while uid 5 passes "5". The fragment gets the
     * shared preview helper and the drag image.
     */
    fun toVideoWall(uid:Int = -1){
        clickAble = false
        var s = ""
        if(uid >= 0){
            s = uid.toString()
        }
        binding.rxName.visibility = View.INVISIBLE
        binding.rxPro.visibility = View.GONE
        binding.nvr.visibility = View.GONE

        binding.addVideoWall.visibility = View.GONE
        binding.videoWall.visibility = View.VISIBLE

        videoWallFragment =  VideoWallFragmentVertical.newInstance(s)
        videoWallFragment?.visibleHelper = previewHelper
        videoWallFragment?.setMoveImageView(binding.iv)
        supportFragmentManager.beginTransaction().replace(R.id.videoWall,videoWallFragment!!).commit()
    }

    /**
     * Must only follow toVideoWall, because videoWallFragment is dereferenced with !!. The
     * multiview tab comes back only if LkCommand currently lists multiviews. The video wall status
     * is requested 2 s later on GlobalScope, which is not tied to this activity's lifecycle.
     */
    fun closeVideoWall(){
        clickAble = true

        supportFragmentManager.beginTransaction().remove(videoWallFragment!!).commit()
        videoWallFragment = null
        binding.addVideoWall.visibility = View.VISIBLE
        binding.rxName.visibility = View.VISIBLE

        if(LkCommand.getMultiviews().size > 0){
            binding.rxPro.visibility = View.VISIBLE
        }

        binding.nvr.visibility = View.GONE
        GlobalScope.launch {
            delay(2000)
            deviceControl.getVideoWallStatus()
        }
    }

    /**
     * Stops all playback first, then calls stopAudio for each row in either list still flagged
     * audioIsPlay, so the list icons match the stopped players.
     */
    fun clearAudioStatus(){
        PlayerLiveData.get().stopAllAudio()

        rxTvAdapter.data.forEachIndexed { index, deviceInfo ->
            if(deviceInfo.audioIsPlay){
                rxTvAdapter.stopAudio(index)
            }
        }

        txAdapter.data.forEachIndexed { index, deviceInfo ->
            if(deviceInfo.audioIsPlay){
                txAdapter.stopAudio(index)
            }
        }
    }

    /**
     * Largest multiview layout the UI offers. checkTimeOut sets it to 9, or to 4 when any video
     * sender has a short preview. At 4, setMultiviewType hides the nine-way button.
     */
    var multiviewMax = 4

    /**
     * Hidden player surfaces added to playerRoot by getTextureView. releaseAllPlayer detaches
     * them.
     */
    private val textureViews = LinkedHashSet<View>()
    /**
     * False while the video wall, policy or help fragment covers the screen.
     */
    private var clickAble = true

    private fun initView() {

        // Both lists are horizontal grids with two rows. setVisbleTx and getItem cast the layout
        // manager to LinearLayoutManager, which works because GridLayoutManager extends it.
        binding.rxTvRecycler.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        // The callback stores the group id, then hands a block to oHandler. The block reads the
        // field audioGroupId when it runs, not the value captured here, so a later callback that
        // sets -1 skips the stop.
        rxTvAdapter = RxTextAdapter(this)
        {
            audioGroupId = it
            oHandler.triggerOperation {
                if(audioGroupId >= 0){
                    PlayerLiveData.get().stopAllAudio()
                }
            }
        }
        binding.rxTvRecycler.adapter = rxTvAdapter

        binding.txRecycler.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        // Same pattern as the receiver list. This block also stops that group in the sender list,
        // using the id captured by this callback.
        txAdapter = TxAdapter(this)
        {
            audioGroupId = it

            oHandler.triggerOperation {
                if(audioGroupId >= 0){
                    txAdapter.stopAudioGroupId(it)
                    PlayerLiveData.get().stopAllAudio()
                }
            }
        }
        binding.txRecycler.adapter = txAdapter


        binding.userLL.setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
            loginDialog()
        }

        // When the chosen sender changes, the receiver list is refreshed and given the new sender.
        txAdapter.onTxChange = TxAdapter.OnTxChange { tx ->

            rxTvAdapter.notifyTx()
            rxTvAdapter.setTx(tx)
        }

        // The volume icon switches between the seek bar and the layout buttons. Only one of the
        // two is shown at a time.
        binding.volIv.setOnClickListener {
            if(binding.seekBar.visibility == View.VISIBLE){
                binding.seekBar.visibility = View.GONE
                binding.layoutSet.visibility = View.VISIBLE
            }else{
                binding.seekBar.visibility = View.VISIBLE
                binding.layoutSet.visibility = View.GONE
            }
        }

        // The selected state of rxName also acts as the mode flag: onActionUp and setVisbleTx
        // treat the receiver list as the drop target only while it is selected.
        binding.txName.setSelected(true)
        binding.rxName.setSelected(true)

        // Goes back to the plain receiver list and clears the multiview selection.
        binding.rxName.setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
            toRx()
            binding.addVideoWall.visibility = View.VISIBLE
            setVisbleTx()
            rxProAdapter.cancelSelect()
        }
        // Shows the multiview panel. touchBegin is reset so a stale touch state does not carry
        // over.
        binding.rxPro.setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
            binding.rxName.setSelected(false)
            binding.rxPro.setSelected(true)
            binding.nvr.setSelected(false)
            binding.layoutSet.visibility = View.VISIBLE
            binding.addVideoWall.visibility = View.GONE

            binding.rxProView.visibility = View.VISIBLE
            binding.rxTvRecycler.visibility = View.GONE
            binding.rxproBack.visibility = View.VISIBLE
            binding.volIv.visibility = View.VISIBLE
            binding.seekBar.visibility = View.GONE
            binding.rxProView.touchBegin = false;
        }

        // A null item returns to the receiver list. Otherwise the panel is shown as in the rxPro
        // click, and setRxProInfo loads the chosen device's layout.
        rxProAdapter = RxProAdapter(this@MainActivity)
        {

            if(it == null){
                toRx()
            }else{
                binding.rxName.setSelected(false)
                binding.nvr.setSelected(false)
                binding.layoutSet.visibility = View.VISIBLE
                binding.addVideoWall.visibility = View.GONE

                binding.rxProView.visibility = View.VISIBLE
                binding.rxTvRecycler.visibility = View.GONE
                binding.rxproBack.visibility = View.VISIBLE
                binding.volIv.visibility = View.VISIBLE
                binding.seekBar.visibility = View.GONE
                binding.rxProView.touchBegin = false;
                setRxProInfo(it)
            }
        }


        rxProAdapter.textSize = 15F
        binding.rxProRecycle.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rxProRecycle.adapter = rxProAdapter

        binding.rxProView.rxProBack = binding.rxproBack
        binding.nvr.setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
            binding.rxName.setSelected(false)
            binding.rxPro.setSelected(false)
            binding.nvr.setSelected(true)
        }

        binding.rxProView.initView()

        // The three layout buttons act as a radio group: each selects itself, clears the other two
        // and applies a 1-, 4- or 9-tile layout.
        binding.fullSreen.setOnClickListener{
            if(!clickAble){
                return@setOnClickListener
            }
            binding.fullSreen.setSelected(true)
            binding.fullSreen4.setSelected(false)
            binding.nine.setSelected(false)

            binding.rxProView.setFull()
        }

        binding.fullSreen4.setOnClickListener{
            if(!clickAble){
                return@setOnClickListener
            }
            binding.fullSreen.setSelected(false)
            binding.fullSreen4.setSelected(true)
            binding.nine.setSelected(false)


            binding.rxProView.setQuarter()
        }

        binding.nine.setOnClickListener{
            if(!clickAble){
                return@setOnClickListener
            }
            binding.fullSreen.setSelected(false)
            binding.fullSreen4.setSelected(false)
            binding.nine.setSelected(true)


            binding.rxProView.setNine()
        }

        // Tile limit is the window width minus 20 dp, at 16:9. With 1080 px and density 3, that
        // gives 1020 x 573 px.
        val dimension = LkConfig.windowWidth - 20 * resources.displayMetrics.density
        binding.rxProView.setChildViewMaxSize(dimension.toInt(),(dimension * 9 /16).toInt())


        // Full reset: refreshes device control, releases players and surfaces, empties all three
        // lists, releases PlayerLiveData and gives it the receiver again, then returns to the
        // receiver list.
        binding.refreshLL.setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
            DeviceControl.get().refresh()
            releaseAllPlayer()
            txAdapter.clearData()
            rxTvAdapter.clearData()
            PlayerLiveData.get().release()
            PlayerLiveData.get().dataReceiverUdp = dataReceiverUdp
            rxProAdapter.clearData()
            toRx()
        }

        binding.addVideoWall.setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
            toVideoWall()
        }

        // Unlike the other buttons, settings is not gated by clickAble.
        binding.settingLL.setOnClickListener{
            settingPop()
        }

        // Index matches the span count; index 0 is only a placeholder
        multiviewTypes.add(binding.fullSreen)
        multiviewTypes.add(binding.fullSreen)
        multiviewTypes.add(binding.fullSreen4)
        multiviewTypes.add(binding.nine)

        setScrollListener()

        // Only changes made by the user send a volume command, and only to the device shown in the
        // panel when its IP passes IpUtil. seekBarTouch keeps checkTimeOut from moving the bar
        // back for 3 s.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if(fromUser){
                    seekBarTouch = System.currentTimeMillis();
                    val ipAddress = binding.rxProView.deviceInfo?.ipAddress ?: return
                    if(IpUtil.isInvaliIp(ipAddress)){
                        return
                    }
                    LkCommand.socketClient.setVol(progress,ipAddress);
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        binding.rxProView.volumeSeekBar = binding.seekBar
    }

    val oHandler = LastOperationHandler()
    /**
     * -1 means no audio group. The operation blocks check this at run time.
     */
    var audioGroupId = -1

    /**
     * Collects queued operations on the main thread within lifecycleScope, so they can touch
     * views, and collection ends when the activity is destroyed.
     */
    private fun initLastOperationHandler(){
        lifecycleScope.launch(Dispatchers.Main) {
            oHandler.operationFlow.collect(MainOperationRunner)
        }
    }

    /**
     * Does nothing when no multiviews are known. After the panel loads its play infos, the layout
     * buttons and the visible set are recomputed. The panel's sender is the multiview client for
     * the device's IP.
     */
    private fun setRxProInfo(device: DeviceInfo) {

        if (LkCommand.getMultiviews().size > 0) {
            binding.rxProView.setDeviceInfo_2(device)
            binding.rxProView.getPlayInfos {
                setMultiviewType()
                setVisbleTx()
            }

            binding.rxProView.setSender(MultiviewLiveData.get().getClient(device.ipAddress))
        }
    }

    /**
     * Visible group ids are recomputed only when a list stops scrolling, not on every scroll
     * frame.
     */
    private fun setScrollListener(){
        binding.txRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    setVisbleTx()
                }
            }
        })
        binding.rxTvRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    setVisbleTx()
                }
            }
        })
    }
    /**
     * Shared set rebuilt by setVisbleTx. checkTimeOut also passes it to previewHelper every
     * second.
     */
    var groupIds = HashSet<Int>()
    /**
     * Union of the group ids of the visible sender rows and, in list mode, of the visible receiver
     * rows. In panel mode it uses the panel's group ids instead. The result drives which players
     * and previews stay visible.
     */
    private fun setVisbleTx(){
        groupIds.clear()
        setVisbleTx(binding.txRecycler,txAdapter.data,groupIds)
        if(binding.rxName.isSelected){
            setVisbleTx(binding.rxTvRecycler,rxTvAdapter.data,groupIds)
        }else{
            groupIds.addAll(binding.rxProView.getGroupIds())
        }
        PlayerLiveData.get().setVisiblePlayer(groupIds)
        previewHelper.setVisibleTx(groupIds)
    }

    /**
     * Adds the group id of each adapter position on screen. For example, first 2 and last 5 add
     * the ids of rows 2 to 5. It skips the list when nothing is laid out (-1) or when the
     * positions run past deviceArr.
     */
    private fun setVisbleTx(recyclerView: RecyclerView, deviceArr:List<DeviceInfo>,groupIds:MutableSet<Int>){
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        var first = linearLayoutManager.findFirstVisibleItemPosition()
        val last = linearLayoutManager.findLastVisibleItemPosition()

        if(first < 0 || last >= deviceArr.size || first > last){
            return
        }
        for(i in first..last){
            groupIds.add(deviceArr[i].groupId)
        }
    }

    /**
     * With a maximum of 4, the nine-way button is hidden, and a span of 2 or more selects the
     * quarter button, otherwise full. In the other case each button is selected when its index
     * equals spanCount. Index 1 is applied after index 0, so span 1 leaves fullSreen selected and
     * span 0 leaves it cleared.
     */
    private fun setMultiviewType(){
        if(multiviewMax == 4){
            multiviewTypes[3].visibility = View.GONE
            if(binding.rxProView.spanCount >= 2){
                multiviewTypes[2].isSelected = true
                multiviewTypes[0].isSelected = false
            }else{
                multiviewTypes[2].isSelected = false
                multiviewTypes[0].isSelected = true
            }
        }else{
            multiviewTypes[3].visibility = View.VISIBLE

            multiviewTypes.forEachIndexed { index, view ->
                view.isSelected = binding.rxProView.spanCount == index
            }
        }
    }


    /**
     * Sends the version name once a minute until onDestroy clears isRun or the lifecycle scope is
     * cancelled.
     */
    private fun sendFeedback(){

        lifecycleScope.launch {
            while (isRun) {
                FeedBackHttp.feedback(NetworkUtil.getVerName(this@MainActivity))
                delay(60 * 1000L)
            }
        }
    }

    /**
     * Called once per discovered device and moved to the UI thread. When addDevice reports a new
     * sender, the receiver list is refreshed and visibility recomputed 1 s later, once rows exist.
     * An audio-only device without sample support gets its preview reopened if its group is
     * playing audio.
     */
    private fun scan() {
        deviceControl.scan {
            runOnUiThread {

                rxTvAdapter.addDevice(it)

                if (txAdapter.addDevice(it)) {
                    rxTvAdapter.notifyTx()
                    binding.txName.postDelayed({
                        setVisbleTx()
                    },1000)
                }
                if (it.type == 1) {
                    buildPlayer(it)
                }

                if(it.onlyAudio() && !it.featAudioSample()){
                    if(PlayerLiveData.get().audioIsPlay(it.groupId)){
                        deviceControl.openPreview(it.mac);
                    }
                }
            }
        }
    }

    /**
     * Receiver-list mode: panel, volume icon and seek bar hidden, layout buttons gone.
     */
    private fun toRx() {
        binding.rxName.setSelected(true)
        binding.rxPro.setSelected(false)
        binding.nvr.setSelected(false)


        binding.layoutSet.visibility = View.GONE

        binding.rxProView.visibility = View.GONE
        binding.rxTvRecycler.visibility = View.VISIBLE
        binding.rxproBack.visibility = View.GONE
        binding.volIv.visibility = View.INVISIBLE
        binding.seekBar.visibility = View.INVISIBLE


    }



    /**
     * Sizes the top bar to the status bar height, since the content is drawn edge to edge. It then
     * starts the multiview scan and gives its UDP client the account before LkCommand uses it.
     */
    private fun setTitleHeight(titleHeight: Int) {
        val layoutParams = binding.bar.layoutParams
        layoutParams.height = titleHeight
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        binding.bar.layoutParams = layoutParams

        MultiviewLiveData.get().startScan()
        MultiviewLiveData.get().udpUtil.acountUtil = deviceControl.acountUtil
        LkCommand.setSocketClient(MultiviewLiveData.get().udpUtil)
    }

    /**
     * Status bar height in pixels from the system dimen resource, or 0 when that resource is
     * missing.
     */
    private val titleHeight: Int
        get() {

            var result = 0

            val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = this.resources.getDimensionPixelSize(resourceId)
            }

            return result
        }


    /**
     * Removes every player from PlayerLiveData and detaches their surfaces from playerRoot.
     * buildPlayer can create them again on later scan results.
     */
    private fun releaseAllPlayer() {
        txDevices.clear()
        println("releaseAllPlayer ")
        PlayerLiveData.get().removeAll()
        textureViews.forEach {
            binding.playerRoot.removeView(it)
        }
        textureViews.clear()
    }

    /**
     * Keeps the feedback loop running. onDestroy sets it to false.
     */
    private var isRun=true;
    /**
     * Finds the drop target when a dragged sender is released. In list mode it finds the receiver
     * row under the finger, rejects multiview rows and an audio-only sender on a video receiver,
     * stops audio on an audio-only receiver, then binds the group. In panel mode the release must
     * land inside the panel. The sender needs multiview support and video, and its existing player
     * is attached to the tile under the finger. A release anywhere else does nothing.
     */
    override fun onActionUp(motionEvent: MotionEvent, device: DeviceInfo) {

        if (binding.rxName.isSelected) {

            val iteminedx = getItem(motionEvent, binding.rxTvRecycler)
            if (iteminedx < 0 || iteminedx >= rxTvAdapter.data.size) return

            if (rxTvAdapter.data[iteminedx].isRxPro()) {
                Toast.makeText(this,getString(R.string.IsNoSupport),Toast.LENGTH_SHORT).show()
                return;
            }

            if(device.onlyAudio() && rxTvAdapter.data[iteminedx].featVideo()){
                Toast.makeText(this,getString(R.string.IsNoSupport),Toast.LENGTH_SHORT).show()
                return
            }


            if (rxTvAdapter.data[iteminedx].onlyAudio()) {
                rxTvAdapter.stopAudio(iteminedx)
            }
            rxTvAdapter.setGroupId(device.groupId,iteminedx)
            deviceControl.setGroupIp(device.groupId, rxTvAdapter.data[iteminedx],null)
            return
        }

        if (binding.rxProView.visibility == View.VISIBLE) {

            if (!inArea(motionEvent, binding.rxProView)) return

            if(!device.featMultiview() || device.onlyAudio()){
                Toast.makeText(this, getString(R.string.IsNoSupport),Toast.LENGTH_SHORT).show()
                return
            }

            val textureViewItem = binding.rxProView.getItemView(motionEvent) ?: return
            Log.e("rxpro" ,"3 setPlayer " +textureViewItem +" ")
            PlayerLiveData.get().getPlayer(device.groupId)?.let {
                textureViewItem.setPlayer(it)
            }

            previewHelper.addTemp(device.groupId);
        }
    }

    //返回当前位于哪个索引
    fun getItem(event: MotionEvent, recyclerView: RecyclerView): Int {

        // Assumes child i shows adapter position first + i. For example, with first 6 a hit on
        // child 2 returns 8. It returns -1 when no child contains the point.
        for (i in 0 until recyclerView.childCount) {

            val childAt = recyclerView.getChildAt(i)
            if (inArea(event, childAt)) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val first = linearLayoutManager.findFirstVisibleItemPosition()
                val item = first + i
                Log.e("rxTest","getItem:$i,first:$first,abs:${item}")
                return item
            }
        }
        return -1
    }

    private fun inArea(cx: MotionEvent, v: View): Boolean {

        // Compares raw screen coordinates with window coordinates. The two line up while the
        // window starts at the screen origin.
        return inArea(cx.rawX, cx.rawY, v)
    }

    /**
     * Bounds are inclusive. A view at (100, 200) of size 50 x 40 accepts x from 100 to 150 and y
     * from 200 to 240.
     */
    private fun inArea(cx: Float, cy: Float, v: View): Boolean {

        val p = intArrayOf(0, 0)
        v.getLocationInWindow(p)
        val l = p[0]
        val t = p[1]
        return !(cx < l) && !(cx > l + v.width) && !(cy < t) && !(cy > t + v.height)
    }

    /**
     * Builds at most one player per group. It skips a group with no sender, an audio-only sender,
     * or an existing player. The player plays as soon as it is prepared, uses a 1,000,000 receive
     * buffer, has audio off and reads from the shared receiver. It is registered before the
     * preview is opened.
     */
    private fun buildPlayer(device: DeviceInfo) {
        val groupId = device.groupId
        val txDevice = deviceControl.getTxDevice(groupId)
        if (txDevice == null || txDevice.onlyAudio()) {
            return
        }
        if (PlayerLiveData.get().getPlayer(groupId) != null) {
            return
        }
        previewHelper.addRx(groupId)
        txDevices.add(txDevice)
        println("createPlayer groupId:$groupId")
        val textureView = getTextureView(groupId)
        val playControll = PlayControll(textureView)
        playControll.setPlayOnPrepare(true)
        playControll.setRecvBuffSize(1000000)
        playControll.audioEnable(false)
        playControll.dataReceiverUdp = dataReceiverUdp
        playControll.play(txDevice, true)
        playControll.isShort = txDevice.previewIsShort()
        PlayerLiveData.get().addPlayer(groupId, playControll)
        deviceControl.openPreview(txDevice.mac)
    }

    // Tiny texture view added to playerRoot that hosts a background player
    fun getTextureView(groupId: Int): TextureView {
        // Surfaces are 2 x 1 px, offset so groups spread along x: x = 30 + (groupId % 20) * 30, so
        // group 25 sits at 180. Groups 5 and 25 share a spot.
        val textureView = TextureView(this)
        textureView.layoutParams = ConstraintLayout.LayoutParams(2, 1)
        textureView.x = 30f + groupId % 20 * 30
        binding.playerRoot.addView(textureView)
        textureViews.add(textureView)
        return textureView
    }

    /**
     * Posted by checkTimeOut so the check repeats every second.
     */
    var task = Runnable{
        checkTimeOut()
    }

    /**
     * maxView starts at 9 and drops to 4 if any video sender has a short preview. Both lists are
     * reloaded from all devices and the next run is scheduled. With no multiviews the panel list
     * is emptied and the UI is forced back to the receiver list on each run. Otherwise the seek
     * bar follows the selected device's volNum unless the user moved it in the last 3 s.
     */
    private fun checkTimeOut(){
        val allDevice = LkCommand.getAllDevice()
        var maxView = 9
        allDevice.forEach {
            if(it.isTx){
                if(it.featVideo()){
                    if(it.previewIsShort()){
                        maxView = 4
                    }
                }
            }
        }
        multiviewMax = maxView
        binding.rxProView.maxView = maxView



        txAdapter.setDevices(allDevice)
        rxTvAdapter.setDevices(allDevice)


        binding.txRecycler.postDelayed(task,1000)

        if(LkCommand.getMultiviews().size == 0){
            val d = LkCommand.getMultiviews()
            rxProAdapter.setDevice(d);
            toRx()
        }else{
            val d = LkCommand.getMultiviews()
            rxProAdapter.setDevice(d)

            val selectedDevice = rxProAdapter.getSelectedDevice();
            if (selectedDevice != null && System.currentTimeMillis() - seekBarTouch > 3000) {
                val vol = selectedDevice.volNum
                if(vol != binding.seekBar.progress){
                    binding.seekBar.progress = selectedDevice.volNum;
                }
            }
        }

        previewHelper.setVisibleTx(groupIds);
    }

    var seekBarTouch = 0L

    /**
     * Restarts the receiver stopped in onStop and reloads the panel for the multiview still
     * selected.
     */
    override fun onResume() {
        super.onResume()
        if(!dataReceiverUdp.isRun){
            dataReceiverUdp.start()
        }
        if(rxProAdapter.selectDevice != null){
            setRxProInfo(rxProAdapter.selectDevice!!)
        }
    }

    override fun onPause() {
        super.onPause()
        println("matrix life onpause")
    }

    /**
     * Empties both lists, hides the drag image, stops audio, clears PlayerLiveData caches and
     * releases every player before stopping the receiver.
     */
    override fun onStop() {
        super.onStop()
        println("matrix life onStop");
        rxTvAdapter.clearData()
        txAdapter.clearData()
        binding.iv.visibility = View.INVISIBLE;
        PlayerLiveData.get().stopAllAudio()
        PlayerLiveData.get().clearScreenShots()
        PlayerLiveData.get().clearViews()
        PlayerLiveData.get().clearImageCallback()
        releaseAllPlayer()
        dataReceiverUdp.stop()
    }

    /**
     * Clearing isRun ends the feedback loop. System.exit then ends the whole process.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRun = false

        System.exit(0)
    }

    var policyFragment:PolicyFragment3? = null
    var  guideFragment:HelpFragment? = null

    /**
     * A result of 1 shows the stored account name in the title bar.
     */
    private fun loginDialog(){
        LoginDialogVertical(this)
        {
            if(it == 1){
                val acount = DataCenter().getAcount()
                binding.user.text = acount.name
                binding.user.visibility = View.VISIBLE
            }

        }

    }

    /**
     * Width is the larger of 55% of the window and 180 dp. For 1080 px at density 3 that is
     * max(594, 540) = 594. The popup drops from the settings icon, shifted left by 40% of the
     * width (432 px) and up by 20 px. Quit and feedback respect clickAble, while policy and help
     * do not.
     */
    private fun settingPop(){
        if(System.currentTimeMillis() - dismissTime < 200){
            return
        }
        Log.e("pop","start show ")

        var density = resources.displayMetrics.density
        val view = View.inflate(this,R.layout.layout_setting_vertical,null)
        val dimension = Math.max((LkConfig.windowWidth * 0.55).toInt(), (180 * density).toInt())

        println("dimension:"+dimension)
        val popupWindow = PopupWindow(view,dimension, ViewGroup.LayoutParams.WRAP_CONTENT)


        val version = view.findViewById<TextView>(R.id.version)
        version.text = NetworkUtil.getVerName(this)

        view.findViewById<TextView>(R.id.quit).setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
            finish()
            System.exit(0)
        }

        view.findViewById<TextView>(R.id.feedback).setOnClickListener {
            if(!clickAble){
                return@setOnClickListener
            }
             FeedbackDialog(this).build()


            popupWindow.dismiss()
        }
        view.findViewById<TextView>(R.id.policy).setOnClickListener {
            popupWindow.dismiss()
            toPolicyFragment()
        }
        view.findViewById<TextView>(R.id.hlepCenter).setOnClickListener {
            toGuideFragment()
            popupWindow.dismiss()
        }



        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(binding.setting,-(LkConfig.windowWidth * 0.4).toInt(),-20)
        popupWindow.setOnDismissListener {
            Log.e("pop","setOnDismissListener")
            dismissTime = System.currentTimeMillis()
        }

    }

    /**
     * Covers the screen with the policy page in the userGuide container and blocks other buttons
     * until closePolicyFragment.
     */
    private fun toPolicyFragment(){
        clickAble = false
        val policyFragment = PolicyFragment3.newInstance(0)
        supportFragmentManager.beginTransaction().replace(R.id.userGuide,policyFragment).commit()
        this.policyFragment = policyFragment
    }

    /**
     * Unblocks buttons, removes the page if one is shown, and asks PlayerLiveData to refresh every
     * player.
     */
    fun closePolicyFragment(){
        clickAble = true
        if(policyFragment != null){
            supportFragmentManager.beginTransaction().remove(policyFragment!!).commit()
            policyFragment = null
        }
        PlayerLiveData.get().refreshAll()
    }

    /**
     * Same as the policy page but with the help fragment. closeGuideFragment undoes it.
     */
    private fun toGuideFragment(){
        clickAble = false
        val helpFragment = HelpFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.userGuide,helpFragment).commit()
        this.guideFragment = helpFragment
    }

    fun closeGuideFragment(){
        clickAble = true
        if(guideFragment != null){
            supportFragmentManager.beginTransaction().remove(guideFragment!!).commit()
            guideFragment = null
        }
    }

}
