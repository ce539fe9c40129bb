/*
 * Shows one day of recordings from a network video recorder, reached at the "ip" intent extra, as
 * a thumbnail strip, a seekable time scale and a PlayFragment player. On first resume, loadData
 * fetches the transmitter list with LkCommand.getAllTx and picks the MAC to use. It then calls
 * setDate, which asks for that day's videos and, through getRecordDay, for the days that have
 * recordings to mark in the date picker. The shared fields year/month/day, Mac, mIp, records and
 * map carry this state between the asynchronous callbacks. Touch handlers check clickAble first,
 * so the list, picker and title do nothing while the player is full-screen.
 */
package com.valvano.nvr

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityVideosBinding
import com.valvano.matrix.ui.MessageDialog
import com.valvano.nvr.adapter.NvrTxAdapter
import com.valvano.nvr.model.RecordTx
import com.valvano.nvr.video.VideoPlayer
import com.valvano.nvr.view.MeiZuMonthView
import com.valvano.video.command.LkCommand
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.text.SimpleDateFormat
import java.util.Arrays

class VideoListActivity : AppCompatActivity() {
    lateinit var binding: ActivityVideosBinding
    lateinit var myAdapter: MyAdapter
    /**
     * Transmitter list. selected == -1 means no transmitter is chosen yet, and onResume uses that
     * to decide whether to call loadData again.
     */
    private lateinit var nvrTxAdapter: NvrTxAdapter
    /**
     * Points to the same adapter as nvrTxAdapter, but is set only after the first getAllTx reply,
     * so it stays null until then.
     */
    var txAdapter: NvrTxAdapter? = null
    val code = 200060
    /**
     * Set from the "ip" extra and left empty when the extra is missing. It is passed to every
     * LkCommand call and to PlayFragment.newInstance.
     */
    var mIp = ""
    /**
     * Six-byte address of the chosen transmitter. It stays empty until the loadData callback fills
     * it, and getVideos/getRecordDay read it at the moment they are called.
     */
    var Mac = byteArrayOf()
    var playFragment: PlayFragment? = null
    /**
     * Indexed by month - 1, because month here is 1-based.
     */
    var monthEn = arrayOf("Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec.")
    var monthEn2 = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    /**
     * Index 0 is Sunday, matching dayOfWeek, which is java.util.Calendar.DAY_OF_WEEK minus 1
     * (Sunday 1 becomes 0).
     */
    var dayOfWeekEn = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
    var dayOfWeek: Int = 0
    /**
     * Days that have recordings, keyed by the calendar's toString. The picker uses them as scheme
     * marks. Two timestamps on the same day share a key, so the day is stored once.
     */
    val map: MutableMap<String, Calendar> = LinkedHashMap()
    /**
     * The latest video list for the shown day. The scale listener searches it on every seek.
     */
    var records: List<RecordModel> = ArrayList()
    /**
     * Start of the record last passed to play, as returned by LkTimeUtil.getSecondOfDay.
     */
    var videoStartSecond: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
// Hide the status bar.
        var uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
        // Adds immersive flags to the full-screen flag so the bars stay hidden after a swipe.
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE

        decorView.systemUiVisibility = uiOptions

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Window features must be requested before setContentView, so this call has to stay above
        // the inflate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = ActivityVideosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // MMKV must be initialized before defaultMMKV is used in onPause and onDestroy.
        MMKV.initialize(this)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val ip = intent.getStringExtra("ip")
        myAdapter = MyAdapter(this)
        binding.recycler.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recycler.adapter = myAdapter
        // month adds 1 because Calendar.MONTH is 0-based (March 2 becomes 3), and dayOfWeek
        // subtracts 1 so it indexes dayOfWeekEn.
        val cal = java.util.Calendar.getInstance()
        year = cal[java.util.Calendar.YEAR]
        month = cal[java.util.Calendar.MONTH] + 1
        day = cal[java.util.Calendar.DATE]
        dayOfWeek = cal[java.util.Calendar.DAY_OF_WEEK] - 1

        binding.time.text = "$year-$month-$day"

