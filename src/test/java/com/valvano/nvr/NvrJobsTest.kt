package com.valvano.nvr

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarView
import com.valvano.imms.R
import com.valvano.matrix.MatrixActivity
import com.valvano.nvr.view.ScaleView
import com.valvano.stubs.Devices
import com.valvano.stubs.NvrDevice
import com.valvano.testsupport.AppRun
import com.valvano.video.LkConfig
import com.valvano.video.Players
import com.valvano.video.command.LkCommand
import java.io.File
import java.net.DatagramSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The NVR jobs from the start (Splash -> MatrixActivity, and RecordActivity by its intent) against the NVR stand-in
 *  on 127.0.0.5 (UDP 9008, HTTP 8080). Each test closes what it opened, so the app's sockets are free afterwards. */
@RunWith(RobolectricTestRunner::class)
class NvrJobsTest {
    private val nvrHost = LkConfig.nvrHost
    private var devices: Devices.Handles? = null
    private var record: ActivityController<RecordActivity>? = null

    @After
    fun tearDown() {
        // A test that fails before closing RecordActivity leaves it open, so teardown closes it.
        record?.let { it.pause().stop().destroy() }
        AppRun.stop()
        // LkConfig is shared by every test in the JVM, so a host changed by one test is put back.
        LkConfig.nvrHost = nvrHost
    }

    private fun nvr() = devices!!.nvr
    private fun tx() = devices!!.tx

