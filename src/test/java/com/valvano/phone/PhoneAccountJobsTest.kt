/*
 * Drives one MainActivity start through two phone jobs in a fixed order: logging in as an account
 * the app takes from the running devices, then sending feedback from the settings popup to a local
 * FeedbackServer. For the test, LkConfig's feedback URL points at that server, and tearDown puts
 * it back after stopping the app and the server. dialog() always looks up the newest dialog
 * Robolectric has recorded. Each step therefore works on the dialog that the previous click
 * opened.
 */
package com.valvano.phone

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.stubs.Devices
import com.valvano.stubs.FeedbackServer
import com.valvano.testsupport.AppRun
import com.valvano.video.LkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Phone log-in (LoginDialogVertical) and feedback from the phone's settings, from the start on one MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PhoneAccountJobsTest {
    /**
     * Created for each test instance; tearDown stops it.
     */
    private val server = FeedbackServer(18888)
    /**
     * Kept so that tearDown can restore the global URL, which phoneLogInAndFeedback replaces with
     * the server's.
     */
    private val url = LkConfig.feedbackUrl

    @After
    fun tearDown() {
        AppRun.stop()
        server.stop()
        LkConfig.feedbackUrl = url
    }

    /**
     * Looked up on every call instead of being cached, so a dialog opened by a later click is
     * found; the cast fails if the newest dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Fills both fields, confirms, then idles 200 ms so the check and any toast have happened
     * before the caller asserts.
     */
    private fun logIn(name: String, pwd: String) {
        dialog().findViewById<EditText>(R.id.name)!!.setText(name)
        dialog().findViewById<EditText>(R.id.pwd)!!.setText(pwd)
        dialog().findViewById<View>(R.id.confirm)!!.performClick()
        AppRun.idle(200)
    }

    /**
     * Row count of the TX list, used to tell which devices the current account can see.
     */
    private fun txRows(m: MainActivity) = m.findViewById<RecyclerView>(R.id.txRecycler).adapter!!.itemCount

    /** One MainActivity start for both jobs (a second start in one JVM finds no devices, see PhoneJobsTest). */
    @Test
    fun phoneLogInAndFeedback() {
        // Set before the app starts, so the feedback post in the settings step goes to the local
        // server.
        LkConfig.feedbackUrl = server.url()
        // The devices hold the account boss/secret1, which the log-in step types in later.
        Devices.startAll("boss", "secret1")
        val m = AppRun.start(pad = false, withDevices = false) as MainActivity
        // Three seconds let the app find the devices before the first assertion.
        AppRun.idle(3000)
        logInLearnedFromTheDevices(m)
        feedbackFromSettings(m)
    }

    private fun logInLearnedFromTheDevices(m: MainActivity) {
        assertEquals(0, txRows(m)) // boss's devices stay hidden until boss logs in
        m.findViewById<View>(R.id.userLL).performClick()
        // A wrong password leaves the dialog open with an error toast, so the retry below fills
        // the same dialog again.
        logIn("boss", "wrongpw")
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog().isShowing)
        logIn("boss", "secret1") // boss was learned from the devices (MainActivity's AcountUtil)
        assertFalse(dialog().isShowing)
        assertEquals("boss", m.findViewById<TextView>(R.id.user).text)
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.user).visibility)
        m.findViewById<View>(R.id.refreshLL).performClick() // the phone lists boss's devices after a refresh
        // Polls until the refreshed list shows exactly one TX row.
        assertTrue(AppRun.waitFor { txRows(m) == 1 })
    }

    private fun feedbackFromSettings(m: MainActivity) {
        m.findViewById<View>(R.id.settingLL).performClick()
        // The settings menu is a PopupWindow, so the feedback entry is found through the
        // application shadow's latest popup, not through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.feedback).performClick()
        AppRun.idle(200)
        dialog().findViewById<EditText>(R.id.feedbackEt)!!.setText("phone: the RX list is empty")
        dialog().findViewById<View>(R.id.confirm)!!.performClick()
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast())
        // The toast shows first, but the post reaches the server on another thread, hence the
        // wait.
        assertTrue(AppRun.waitFor { server.received.isNotEmpty() })
        assertEquals("phone: the RX list is empty", server.received[0]["content"])
        // data arrives as a JSON string; once Gson has parsed it, width is compared as the text
        // 720, so the app sends it as a JSON string.
        assertEquals("720", Gson().fromJson(server.received[0]["data"], Map::class.java)["width"]) // the phone's screen
        // After the send, the saved draft under feedbackmsg must become empty; the default x tells
        // a missing key apart from an empty value.
        assertTrue(AppRun.waitFor { MMKV.defaultMMKV().getString("feedbackmsg", "x") == "" })
    }
}