        // If the extra is absent, mIp and myAdapter.ip keep their empty defaults.
        ip?.let {
            myAdapter.ip = it
            mIp = it
        }
        binding.recyclerTx.layoutManager = LinearLayoutManager(this)
        // Creates the player here, after mIp is set, so the fragment gets the real address. It
        // also runs before onResume, where loadData calls stopPlay on it.
        toPlayFragment()
        // onResume reads nvrTxAdapter.selected, so the adapter must exist before onCreate returns.
        nvrTxAdapter = NvrTxAdapter(this)
        binding.picker.setOnClickListener {
            if (!clickAble()) {
                return@setOnClickListener
            }
            showDialog()
        }
        // seekTime is in seconds past the base that getZeroTimeMill gives for the first record's
        // start. Only a seek that lands inside a record moves the player. For example, a record
        // whose start and end are 28800 and 29400 s past that base matches seekTime 29000, while
        // 30000 with no record covering it is ignored. The first matching record ends the search.
        binding.scaleView.setOnScaleChangeListener { seekTime ->
            if (records.isEmpty()) {
                return@setOnScaleChangeListener
            }
            val zeroTimeMill = LkTimeUtil.getZeroTimeMill(records[0].startTime)
            for (recordModel in records) {
                if ((recordModel.startTime - zeroTimeMill) / 1000 <= seekTime &&
                        (recordModel.endTime - zeroTimeMill) / 1000 >= seekTime
                ) {
                    println(
                            "seekTime:${seekTime},startTime:${(recordModel.startTime - zeroTimeMill) / 1000},endTime${(recordModel.endTime - zeroTimeMill) / 1000}"
                    )
                    // The whole scale value is passed on, not an offset inside the matched record.
                    playFragment?.seek(seekTime)
                    break
                }
            }
        }