    /** Touch at window coordinates (the raw ones the app reads), delivered to [v] as its window would. */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        val e = MotionEvent.obtain(t, t, action, x, y, 0)
        val loc = IntArray(2).also { v.getLocationInWindow(it) }
        // dispatchTouchEvent wants view-local x/y: a view at window (100, 40) gets (x - 100, y -
        // 40).
        e.offsetLocation(-loc[0].toFloat(), -loc[1].toFloat())
        v.dispatchTouchEvent(e)
        AppRun.idle(100)
    }

    private fun center(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { (it[0] + v.width / 2f) to (it[1] + v.height / 2f) }

    /** Starts the app and taps the NVR tile in the RX-Pro/NVR row. */
    private fun selectNvr(): MatrixActivity {
        devices = Devices.startAll()
        // The NVR clock is set an hour off, so a test can see that selecting the NVR sets it back
        // within 5 s.
        nvr().clockOffset = -3_600_000
        val matrix = AppRun.start(pad = true, withDevices = false) as MatrixActivity
        val row = matrix.findViewById<RecyclerView>(R.id.rxProRecycle)
        assertTrue(AppRun.waitFor { row.adapter!!.itemCount == 2 })
        // The NVR is item 1 of the two. It is scrolled into view so it has a view holder.
        row.scrollToPosition(1)
        AppRun.idle(300)
        row.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.name).performClick()
        AppRun.idle(500)
        return matrix
    }

    /** A finished recording of the TX on the NVR, [minutes] long, ending [endAgo] ms (an hour) ago (+[dayShift] days). */
    private fun seed(minutes: Int, dayShift: Int = 0, endAgo: Long = 3_600_000): NvrDevice.Recording {
        // With dayShift -2 the end moves back two days. The start is minutes × 60 000 ms earlier,
        // e.g. 10 minutes is 600 000 ms.
        val end = System.currentTimeMillis() - endAgo + dayShift * 86_400_000L
        return NvrDevice.Recording(tx().info.mac, tx().info.groupId, "TX-1", end - minutes * 60_000L, nvr().info.crc)
            .apply { this.end = end }.also { nvr().recordings += it }
    }

    /** MatrixActivity's "record history" button with the NVR selected. */
    private fun openHistory(matrix: MatrixActivity): VideoListActivity {
        matrix.findViewById<View>(R.id.addVideoWall).performClick()
        val list = AppRun.next(matrix) as VideoListActivity
        // The list is opened on the NVR's address, passed as the "ip" extra.
        assertEquals("127.0.0.5", list.intent.getStringExtra("ip"))
        assertTrue(AppRun.waitFor { list.myAdapter.itemCount > 0 })
        return list
    }

    private fun thumb(list: VideoListActivity, i: Int): View {
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        // findViewHolderForAdapterPosition returns null for items not laid out, hence the scroll
        // and idle.
        recycler.scrollToPosition(i)
        AppRun.idle(200)
        return recycler.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.iv)
    }

    /** Selecting the NVR sets its clock and shows its grid; a TX dragged onto the grid starts recording there. */
    @Test
    fun selectNvrThenDragTxStartsRecording() {
        val matrix = selectNvr()
        assertTrue(AppRun.waitFor { Math.abs(nvr().clockOffset) < 5000 })
        val grid = matrix.findViewById<RecyclerView>(R.id.recyclerNvr)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(matrix.getString(R.string.recordHistory), (matrix.findViewById<View>(R.id.addVideoWall) as android.widget.TextView).text)

        val txs = matrix.findViewById<RecyclerView>(R.id.txRecycler)
        assertTrue(AppRun.waitFor { txs.childCount == 1 && Players.getPlayer(tx().info.groupId) != null })
        val (x, y) = center(txs.getChildAt(0))
        val (gx, gy) = center(grid)
        touch(txs, MotionEvent.ACTION_DOWN, x, y)
        touch(txs, MotionEvent.ACTION_MOVE, x + 100, y)   // the TX row starts a drag on a move to the right
        // Then four equal steps from there to the grid's centre.
        for (s in 1..4) touch(txs, MotionEvent.ACTION_MOVE, x + 100 + (gx - x - 100) * s / 4, y + (gy - y) * s / 4)
        touch(txs, MotionEvent.ACTION_UP, gx, gy)
        assertTrue(AppRun.waitFor { grid.adapter!!.itemCount == 1 })
        // Only open recordings (end 0) count: exactly one, of the dragged TX's group.
        assertEquals(listOf(tx().info.groupId), nvr().recordings.filter { it.end == 0L }.map { it.groupId })
    }

    /** Record history: the TXs with recordings, the days marked in the calendar, the day's recordings on the ruler. */
    @Test
    fun historyListsTxsMarkedDaysAndRuler() {
        val matrix = selectNvr()
        val old = seed(1, dayShift = -2)
        seed(10)
        seed(3)
        val list = openHistory(matrix)
        assertEquals(1, list.findViewById<RecyclerView>(R.id.recyclerTx).adapter!!.itemCount)
        // Only today's two recordings are listed. The one two days back is on another day.
        assertEquals(2, list.myAdapter.itemCount)
        // The key is year, 1-based month and day of month, with month and day zero-padded to two
        // digits. Calendar field 1 is YEAR, 2 is MONTH (0-based) and 5 is DAY_OF_MONTH.
        val day = { t: Long -> java.util.Calendar.getInstance().apply { timeInMillis = t }.let { "%d%02d%02d".format(it[1], it[2] + 1, it[5]) } }
        assertEquals(setOf(day(old.start), day(System.currentTimeMillis() - 3_600_000)), list.map.keys)
        // ScaleView's private "ranges" list is read by reflection, one entry per recording drawn
        // on the ruler.
        val ranges = ScaleView::class.java.getDeclaredField("ranges").apply { isAccessible = true }
        assertEquals(2, (ranges.get(list.findViewById(R.id.scaleView)) as List<*>).size)
        // the day picked and confirmed lists its recording; reopened, the header shows that day's weekday
        list.findViewById<View>(R.id.picker).performClick()
        var picker = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)
        val c = java.util.Calendar.getInstance().apply { timeInMillis = old.start }
        // CalendarView takes a 1-based month, hence the + 1.
        picker.findViewById<CalendarView>(R.id.c2).scrollToCalendar(c[1], c[2] + 1, c[5])
        picker.findViewById<View>(R.id.confirm).performClick()
        assertTrue(AppRun.waitFor { list.myAdapter.itemCount == 1 })
        list.findViewById<View>(R.id.picker).performClick()
        picker = ShadowDialog.getLatestDialog()
        val weekday = java.text.SimpleDateFormat("EEE", java.util.Locale.US).format(old.start)
        // The header ends with a newline and the three-letter US weekday, four characters in all.
        assertEquals("\n$weekday", picker.findViewById<TextView>(R.id.day).text.takeLast(4))
        picker.findViewById<View>(R.id.cancel).performClick()
    }

    /** A long press on a thumbnail, confirmed, deletes that recording on the NVR and from the list and the ruler. */
    @Test
    fun longPressDeletesRecording() {
        val matrix = selectNvr()
        seed(10)
        val gone = seed(3)
        val list = openHistory(matrix)
        assertEquals(2, list.myAdapter.itemCount)
        thumb(list, 1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertTrue(AppRun.waitFor { list.myAdapter.itemCount == 1 })
        assertFalse(nvr().recordings.any { it.start == gone.start })
        val ranges = ScaleView::class.java.getDeclaredField("ranges").apply { isAccessible = true }
        assertEquals(1, (ranges.get(list.findViewById(R.id.scaleView)) as List<*>).size)
        // a long press on the TX, confirmed, deletes the day's recordings: the list and the ruler empty
        list.findViewById<RecyclerView>(R.id.recyclerTx).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertTrue(AppRun.waitFor { list.myAdapter.itemCount == 0 })
        assertEquals(0, (ranges.get(list.findViewById(R.id.scaleView)) as List<*>).size)
    }

    /** Playing a recording: config and segment from the NVR, frames paced to the decoder (the play clock moves;
     *  DecodeRecordVideo.putData drops them, having no surface here), pause, speed, ±30 s, ruler seek, full screen;
     *  closing the screen releases the player. */
    @Test
    fun playPausesSpeedsSkipsSeeksAndGoesFullScreen() {
        val matrix = selectNvr()
        val rec = seed(10)
        // rec ends an hour ago and starts 70 minutes ago, so other ends at 71 minutes ago.
        val other = seed(3, endAgo = 3_600_000 + 11 * 60_000L) // ends a minute before rec starts
        val list = openHistory(matrix)
        val play = list.playFragment!!
        val b = play.binding
        // Up to 15 s for the config and first segment to arrive and play to pass a second into
        // rec.
        assertTrue(AppRun.waitFor(15_000) { play.playTime > rec.start + 1000 })
        // The first segment is cached as video/<start>/1.h265, byte for byte the size the NVR
        // served.
        assertEquals(nvr().segment(rec, 1, rec.end).size.toLong(), File(list.externalCacheDir, "video/${rec.start}/1.h265").length())

        // The start button toggles between pause and play.
        b.start.performClick()
        AppRun.idle(1000)
        val paused = play.playTime
        AppRun.idle(1000)
        assertEquals(paused, play.playTime)
        b.start.performClick()
        assertTrue(AppRun.waitFor { play.playTime > paused + 1000 })

        b.speedUp.performClick()
        assertEquals("2.0X", b.speedTv.text.toString())
        b.speedDown.performClick()
        b.speedDown.performClick()
        // One step up gives 2.0X and two steps down give 0.5X. The last step up leaves it one step
        // above 0.5X.
        assertEquals("0.5X", b.speedTv.text.toString())
        b.speedUp.performClick()

        val before = play.playTime
        b.forward.performClick()
        // A skip forward is 30 s. The 1 s slack allows for rounding of the play clock.
        assertTrue(AppRun.waitFor { play.playTime >= before + 29_000 })
        val ahead = play.playTime
        b.backward.performClick()
        // The bound is 20 s, not 30 s, since play keeps moving while the wait polls.
        assertTrue(AppRun.waitFor { play.playTime < ahead - 20_000 })

        // a tap on the ruler plays from the second of the day under the finger
        val ruler = list.findViewById<ScaleView>(R.id.scaleView)
        val zero = LkTimeUtil.getZeroTimeMill(rec.start)
        // The ruler spans one day of 86 400 s across its width: noon (43 200 s) sits at half the
        // width. This is the x of rec.start + 305 s.
        val rx = ((rec.start + 305_000 - zero) / 1000f) * ruler.width / 86_400
        // x is mapped back to whole seconds the same way, so float rounding cannot make the check
        // miss.
        val target = zero + (rx / ruler.width * 86_400).toInt() * 1000L
        val t = SystemClock.uptimeMillis()
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rx, 10f, 0))
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rx, 10f, 0))
        // The 4 s window allows for play moving on after the seek.
        assertTrue(AppRun.waitFor { play.playTime - target in 0..4_000 })
        // another recording tapped after the seek plays from its own start
        thumb(list, 1).performClick()
        assertTrue(AppRun.waitFor { play.playTime - other.start in 0..4_000 })

        b.fullSreen.performClick()
        assertTrue(play.isFull)
        // Full screen stretches the container to the parent's width.
        assertEquals(ConstraintLayout.LayoutParams.MATCH_PARENT, list.findViewById<View>(R.id.container).layoutParams.width)
        b.fullSreen.performClick()
        assertFalse(play.isFull)
        // closing the screens lets go of the player's UDP receiver
        val port = play.mPlayVideo!!.port
        AppRun.stop()
        // Binding a new socket on that port only succeeds once the app has closed its own.
        assertTrue(AppRun.waitFor { runCatching { DatagramSocket(port).close() }.isSuccess })
    }

    /** RecordActivity (started by its intent alone): learns the NVR from the scan reply, lists its disks and the TXs,
     *  starts and stops a recording, opens the history; on destroy it lets go of UDP 5005. */
    @Test
    fun recordActivityListsStartsStopsAndOpensHistory() {
        LkConfig.broadcastHost = com.valvano.stubs.Room.BROADCAST
        devices = Devices.startAll()
        // The check below proves the NVR address is taken from the scan reply, not from this
        // preset.
        LkConfig.nvrHost = "127.0.0.9"   // the address it has until the scan reply names the NVR
        LkCommand.socketClient = null    // a process of its own: no client left by an earlier MatrixActivity
        record = Robolectric.buildActivity(RecordActivity::class.java).setup()
        val rec = record!!.get()
        assertTrue(AppRun.waitFor { rec.mIp == "127.0.0.5" })
        val rows = rec.findViewById<RecyclerView>(R.id.deviceRecycler)
        // Start is tapped again on each poll, with 500 ms idle, until one device row and the disk
        // list have arrived.
        assertTrue(AppRun.waitFor {
            rec.findViewById<View>(R.id.start).performClick()
            AppRun.idle(500)
            rows.adapter!!.itemCount == 1 && rec.disks.isNotEmpty()
        })
        assertEquals("/mnt/${NvrDevice.DISK}", rec.disks[0].path)
        AppRun.idle(300)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.startRecord).performClick()
        val disks = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // Picks the first disk of the dialog's list.
        disks.performItemClick(disks.adapter.getView(0, null, disks), 0, 0)
        // MACs are byte arrays, so they are compared by content.
        assertTrue(AppRun.waitFor { nvr().recordings.any { it.end == 0L && it.mac.contentEquals(tx().info.mac) } })
        rec.findViewById<View>(R.id.start).performClick()
        assertTrue(AppRun.waitFor { rec.recordStatus.size == 1 })
        row.findViewById<View>(R.id.stopRecord).performClick()
        assertTrue(AppRun.waitFor { nvr().recordings.none { it.end == 0L } })
        row.findViewById<View>(R.id.videos).performClick()
        val intent = shadowOf(rec).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, intent.component!!.className)
        assertEquals("127.0.0.5", intent.getStringExtra("ip"))
        assertTrue(tx().info.mac.contentEquals(intent.getByteArrayExtra("mac")))
        record!!.pause().stop().destroy()
        record = null
        // UDP 5005 is free again only once destroy has closed the activity's socket.
        assertTrue(AppRun.waitFor { runCatching { DatagramSocket(5005).close() }.isSuccess })
    }
}
