package com.valvano.matrix

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = AppRun.stop()

    @Test
    fun padStartListsTheDevices() {
        val matrix = AppRun.start(pad = true) as MatrixActivity
        // TX and RX tiles live in separate recyclers, so each count is polled on its own.
        assertTrue(AppRun.waitFor { matrix.findViewById<RecyclerView>(R.id.txRecycler).adapter!!.itemCount == 1 })
        assertTrue(AppRun.waitFor { matrix.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 1 })
    }

    /** Ticks the boxes asked for in the privacy dialog of a first start and presses "agree". */
    private fun agree(service: Boolean, privacy: Boolean): View {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Each click toggles its box. In the pad test the first call ticks only the service box
        // and gets the refusal toast, and the second ticks only the privacy box, so both boxes end
        // up ticked and the dialog proceeds.
        if (service) dialog.findViewById<View>(R.id.cbClick).performClick()
        if (privacy) dialog.findViewById<View>(R.id.cbClick2).performClick()
        dialog.findViewById<View>(R.id.confirm).performClick()
        // The short idle lets the toast or the dismissal happen before the caller asserts.
        AppRun.idle(100)
        return dialog.window!!.decorView
    }

    @Test
    fun padFirstStartAgreesThenGuideThenMatrix() {
        val splash = AppRun.start(pad = true, withDevices = false, firstStart = true) as SplashActivity
        agree(service = true, privacy = false)
        assertEquals("Please agree to all agreements", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity consumes what it returns, so null here means nothing has been
        // started since the dialog appeared.
        assertNull(shadowOf(splash).nextStartedActivity)
        agree(service = false, privacy = true)
        val pager = splash.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(View.VISIBLE, pager.visibility)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Jumping to the last guide page is what starts MatrixActivity; earlier pages start
        // nothing.
        pager.currentItem = pager.adapter!!.count - 1
        AppRun.idle(100)
        assertEquals(MatrixActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneFirstStartAgreesThenMain() {
        val splash = AppRun.start(pad = false, withDevices = false, firstStart = true)
        agree(service = true, privacy = true)
        // The phone path goes straight to MainActivity with no guide pager in between.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun policyLinksShowPolicyAndService() {
        val splash = AppRun.start(pad = true, withDevices = false, firstStart = true)
        val dialog = ShadowDialog.getLatestDialog()
        fun open(link: Int): String {
            dialog.findViewById<View>(link).performClick()
            // Each call consumes the one activity started by its link, so the two calls read
            // separate pages.
            val policy: Activity = AppRun.next(splash)!!
            AppRun.idle(100)
            return policy.findViewById<TextView>(R.id.content).text.toString()
        }
        assertTrue(open(R.id.tvPolicy).contains("iMMS Privacy Policy"))
        assertTrue(open(R.id.tv_service).contains("iMMS Service Agreement"))
    }

    @Test
    fun showIrMainOpensIrMain() {
        // This must be stored before the start, because the start itself reads it to choose the
        // first screen.
        MMKV.defaultMMKV().putBoolean("showIrMain", true)
        assertTrue(AppRun.start(pad = true, withDevices = false) is IrMainActivity)
    }
}
