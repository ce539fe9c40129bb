package com.valvano.matrix

import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.stubs.Devices
import com.valvano.stubs.MatrixDevice
import com.valvano.stubs.Room
import com.valvano.matrix.ui.RxProView
import com.valvano.testsupport.AppRun
import com.valvano.video.Players
import com.valvano.video.command.DeviceControl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Tablet (MatrixActivity) jobs run from the start with the device stand-ins on loopback. */
@RunWith(RobolectricTestRunner::class)
class TabletJobsTest {
    private var audioTx: MatrixDevice? = null
    private var tx2: MatrixDevice? = null

    @After
    fun tearDown() {
        audioTx?.stop()
        tx2?.stop()
        AppRun.stop()
    }

    private fun count(m: MatrixActivity, id: Int) = m.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** The first-run key-lock dialog, then TX, RX, RxPro and NVR listed; a TX that stops answering goes. */
    @Test
    fun keyLockDialogThenDiscoveryDropsSilentDevices() {
        MMKV.defaultMMKV().putInt("policy", 1)
        MMKV.defaultMMKV().putInt("firstStart", 1)
        MMKV.defaultMMKV().putInt("LockDialog", 0)
        val m = AppRun.start(pad = true, firstStart = true) as MatrixActivity
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        AppRun.idle(2500)
        assertEquals(0, count(m, R.id.txRecycler))
        dialog.findViewById<View>(R.id.confirm)!!.performClick()
        assertTrue(AppRun.waitFor { count(m, R.id.txRecycler) == 1 && count(m, R.id.recycler) == 1 })
        assertTrue(AppRun.waitFor { count(m, R.id.rxProRecycle) == 2 })
        Room.devices.filterIsInstance<MatrixDevice>().first { it.info.isTx }.stop()
        assertTrue(AppRun.waitFor(15000) { count(m, R.id.txRecycler) == 0 })
        assertEquals(1, count(m, R.id.recycler))
    }

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))
        AppRun.idle(100)
    }

    /**
     * Choose the RxPro; two TXs dropped on windows 0 and 3 of its 4-layout reach the box there and stay in
     * layouts 9 and 1; an audio-only TX is refused; its volume reaches the box.
     */
    @Test
    fun rxProMultiviewDropsLayoutsAndVolume() {
        val m = startPad(audio = true, secondTx = true)
        assertTrue(AppRun.waitFor { count(m, R.id.rxProRecycle) == 2 })
        val pro = h.rxPro
        m.findViewById<RecyclerView>(R.id.rxProRecycle).getChildAt(0).findViewById<View>(R.id.name).performClick()
        AppRun.idle(1000)
        val view = m.findViewById<RxProView>(R.id.rxproView)
        assertEquals(View.VISIBLE, view.visibility)
        val back = m.findViewById<View>(R.id.rxproBack)
        shadowOf(back).clearWasInvalidated()
        m.findViewById<View>(R.id.fullSreen4).performClick()
        assertEquals(2, view.spanCount)
        assertTrue(shadowOf(back).wasInvalidated()) // its grid lines are drawn again
        AppRun.idle(500)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        fun window(i: Int) = Pair(at[0] + view.width * (i % 2 * 2 + 1) / 4f, at[1] + view.height * (i / 2 * 2 + 1) / 4f)
        drag(m, "TX-1", window(0))
        drag(m, "TX-2", window(3))
        assertTrue(AppRun.waitFor { pro.windows[0]?.gruopId == 1 && pro.windows[3]?.gruopId == 3 })
        drag(m, "TX-A", window(1))
        assertEquals(m.getString(R.string.IsNoSupport), ShadowToast.getTextOfLatestToast())
        AppRun.idle(500) // a window sends at most once per 40 ms
        m.findViewById<View>(R.id.nine).performClick()
        assertEquals(3, view.spanCount)
        assertTrue(AppRun.waitFor(3000) { pro.windows.values.all { it.count == 3 } })
        assertEquals(listOf(1, 3), listOf(0, 3).map { pro.windows[it]!!.gruopId })
        AppRun.idle(500) // as before nine: a tap within 40 ms of the last send is dropped
        m.findViewById<View>(R.id.fullSreen).performClick()
        assertEquals(1, view.spanCount)
        assertTrue(AppRun.waitFor(3000) { pro.windows.values.all { it.count == 1 } })
        assertEquals(1, pro.windows[0]!!.gruopId)
        val bar = m.findViewById<SeekBar>(R.id.seek_bar)
        val y = bar.height / 2f
        touch(bar, MotionEvent.ACTION_DOWN, 1f, y)
        touch(bar, MotionEvent.ACTION_MOVE, bar.width * 0.6f, y)
        touch(bar, MotionEvent.ACTION_UP, bar.width * 0.6f, y)
        assertTrue(bar.progress > 0)
        assertTrue(AppRun.waitFor { pro.info.volNum == bar.progress })
    }

    private lateinit var h: Devices.Handles

    /** The stand-ins (with an audio-only TX "TX-A", group 2, if [audio]; "TX-2", group 3, if [secondTx]) and the tablet screen with its lists filled. */
    private fun startPad(audio: Boolean = false, secondTx: Boolean = false): MatrixActivity {
        h = Devices.startAll()
        // audio-only (bit 0 clear) with the audio-sample feature (bit 18): the tile plays it for 5 s
        if (audio) audioTx = MatrixDevice("127.0.0.6", true, "TX-A", 2, 0).apply { info.feature = 0x1410F2 }
        if (secondTx) tx2 = MatrixDevice("127.0.0.7", true, "TX-2", 3, 0)
        val m = AppRun.start(pad = true, withDevices = false) as MatrixActivity
        val txs = 1 + listOfNotNull(audioTx, tx2).size
        assertTrue(AppRun.waitFor(10000) { count(m, R.id.txRecycler) == txs && count(m, R.id.recycler) == 1 })
        AppRun.idle(500)
        return m
    }

    private fun txTile(m: MatrixActivity, name: String): View {
        val tx = m.findViewById<RecyclerView>(R.id.txRecycler)
        return (0 until tx.childCount).map { tx.getChildAt(it) }.first { it.findViewById<TextView>(R.id.info).text.contains(name) }
    }

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    private fun center(v: View): Pair<Float, Float> {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        return Pair(at[0] + v.width / 2f, at[1] + v.height / 2f)
    }

    /** Drags the TX tile [name] through the window, as a finger, and drops it at [to]. */
    private fun drag(m: MatrixActivity, name: String, to: Pair<Float, Float>) {
        val (sx, sy) = center(txTile(m, name))
        val (ex, ey) = to
        val t = android.os.SystemClock.uptimeMillis()
        fun ev(a: Int, x: Float, y: Float) = m.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), a, x, y, 0)).also { AppRun.idle(50) }
        ev(MotionEvent.ACTION_DOWN, sx, sy)
        for (i in 1..4) ev(MotionEvent.ACTION_MOVE, sx + (ex - sx) * i / 4, sy + (ey - sy) * i / 4)
        assertTrue(m.findViewById<View>(R.id.iv).x > sx) // the dragged picture follows the finger
        ev(MotionEvent.ACTION_UP, ex, ey)
    }

    /** The TX tile dragged onto the RX tile switches the RX to that TX. */
    @Test
    fun dragTxTileOntoRxTileSwitchesIt() {
        val m = startPad()
        drag(m, "TX-1", center(m.findViewById<RecyclerView>(R.id.recycler).getChildAt(0)))
        assertTrue(AppRun.waitFor(3000) { h.rx.info.groupId == 1 })
    }

    /** M27 and the TX preview: the visible TX streams to the app's player; a touch on its tile asks for a new snapshot. */
    @Test
    fun previewStreamsToThePlayerAndTouchRefreshesTheSnapshot() {
        val m = startPad()
        assertTrue(AppRun.waitFor { h.tx.viewers.isNotEmpty() })
        val player = Players.getPlayer(1)!!
        assertTrue(AppRun.waitFor { player.hasFrame })
        // no decoder under Robolectric: the chain stops at LkPlayer (no surface), so the snapshot is the black one
        player.enable = false
        val tile = txTile(m, "TX-1")
        val (x, y) = Pair(tile.width / 2f, tile.height / 2f)
        val t = android.os.SystemClock.uptimeMillis()
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue(player.enable)
    }

    /** The audio button of an audio-only TX opens its stream, and it stops by itself after about 5 s. */
    @Test
    fun audioOnlyTxPlaysAndStopsByItself() {
        val m = startPad(audio = true)
        val tx = audioTx!!
        txTile(m, "TX-A").findViewById<View>(R.id.audio).performClick()
        assertTrue(AppRun.waitFor(2000) { tx.viewers.isNotEmpty() })
        assertTrue(PlayerLiveData.get().audioIsPlay(2))
        AppRun.idle(3000)
        assertTrue(PlayerLiveData.get().audioIsPlay(2))
        assertTrue(AppRun.waitFor(6000) { !PlayerLiveData.get().audioIsPlay(2) && tx.viewers.isEmpty() })
    }

    /** The routing saved as a named mode is recalled from the mode list after the RX was switched elsewhere. */
    @Test
    fun savedRoutingModeIsRecalled() {
        val m = startPad()
        m.findViewById<View>(R.id.modeSetClick).performClick()
        popup().findViewById<View>(R.id.save).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et).setText("Morning")
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertEquals(m.getString(R.string.SaveSuccess), ShadowToast.getTextOfLatestToast())
        h.rx.info.groupId = 1 // switched on the device itself
        assertTrue(AppRun.waitFor { DeviceControl.get().rxList.any { it.groupId == 1 } })
        AppRun.idle(500)
        m.findViewById<View>(R.id.modeSetClick).performClick()
        AppRun.idle(300)
        val list = popup().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(2, list.adapter!!.itemCount) // "RX" title, "Morning"
        val mode = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Morning", mode.findViewById<TextView>(R.id.name).text)
        mode.findViewById<View>(R.id.container).performClick()
        assertTrue(AppRun.waitFor(3000) { h.rx.info.groupId == 0 })
    }

    /** Refresh empties the lists, finds the devices again and says so. */
    @Test
    fun refreshClearsAndFindsTheDevicesAgain() {
        val m = startPad()
        m.findViewById<View>(R.id.refreshClick).performClick()
        assertEquals(0, count(m, R.id.txRecycler) + count(m, R.id.recycler))
        assertTrue(AppRun.waitFor(10000) { count(m, R.id.txRecycler) == 1 && count(m, R.id.recycler) == 1 })
        assertTrue(AppRun.waitFor(3000) { ShadowToast.getTextOfLatestToast() == m.getString(R.string.RefreshSuccess) })
    }

    /** Settings opens the help pages and the privacy/service pages; each closes with its back button. */
    @Test
    fun helpAndPrivacyPagesFromSettings() {
        val m = startPad()
        m.findViewById<View>(R.id.settingClick).performClick()
        popup().findViewById<View>(R.id.hlepCenter).performClick()
        AppRun.idle(300)
        val help = m.getGuideFragment()!!
        assertNotNull(help.view!!.findViewById<RecyclerView>(R.id.recycler).adapter)
        help.view!!.findViewById<View>(R.id.back).performClick()
        AppRun.idle(300)
        assertNull(m.getGuideFragment())
        m.findViewById<View>(R.id.settingClick).performClick()
        popup().findViewById<View>(R.id.policy).performClick()
        AppRun.idle(300)
        val page = m.getPolicyFragment()!!.view!!
        val content = page.findViewById<TextView>(R.id.content)
        assertTrue(content.text.startsWith("iMMS Service Agreement"))
        page.findViewById<View>(R.id.userGuide).performClick()
        assertTrue(content.text.startsWith("iMMS Privacy Policy"))
        page.findViewById<View>(R.id.back).performClick()
        AppRun.idle(300)
        assertNull(m.getPolicyFragment())
        // the system back key closes the page too, and leaves the app running
        m.findViewById<View>(R.id.settingClick).performClick()
        popup().findViewById<View>(R.id.policy).performClick()
        AppRun.idle(300)
        assertNull(AppRun.exitStatusOf { m.onBackPressed() })
        AppRun.idle(300)
        assertNull(m.getPolicyFragment())
        assertFalse(m.isFinishing)
    }

    /** Quit releases the app and ends the process (System.exit is caught here, not run). */
    @Test
    fun quitFromSettingsFinishesAndExits() {
        val m = startPad()
        m.findViewById<View>(R.id.settingClick).performClick()
        val quit = popup().findViewById<View>(R.id.quit)
        assertEquals(View.VISIBLE, quit.visibility)
        assertEquals(0, AppRun.exitStatusOf { quit.performClick() })
        assertTrue(m.isFinishing)
    }
}
