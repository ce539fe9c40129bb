package com.valvano.phone

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.matrix.ui.RxProView
import com.valvano.stubs.Devices
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The phone screen (MainActivity) run from the start, one test per job, with the device stand-ins on loopback. */
@RunWith(RobolectricTestRunner::class)
class PhoneJobsTest {
    private lateinit var h: Devices.Handles
    private lateinit var m: MainActivity
    private fun <T : View> v(id: Int): T = m.findViewById(id)
    private val tx get() = v<RecyclerView>(R.id.txRecycler)
    private val rx get() = v<RecyclerView>(R.id.rxTvRecycler)

    @Before
    fun start() {
        h = Devices.startAll()
        m = AppRun.start(pad = false, withDevices = false) as MainActivity
        assertTrue(AppRun.waitFor(10000) { tx.adapter!!.itemCount == 1 && rx.adapter!!.itemCount == 1 })
        AppRun.idle(500)
    }

    @After
    fun tearDown() = AppRun.stop()

    /** Drags the TX tile vertically (OnItemTouchTx) and drops it at (x, y). */
    private fun dragTxTo(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        fun ev(a: Int, ex: Float, ey: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), a, ex, ey, 0)
            .also { tx.dispatchTouchEvent(it); AppRun.idle(50) }
        ev(MotionEvent.ACTION_DOWN, 100f, 300f)
        for (i in 1..4) ev(MotionEvent.ACTION_MOVE, 100f + (x - 100f) * i / 4, 300f + (y - 300f) * i / 4)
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
        refreshClearsAndFindsTheDevicesAgain()
    }

    private fun discoverListsTxRxAndRxPro() {
        assertEquals("TX-1", tx.getChildAt(0).findViewById<TextView>(R.id.tv).text)
        assertEquals("RX ID:01 (RX-1)", rx.getChildAt(0).findViewById<TextView>(R.id.tvName).text)
        assertTrue(AppRun.waitFor { v<RecyclerView>(R.id.rxProRecycle).adapter!!.itemCount == 1 })
    }

    private fun dragTxOntoRxSwitchesIt() {
        dragTxTo(100f, 20f)
        assertTrue(AppRun.waitFor(3000) { h.rx.info.groupId == 1 })
        assertTrue(AppRun.waitFor(3000) { rx.getChildAt(0).findViewById<TextView>(R.id.tvInfo).text == "From TX ID:01 (TX-1)" })
    }

    private fun rxProWindowLayoutsAndVolume() {
        v<View>(R.id.rxPro).performClick()
        v<RecyclerView>(R.id.rxProRecycle).getChildAt(0).findViewById<View>(R.id.name).performClick()
        AppRun.idle(1500)
        val pv = v<RxProView>(R.id.rxProView)
        assertEquals(View.VISIBLE, pv.visibility)
        v<View>(R.id.fullSreen4).performClick()
        assertTrue(AppRun.waitFor(3000) { h.rxPro.windows.values.count { it.count == 2 && it.width > 0 } == 4 })
        dragTxTo(5f, 5f)
        assertTrue(AppRun.waitFor(8000) { h.rxPro.windows[0]!!.gruopId == 1 })
        v<View>(R.id.nine).performClick()
        assertTrue(AppRun.waitFor(3000) { h.rxPro.windows.values.all { it.count == 3 } })
        v<View>(R.id.volIv).performClick()
        val sb = v<SeekBar>(R.id.seek_bar)
        assertEquals(View.VISIBLE, sb.visibility)
        shadowOf(sb).onSeekBarChangeListener.onProgressChanged(sb, 7, true)
        assertTrue(AppRun.waitFor(3000) { h.rxPro.info.volNum == 7 })
        v<View>(R.id.rxName).performClick()
        assertEquals(View.GONE, pv.visibility)
        assertEquals(View.VISIBLE, rx.visibility)
    }

    private fun refreshClearsAndFindsTheDevicesAgain() {
        v<View>(R.id.refreshLL).performClick()
        assertEquals(0, tx.adapter!!.itemCount)
        assertEquals(0, rx.adapter!!.itemCount)
        assertTrue(AppRun.waitFor(10000) { tx.adapter!!.itemCount == 1 && rx.adapter!!.itemCount == 1 })
    }
}