        binding.titleTv.setOnClickListener {
            if (!clickAble()) {
                return@setOnClickListener
            }
            finish()
        }
    }

    /**
     * Stops playback and empties the transmitter list, then requests it again. When the reply
     * arrives, it chooses a MAC and loads the stored date's videos through setDate.
     */
    private fun loadData() {
        playFragment?.stopPlay()
        val macArr = intent.getByteArrayExtra("mac")
        nvrTxAdapter.data.clear()
        // Resetting to -1 means that if no reply arrives, the next onResume tries again.
        nvrTxAdapter.selected = -1
        nvrTxAdapter.notifyDataSetChanged()

        LkCommand.getAllTx(mIp) { lkMessage ->
            val listType = object : TypeToken<List<RecordTx>>() {}.type
            val txList = Gson().fromJson<List<RecordTx>>(lkMessage.message, listType)

            println("macArr size :${txList.size}")
            nvrTxAdapter.data.addAll(txList)
            // Every transmitter whose converted MAC equals the extra is marked selected, so when
            // several match, the last index wins.
            txList.forEachIndexed { index, recordTx ->
                val byteArray = conversMac(recordTx.mac)
                if (macArr != null && Arrays.equals(byteArray, macArr)) {
                    nvrTxAdapter.selected = index
                }
            }
            // A "mac" extra becomes Mac even if no transmitter in the list matched it. Without the
            // extra, the first transmitter is used, and if its MAC cannot be parsed, Mac keeps its
            // previous value.
            if (macArr != null) {
                Mac = macArr
            } else if (txList.size > 0) {
                nvrTxAdapter.selected = 0
                conversMac(txList[0].mac)?.let { Mac = it }
            }
            // The video request runs before the adapter is attached, so it uses the Mac chosen
            // just above.
            setDate(year, month, day)
            binding.recyclerTx.adapter = nvrTxAdapter
            txAdapter = nvrTxAdapter
        }
    }

    /**
     * Container size is read here, not in onCreate, and passed to the fragment again each time
     * focus changes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        playFragment?.let {
            it.rootWidth = binding.container.width
            it.rootHeight = binding.container.height
            println("onWindowFocusChanged:${it.rootWidth}:${it.rootHeight}")
        }
    }

    /**
     * Expects text like "[0, 17, 34, 51, 68, 255]". It drops the first and last characters, splits
     * on ", " and converts the first six parts with toInt().toByte(), so 255 becomes -1 and any
     * parts after the sixth are ignored. The result is null for strings shorter than 10
     * characters, for fewer than six parts, or when a part is not an integer (the exception is
     * caught).
     */
    fun conversMac(mac: String): ByteArray? {

        if (mac.isEmpty() || mac.length < 10) return null

        val macArr = mac
                .substring(1, mac.length - 1)
                .split(", ")
        if (macArr.size < 6) return null
        var macBytes: ByteArray? = null
        try {
            macBytes = ByteArray(6) {
                macArr[it].toInt().toByte()
            }
        } catch (_: Exception) {
        }
        return macBytes
    }

    /**
     * Builds a picker calendar with a 1-based month. Its toString serves as the key in map.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    /**
     * Opens the date picker at the stored date, with the days in map marked. Cancel only closes
     * it. Confirm stores the picked date and reloads the videos through setDate.
     */
    private fun showDialog() {
        val dialogView = View.inflate(this, R.layout.dialog_date_picker, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()
        val tvYear = dialogView.findViewById<TextView>(R.id.year)
        val tvDay = dialogView.findViewById<TextView>(R.id.day)
        val tvMonth = dialogView.findViewById<TextView>(R.id.month)
        val calendarView = dialogView.findViewById<CalendarView>(R.id.c2)
        calendarView.scrollToCalendar(year, month, day)
        tvYear.text = "$year"

        tvMonth.text = monthEn2[month - 1]
        // A dayOfWeek outside 0..6 shows an empty weekday instead of throwing on the array index.
        val s = if (dayOfWeek < 0 || dayOfWeek >= 7) {
            ""
        } else {
            dayOfWeekEn[dayOfWeek]
        }
        tvDay.text = "${monthEn[month - 1]} $day\n$s"
        dialogView.findViewById<View>(R.id.cancel)
                .setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<View>(R.id.confirm)
                .setOnClickListener {
                    // Reads the view's current selection rather than the last onCalendarSelect
                    // argument. It also saves the week so the header shows the right weekday the
                    // next time the dialog opens.
                    val calendar = calendarView.selectedCalendar
                    year = calendar.year
                    month = calendar.month
                    day = calendar.day
                    dayOfWeek = calendar.week
                    setDate(calendar.year, calendar.month, calendar.day)
                    dialog.dismiss()
                }
        calendarView.setMonthView(MeiZuMonthView::class.java)
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            // Mirror the picked date in the dialog header
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                tvYear.text = "${calendar.year}"
                tvMonth.text = monthEn2[calendar.month - 1]
                val week = calendar.week
                val weekText = if (week < 0 || week >= 7) {
                    ""
                } else {
                    dayOfWeekEn[week]
                }
                tvDay.text = "${monthEn[calendar.month - 1]} ${calendar.day}\n$weekText"
            }
        })
        // Shows whatever map held when the dialog opened. A getRecordDay reply that arrives later
        // does not update this dialog.
        calendarView.setSchemeDate(map)
        dialog.setView(dialogView)
        dialog.show()


    }

    /**
     * Returns false only while a player exists and reports full-screen. With no fragment, every
     * click is allowed.
     */
    fun clickAble(): Boolean {
        if (playFragment == null) {
            return true
        }
        return playFragment?.isFull == false
    }

    /**
     * Sets the range from 00:00:00 on the given day to 00:00:00 on the next, in local time, then
     * fetches videos for it. The month is converted back to 0-based. Day + 1 rolls over through
     * Calendar's leniency, so day 31 of a 31-day month becomes day 1 of the next month.
     */
    private fun setDate(year2: Int, month: Int, day: Int) {
        val calendar = java.util.Calendar.getInstance()
        calendar[year2, month - 1, day, 0, 0] = 0
        val startTime = calendar.timeInMillis
        println("timeInMillis:${startTime}")
        calendar[year2, month - 1, day + 1, 0, 0] = 0
        val endTime = calendar.timeInMillis
        binding.time.text = "$year2-$month-$day"
        getVideos(startTime, endTime)
    }

    /**
     * Reloads the stored year/month/day.
     */
    fun getVideos() {
        setDate(year, month, day)
    }

    /**
     * Resets selection, scale, player and list, and shows the progress bar before the request.
     * When the reply arrives, it replaces records, gives the fragment its own mutable copy, and
     * fills the list. It then selects and plays the first record, or shows the no-video tip if the
     * list is empty.
     */
    fun getVideos(startTime: Long, endTime: Long) {
        getRecordDay()
        // Mac is captured at call time, so a later change does not affect this request.
        val mac = Mac
        myAdapter.seletedPosition = -1
        binding.scaleView.setRange(ArrayList())
        playFragment?.stopPlay()
        binding.progress.visibility = View.VISIBLE
        myAdapter.clear()
        LkCommand.getAllVideos(mIp, mac, startTime, endTime) {
            println("record video list ${it.message}")
            val recordList = Gson().fromJson<List<RecordModel>>(
                    it.message,
                    object : TypeToken<List<RecordModel>>() {}.type
            )
            records = recordList
            binding.progress.visibility = View.INVISIBLE
            playFragment?.let { playFragment ->
                playFragment.recordList = recordList.toMutableList()
            }
            myAdapter.data.clear()
            if (recordList.size > 0) {
                playFragment?.invisibleVideoTip()
                myAdapter.data.addAll(recordList)
                myAdapter.seletedPosition = 0
                // Each record becomes a start/end pair from getRange for the scale.
                binding.scaleView.setRange(
                        recordList.map {
                            return@map getRange(it)
                        }
                )
                play(recordList[0])
            } else {
                playFragment?.stopPlay()
                playFragment?.visibleVideoTip()
            }
            myAdapter.notifyDataSetChanged()
        }
    }


    fun deleteRecords(mac: String) {
        deleteDialog(mac)
    }

    /**
     * After confirmation, deletes every recording of the stored day for the given MAC string,
     * using the same day range as setDate. Local lists, the scale and the player are cleared
     * without asking the device again.
     */
    private fun deleteDialog(mac: String) {
        MessageDialog(this).show(
                "Delete all recordings of the day.",
                ""
        ) {
            binding.progress.visibility = View.VISIBLE
            val calendar = java.util.Calendar.getInstance()
            calendar[year, month - 1, day, 0, 0] = 0
            val startTime = calendar.timeInMillis
            calendar[year, month - 1, day + 1, 0, 0] = 0
            val endTime = calendar.timeInMillis
            LkCommand.deleteRecord(mIp, mac, startTime, endTime) {
                binding.progress.visibility = View.INVISIBLE
                records = ArrayList()
                binding.scaleView.setRange(ArrayList())
                myAdapter.data.clear()
                myAdapter.notifyDataSetChanged()
                playFragment?.stopPlay()

            }
        }
    }


    /**
     * The end is computed from startTime + duration when duration is nonzero, which treats
     * duration as being in startTime's unit. Otherwise endTime is used. Both ends go through
     * getSecondOfDay like the start.
     */
    fun getRange(record: RecordModel): IntArray {
        val startSecond = LkTimeUtil.getSecondOfDay(record.startTime)
        val endSecond = if (record.duration != 0L) {
            LkTimeUtil.getSecondOfDay(record.startTime + record.duration)
        } else {
            LkTimeUtil.getSecondOfDay(record.endTime)
        }
        println("startTime:$startSecond:$endSecond")
        return intArrayOf(startSecond, endSecond)
    }

    /**
     * Both bounds default to 0 and are sent as-is. When the reply arrives, map is cleared and
     * refilled with one entry per distinct local day among the returned timestamps.
     */
    fun getRecordDay(startTime: Long = 0, endTime: Long = 0) {
        val mac = Mac
        // One Calendar is reused for every timestamp. Each pass overwrites timeInMillis before
        // reading the fields.
        val calendar = java.util.Calendar.getInstance()
        myAdapter.seletedPosition = -1
        LkCommand.getRecordDay(mIp, mac, startTime, endTime) {
            println("getRecordDay ${it.message}")
            val list = Gson().fromJson<List<Long>>(
                    it.message,
                    object : TypeToken<List<Long>>() {}.type
            )
            map.clear()
            list.forEach { l ->
                println("getRecordDay :${LkTimeUtil.formatTime(l)}")
                calendar.timeInMillis = l
                val schemeCalendar = getSchemeCalendar(
                        calendar[java.util.Calendar.YEAR],
                        calendar[java.util.Calendar.MONTH] + 1,
                        calendar[java.util.Calendar.DAY_OF_MONTH]
                )
                map[schemeCalendar.toString()] = schemeCalendar
            }
        }
    }

    /**
     * Deletes the video folder under the external cache and everything in it. Files go in
     * visitFile and each directory in postVisitDirectory, after its contents, because a non-empty
     * directory cannot be deleted.
     */
    private fun deleteCache() {
        val path = "${externalCacheDir!!.absolutePath}/video"
        val file = File(path)
        if (!file.exists()) {
            return
        }
        Files.walkFileTree(
                Paths.get(path),
                object : SimpleFileVisitor<Path>() {
                    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                        Files.delete(file)
                        return FileVisitResult.CONTINUE
                    }

                    override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
                        Files.delete(dir)
                        return FileVisitResult.CONTINUE
                    }
                }
        ) //深度遍历文件
    }

    /**
     * The reload happens only while no transmitter is selected, so coming back from the background
     * keeps the current list and date.
     */
    override fun onResume() {
        super.onResume()
        if (nvrTxAdapter.selected == -1) {
            loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        setLockTime()
    }

    /**
     * A stored value of 0 means no pause time has been recorded.
     */
    private fun getLockTime() = MMKV.defaultMMKV().getLong("LockTime", 0)
    private fun setLockTime() {
        MMKV.defaultMMKV().putLong("LockTime", System.currentTimeMillis())
    }

    private fun clearLockTime() {
        MMKV.defaultMMKV().putLong("LockTime", 0)
    }

    /**
     * Returns true when a pause time is stored and more than 180000 ms (3 × 60 × 1000) have
     * passed. A pause 200000 ms ago gives true, 100000 ms ago gives false.
     */
    private fun needReboot(): Boolean {
        val lockTime = getLockTime()
        if (lockTime == 0L) return false
        val cur = System.currentTimeMillis()
        return cur - lockTime > 3 * 60 * 1000
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the pause time to 0, which needReboot treats as unset.
        clearLockTime()
        deleteCache()
    }


    /**
     * Creates the player only once. Its duration callback converts the reported value with
     * getSecondOfDay and moves the scale marker on the UI thread.
     */
    fun toPlayFragment() {
        if (playFragment != null) {
            return
        }
        val playFragment = PlayFragment.newInstance(mIp)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, playFragment)
                .commit()
        playFragment.durationCallback = VideoPlayer.DurationCallback { futureDuration ->
            runOnUiThread {
                binding.scaleView.setNowIndex(LkTimeUtil.getSecondOfDay(futureDuration.toLong()))
            }
        }
        this.playFragment = playFragment
    }

    /**
     * Stretches the container over the whole parent with zero side and top margins.
     */
    fun fullPlay() {
        var params = binding.container.layoutParams as ConstraintLayout.LayoutParams
        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.leftMargin = 0
        params.topMargin = 0
        params.rightMargin = 0
        binding.container.layoutParams = params
    }

    /**
     * Restores constraints between back_right and scaleView, with 9 dp margins rounded to the
     * nearest pixel. For example, density 1.5 gives 13.5 + 0.5, which is 14 px.
     */
    fun windowPlay() {
        var params = binding.container.layoutParams as ConstraintLayout.LayoutParams
        params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

        params.leftToLeft = R.id.back_right
        params.rightToRight = R.id.back_right
        params.topToTop = R.id.back_right
        params.bottomToBottom = R.id.scaleView

        val margin = (resources.displayMetrics.density * 9 + 0.5f).toInt()
        params.leftMargin = margin
        params.topMargin = margin
        params.rightMargin = margin
        binding.container.layoutParams = params
    }

    /**
     * After confirmation, deletes one file by name. When the reply arrives, it removes the row,
     * stops the player if it was playing that file, and removes the record's range from the scale.
     */
    fun deleteDialog(recordModel: RecordModel) {
        val dialog = MessageDialog(this)
        dialog.show(
                getString(R.string.DeleteVideoTitle), getString(R.string.delete_video)
        ) {

            LkCommand.deleteRecord(mIp, mutableListOf(recordModel.fileName)) {
                println("deleteRecord ${it.message}")
                myAdapter.remove(recordModel)
                if (recordModel.fileName == playFragment?.mPlayVideo?.filePath) {
                    playFragment?.stopPlay()
                }
                val range = getRange(recordModel)
                binding.scaleView.deleteRange(range)
            }
        }

    }


    /**
     * This is an inner class so rows can call the activity's clickAble, play, deleteDialog and
     * playFragment.
     */
    inner class MyAdapter(val context: Context) : RecyclerView.Adapter<MyHolder>() {
        var data: MutableList<RecordModel> = ArrayList()
        /**
         * -1 means no row is highlighted.
         */
        var seletedPosition = -1
        var ip = ""

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
            return MyHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Click handlers read holder.layoutPosition, not the bound position, so they stay correct
         * after rows are removed. A click redraws both the previous and the new highlighted row
         * before playing.
         */
        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val recordModel = data[position]
            holder.iv.setOnClickListener {
                if (!clickAble()) return@setOnClickListener
                val s = seletedPosition
                seletedPosition = holder.layoutPosition
                if (s >= 0) {
                    notifyItemChanged(s)
                }
                notifyItemChanged(seletedPosition)
                play(recordModel)

            }
            holder.iv.setOnLongClickListener {
                // Returns true even when blocked, so a long press never also counts as a click.
                if (!clickAble()) return@setOnLongClickListener true
                deleteDialog(data[holder.layoutPosition])
                return@setOnLongClickListener true
            }
            // The cover image is requested only when fileName is non-null. It falls back to the
            // placeholder on error and gives up after 10000 ms.
            var substring = recordModel.fileName?.substring(8)
            if (substring != null) {
                Glide.with(context)
                        .load(recordModel.getCoverPaht(mIp))
                        .placeholder(R.mipmap.nvr_screen)
                        .error(R.mipmap.nvr_screen)
                        .timeout(10000)
                        .into(holder.iv)
            }
            // The text after the last "/" is read as epoch milliseconds and formatted. If the
            // parse fails, the exception is swallowed and the row's text is left unchanged.
            try {
                val slashIndex = recordModel.fileName?.lastIndexOf("/")
                substring =
                        recordModel.fileName?.substring(slashIndex!! + 1)
                println("substring1:$substring")
                var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                var formatTime = simpleDateFormat.format(substring!!.toLong())
                println("formatTime:$formatTime")
                holder.fileName.text = formatTime
            } catch (e: Exception) {
            }

            if (seletedPosition == position) {
                holder.root.setBackgroundResource(
                        R.drawable.back_select_nvr
                )
            } else {
                holder.root.setBackgroundColor(
                        Color.TRANSPARENT
                )
            }
        }

        /**
         * Removes every row with the same startTime, walking backwards so removeAt does not shift
         * rows not yet checked. If the highlighted row is removed, the highlight is cleared and
         * the player stopped.
         */
        fun remove(recordModel: RecordModel) {
            for (index in data.lastIndex downTo 0) {
                if (data[index].startTime == recordModel.startTime) {
                    if (seletedPosition == index) {
                        seletedPosition = -1
                        playFragment?.stopPlay()
                    }
                    data.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }

        /**
         * Moves the highlight to the row whose startTime matches. Nothing changes if that row is
         * already highlighted.
         */
        fun setRecord(recordModel: RecordModel) {
            data.forEachIndexed { index, record ->
                if (record.startTime == recordModel.startTime) {
                    if (seletedPosition != index) {
                        val old = seletedPosition
                        seletedPosition = index
                        notifyItemChanged(old)
                        notifyItemChanged(seletedPosition)
                    }
                }
            }

        }

        fun clear() {
            data.clear()
            notifyDataSetChanged()
        }

    }

    /**
     * Child views are looked up once per holder and reused across binds.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv = itemView.findViewById<ImageView>(R.id.iv)
        val fileName = itemView.findViewById<TextView>(R.id.name)
        val root = itemView.findViewById<View>(R.id.root)
    }

    /**
     * Moves the scale marker to the record's start before handing the record to the player.
     */
    private fun play(recordModel: RecordModel) {
        videoStartSecond = LkTimeUtil.getSecondOfDay(recordModel.startTime)
        binding.scaleView.setNowIndex(videoStartSecond)
        println("startTime:${recordModel.startTime},${LkTimeUtil.getHour(recordModel.startTime)}")
        playFragment?.play(recordModel)
    }

    fun showLog() {
    }
}
