package com.valvano.matrix

import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.stubs.MatrixDevice
import com.valvano.stubs.Room
import com.valvano.stubs.RxProDevice
import com.valvano.matrix.ui.RxProView
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Tablet (MatrixActivity) jobs run from the start with the device stand-ins on loopback. */
@RunWith(RobolectricTestRunner::class)
class TabletJobsTest {
    @After
    fun tearDown() = AppRun.stop()

    private fun count(m: MatrixActivity, id: Int) = m.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** M1-M3: the first-run key-lock dialog, then TX, RX, RxPro and NVR listed; a TX that stops answering goes. */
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

    /** M8-M10: choose the RxPro, its 1/4/9 layouts, and its volume reaching the box. */
    @Test
    fun rxProMultiviewLayoutsAndVolume() {
        val m = AppRun.start(pad = true) as MatrixActivity
        assertTrue(AppRun.waitFor { count(m, R.id.rxProRecycle) == 2 })
        val pro = Room.devices.filterIsInstance<RxProDevice>().first()
        m.findViewById<RecyclerView>(R.id.rxProRecycle).getChildAt(0).findViewById<View>(R.id.name).performClick()
        AppRun.idle(1000)
        val view = m.findViewById<RxProView>(R.id.rxproView)
        assertEquals(View.VISIBLE, view.visibility)
        m.findViewById<View>(R.id.fullSreen4).performClick()
        assertEquals(2, view.spanCount)
        m.findViewById<View>(R.id.nine).performClick()
        assertEquals(3, view.spanCount)
        m.findViewById<View>(R.id.fullSreen).performClick()
        assertEquals(1, view.spanCount)
        val bar = m.findViewById<SeekBar>(R.id.seek_bar)
        val y = bar.height / 2f
        touch(bar, MotionEvent.ACTION_DOWN, 1f, y)
        touch(bar, MotionEvent.ACTION_MOVE, bar.width * 0.6f, y)
        touch(bar, MotionEvent.ACTION_UP, bar.width * 0.6f, y)
        assertTrue(bar.progress > 0)
        assertTrue(AppRun.waitFor { pro.info.volNum == bar.progress })
    }
}
