/*
 * Runs the phone screen's jobs in one fixed sequence on a single start of MainActivity: setup
 * starts the devices, opens the phone-sized app and waits until one TX and one RX are listed. Each
 * private step leaves the screen in the state the next one expects. For example, the RxPro step
 * ends by showing the RX list again before refresh is tried. Drags go to the window's decor view
 * at window points computed by at(), so the app's own touch handling decides where a drop lands.
 * The audio TX made mid-run is kept in audioTx so tearDown can stop it.
 */
package com.valvano.phone

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.matrix.TabletJobsTest
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.ui.RxProView
import com.valvano.stubs.Devices
import com.valvano.stubs.MatrixDevice
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone screen (MainActivity) run from the start, one test per job, with the device stand-ins on loopback. */
@RunWith(RobolectricTestRunner::class)
class PhoneJobsTest {
    private lateinit var h: Devices.Handles
    private lateinit var m: MainActivity
    /**
     * Set only by the audio step; it stays null if the sequence fails earlier, and tearDown then
     * skips it.
     */
    private var audioTx: MatrixDevice? = null
    private fun <T : View> v(id: Int): T = m.findViewById(id)
    private val tx get() = v<RecyclerView>(R.id.txRecycler)
    private val rx get() = v<RecyclerView>(R.id.rxTvRecycler)

    @Before
    fun start() {
        h = Devices.startAll()
        m = AppRun.start(pad = false, withDevices = false) as MainActivity
        // Both lists must hold exactly one device before any step runs, with up to 10 s allowed.
        assertTrue(AppRun.waitFor(10000) { tx.adapter!!.itemCount == 1 && rx.adapter!!.itemCount == 1 })
        // More looper time after the counts match, before the steps read rows through getChildAt.
        AppRun.idle(500)
    }

    @After
    fun tearDown() {
        // audioTx is built directly instead of through Devices.startAll, so it is stopped here on
        // its own before the rest.
        audioTx?.stop()
        AppRun.stop()
    }

    /** The window point at fractions (fx, fy) of [v]'s width and height. */
    private fun at(v: View, fx: Float = 0.5f, fy: Float = 0.5f): Pair<Float, Float> {
        val p = IntArray(2).also { v.getLocationInWindow(it) }
        // Adds fx and fy of the view's size to its window position; a 100 x 40 view at (10, 200)
        // with 0.5, 0.5 gives (60, 220).
        return (p[0] + v.width * fx) to (p[1] + v.height * fy)
    }

