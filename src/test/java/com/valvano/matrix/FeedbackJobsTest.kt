package com.valvano.matrix

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.matrix.util.FeedBackHttp
import com.valvano.stubs.FeedbackServer
import com.valvano.testsupport.AppRun
import com.valvano.video.LkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Tablet feedback from settings and the periodic alive report, received by the feedback stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedbackJobsTest {
    /**
     * A fixed port, opened when the test instance is created, so each test gets its own server.
     */
    private val server = FeedbackServer(18888)
    /**
     * The configured URL is kept here so tearDown can restore it.
     */
    private val url = LkConfig.feedbackUrl

    @Before
    fun setUp() {
        LkConfig.feedbackUrl = server.url()
    }

    @After
    fun tearDown() {
        AppRun.stop()
        server.stop()
        LkConfig.feedbackUrl = url
    }

    /**
     * Unlike the account tests, this helper taps the pop-up entry without checking that it is
     * visible.
     */
    private fun setting(m: MatrixActivity, id: Int) {
        m.findViewById<View>(R.id.settingClick).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        AppRun.idle(200)
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun feedbackFromSettings() {
        val m = AppRun.start(pad = true) as MatrixActivity
        setting(m, R.id.feedback)
        dialog().findViewById<EditText>(R.id.feedbackEt)!!.setText("tablet: wall tiles overlap")
        dialog().findViewById<EditText>(R.id.emailEt)!!.setText("t@example.com")
        dialog().findViewById<View>(R.id.confirm)!!.performClick()
        // The success toast is shown at once, before the server has the form, so receipt is
        // awaited separately.
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(AppRun.waitFor { server.received.isNotEmpty() })
        val form = server.received[0]
        assertEquals("tablet: wall tiles overlap", form["content"])
        assertEquals("t@example.com", form["email"])
        assertEquals("1.0", form["version"])
        // The form's unique_id has to equal the uniqueID that MMKV holds.
        assertEquals(MMKV.defaultMMKV().getString("uniqueID", ""), form["unique_id"])
        // the server's code 1 clears the pending message
        assertTrue(AppRun.waitFor { MMKV.defaultMMKV().getString("feedbackmsg", "x") == "" })
    }

    /** A message the server never took (sent while offline) goes again with the report the app sends on start. */
    @Test
    fun aliveReportResendsPending() {
        // The pending message and uniqueID are stored before start, so the start-up report finds
        // them.
        MMKV.defaultMMKV().putString("feedbackmsg", "left from last time")
        MMKV.defaultMMKV().putString("uniqueID", "u-1")
        MMKV.defaultMMKV().putString("feedbackData", "{}")
        FeedBackHttp.lastSendTime = 0 // a minute has gone since the last send (the limit is per process)
        AppRun.start(pad = true)
        assertTrue(AppRun.waitFor { server.received.isNotEmpty() })
        assertEquals("left from last time", server.received[0]["content"])
        assertEquals("u-1", server.received[0]["unique_id"])
        assertTrue(AppRun.waitFor { MMKV.defaultMMKV().getString("feedbackmsg", "x") == "" })
    }
}