    /** Drags the TX tile from its centre through the window, as a finger does (OnItemTouchTx), and drops it on [to]. */
    private fun dragTxTo(to: Pair<Float, Float>) {
        val (x0, y0) = at(tx.getChildAt(0))
        val (x, y) = to
        val t = SystemClock.uptimeMillis()
        // Points are already window points and go straight to the decor view, so no offset is
        // applied as in the wall drag.
        fun ev(a: Int, ex: Float, ey: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), a, ex, ey, 0)
            .also { m.window.decorView.dispatchTouchEvent(it); AppRun.idle(50) }
        ev(MotionEvent.ACTION_DOWN, x0, y0)
        for (i in 1..4) ev(MotionEvent.ACTION_MOVE, x0 + (x - x0) * i / 4, y0 + (y - y0) * i / 4)
        ev(MotionEvent.ACTION_UP, x, y)
    }

    /**
     * One start for all jobs: a second MainActivity start in the same JVM finds no devices (static singletons of
     * DeviceControl/MultiviewLiveData keep the first run's state), so the jobs run in order on one start.
     */
    @Test
    fun phoneJobsFromTheStart() {
        discoverListsTxRxAndRxPro()
        dragTxOntoRxSwitchesIt()
        rxProWindowLayoutsAndVolume()
        // Refresh clears both lists, and rediscovery must list the devices again before the audio
        // step waits for a second TX.
        refreshClearsAndFindsTheDevicesAgain()
        audioMonitorStopsByItself()
        chooseNvrThenRxList()
        settingsVersionPolicyAndHelp()
        quitFinishesAndExits()
    }

    private fun discoverListsTxRxAndRxPro() {
        assertEquals("TX-1", tx.getChildAt(0).findViewById<TextView>(R.id.tv).text)
        assertEquals("RX ID:01 (RX-1)", rx.getChildAt(0).findViewById<TextView>(R.id.tvName).text)
        assertTrue(AppRun.waitFor { v<RecyclerView>(R.id.rxProRecycle).adapter!!.itemCount == 1 })
    }

    private fun dragTxOntoRxSwitchesIt() {
        dragTxTo(at(rx.getChildAt(0)))
        // Dropping TX-1 on the RX tile must set that RX's groupId to 1, after which its tile reads
        // "From TX ID:01 (TX-1)".
        assertTrue(AppRun.waitFor(3000) { h.rx.info.groupId == 1 })
        assertTrue(AppRun.waitFor(3000) { rx.getChildAt(0).findViewById<TextView>(R.id.tvInfo).text == "From TX ID:01 (TX-1)" })
    }

    private fun rxProWindowLayoutsAndVolume() {
        v<View>(R.id.rxPro).performClick()
        // Opens the only RxPro entry; 1.5 s of looper and clock time lets the RxProView come up
        // before it is checked.
        v<RecyclerView>(R.id.rxProRecycle).getChildAt(0).findViewById<View>(R.id.name).performClick()
        AppRun.idle(1500)
        val pv = v<RxProView>(R.id.rxProView)
        assertEquals(View.VISIBLE, pv.visibility)
        v<View>(R.id.fullSreen4).performClick()
        // After fullSreen4, all four windows of h.rxPro must report count 2 and a positive width.
        assertTrue(AppRun.waitFor(3000) { h.rxPro.windows.values.count { it.count == 2 && it.width > 0 } == 4 })
        // Drops at a point a quarter across and down the view; the check then expects window 0 to
        // carry group 1.
        dragTxTo(at(pv, 0.25f, 0.25f))
        assertTrue(AppRun.waitFor(8000) { h.rxPro.windows[0]!!.gruopId == 1 })
        AppRun.idle(500) // a window sends at most once per 40 ms: a tap right after the drop would be dropped
        v<View>(R.id.nine).performClick()
        // nine must set count 3 on every window.
        assertTrue(AppRun.waitFor(3000) { h.rxPro.windows.values.all { it.count == 3 } })
        v<View>(R.id.volIv).performClick()
        val sb = v<SeekBar>(R.id.seek_bar)
        assertEquals(View.VISIBLE, sb.visibility)
        // The seek bar listener is called directly with progress 7 and fromUser true, and the
        // RxPro device must then report volume 7.
        shadowOf(sb).onSeekBarChangeListener.onProgressChanged(sb, 7, true)
        assertTrue(AppRun.waitFor(3000) { h.rxPro.info.volNum == 7 })
        // Tapping the RX name hides the RxPro view and shows the RX list again, which the later
        // steps rely on.
        v<View>(R.id.rxName).performClick()
        assertEquals(View.GONE, pv.visibility)
        assertEquals(View.VISIBLE, rx.visibility)
    }

    private fun refreshClearsAndFindsTheDevicesAgain() {
        v<View>(R.id.refreshLL).performClick()
        // Both lists are empty straight after the tap, before any device has answered again.
        assertEquals(0, tx.adapter!!.itemCount)
        assertEquals(0, rx.adapter!!.itemCount)
        assertTrue(AppRun.waitFor(10000) { tx.adapter!!.itemCount == 1 && rx.adapter!!.itemCount == 1 })
    }

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** An audio-only TX (audio-sample feature) found later; its audio button plays it for 5 s, then it stops. */
    private fun audioMonitorStopsByItself() {
        val a = MatrixDevice("127.0.0.6", true, "TX-A", 2, 0).apply { info.feature = 0x1410F2 }
        audioTx = a
        assertTrue(AppRun.waitFor(10000) { tx.adapter!!.itemCount == 2 })
        AppRun.idle(500)
        // The new tile is found by its label instead of by its index.
        val tile = (0 until tx.childCount).map { tx.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv).text == "TX-A" }
        tile.findViewById<View>(R.id.audio).performClick()
        // Within 2 s, playback for id 2 must start and the TX must have gained a viewer.
        assertTrue(AppRun.waitFor(2000) { a.viewers.isNotEmpty() && PlayerLiveData.get().audioIsPlay(2) })
        AppRun.idle(3000)
        assertTrue(PlayerLiveData.get().audioIsPlay(2))
        // Still playing after 3 s, then within a further 6 s it must stop by itself and drop its
        // viewers, which brackets the 5 s limit.
        assertTrue(AppRun.waitFor(6000) { !PlayerLiveData.get().audioIsPlay(2) && a.viewers.isEmpty() })
    }

    /** NVR only takes the selection (no NVR view on the phone); the RX name brings the RX list back. */
    private fun chooseNvrThenRxList() {
        v<View>(R.id.nvr).performClick()
        assertTrue(v<View>(R.id.nvr).isSelected)
        assertFalse(v<View>(R.id.rxName).isSelected || v<View>(R.id.rxPro).isSelected)
        v<View>(R.id.rxName).performClick()
        assertTrue(v<View>(R.id.rxName).isSelected && !v<View>(R.id.nvr).isSelected)
        assertEquals(View.VISIBLE, rx.visibility)
    }

    /** Settings shows the version, opens the policy pages (PolicyFragment3) and help; each closes with back. */
    private fun settingsVersionPolicyAndHelp() {
        v<View>(R.id.settingLL).performClick()
        // The settings popup must show version 1.0.
        assertEquals("1.0", popup().findViewById<TextView>(R.id.version).text)
        popup().findViewById<View>(R.id.policy).performClick()
        AppRun.idle(300)
        // policyFragment is set while the page shows and becomes null after back, which is
        // asserted below.
        val policy = m.policyFragment!!.view!!
        assertTrue(policy.findViewById<TextView>(R.id.content).text.startsWith("iMMS Service Agreement"))
        policy.findViewById<View>(R.id.back).performClick()
        AppRun.idle(300)
        assertNull(m.policyFragment)
        v<View>(R.id.settingLL).performClick()
        popup().findViewById<View>(R.id.hlepCenter).performClick()
        AppRun.idle(300)
        m.guideFragment!!.view!!.findViewById<View>(R.id.back).performClick()
        AppRun.idle(300)
        assertNull(m.guideFragment)
    }

    /** P11 quit: finishes and ends the process (System.exit caught, not run). */
    private fun quitFinishesAndExits() {
        AppRun.idle(300) // the menu ignores a tap within 200 ms of its last dismissal
        v<View>(R.id.settingLL).performClick()
        val quit = popup().findViewById<View>(R.id.quit)
        // The quit tap must ask for exit status 0; exitStatusOf stops that exit and returns it,
        // and the activity must be finishing.
        assertEquals(0, AppRun.exitStatusOf { quit.performClick() })
        assertTrue(m.isFinishing)
    }
}
