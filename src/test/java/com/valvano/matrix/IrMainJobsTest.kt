package com.valvano.matrix

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.fragment.IrFragment
import com.valvano.stubs.Devices
import com.valvano.stubs.LoopbackDevice
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Controller mode from the start: Splash -> IrMainActivity (send keys), its editor IrActivity, leaving the mode. */
@RunWith(RobolectricTestRunner::class)
class IrMainJobsTest {
    /**
     * The heardIr override appends here and the waitFor checks read it, and both lock this list so
     * a check never reads it mid-append.
     */
    private val heard = mutableListOf<ByteArray>()
    /**
     * This is nullable so tearDown can skip it when the test failed before the listener was built.
     */
    private var ear: LoopbackDevice? = null

    @After
    fun tearDown() {
        ear?.stop()
        AppRun.stop()
    }

    /**
     * This only searches the most recently shown dialog, so it must be called after the click that
     * opened the wanted dialog.
     */
    private fun dlg(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)
    /**
     * The 600 ms idle lets the dialog, toast or activity that the click triggers appear before the
     * next lookup.
     */
    private fun click(v: View) { v.performClick(); AppRun.idle(600) }

    @Test
    fun sendKeysOpenEditorBehindPasswordAndLeave() {
        val app = RuntimeEnvironment.getApplication()
        val dao = AppDb.getKeyDao(app)
        // Clearing first makes the list below depend only on the two keys added here.
        dao.deleteAllKey()
        // The 40-byte code, holding values 0 to 39, is the only size the listener check accepts.
        dao.addKey(KeyModel("Power", ByteArray(40) { it.toByte() }, 6, 0, 0, "", 0, mac = byteArrayOf(0, 0x1c, 0x56, 1, 0, 2), txname = ""))
        dao.addKey(KeyModel("Uart", "AB".toByteArray(), 6, 1, 0, "", 1, mac = byteArrayOf(0, 0x1c, 0x56, 0, 0, 3), txname = ""))
        val h = Devices.startAll()
        ear = object : LoopbackDevice("127.0.0.9", 9099) {
            init { start() }
            override fun onPacket(data: ByteArray, host: String, port: Int) {}
            override fun heardIr(code: ByteArray) { synchronized(heard) { heard += code } }
        }
        MMKV.defaultMMKV().putBoolean("showIrMain", true)
        MMKV.defaultMMKV().putString("controlPwd", "1234")
        MMKV.defaultMMKV().putString("controlName", "Hall")
        val home = AppRun.start(pad = true, withDevices = false) as IrMainActivity
        // The home list must reach four entries before rows 1 and 3 are tapped; the editor check
        // filters out entries with cmdType 100, leaving only the seeded keys.
        assertTrue(AppRun.waitFor(15000) { home.allKeys.size == 4 })
        assertEquals("Hall", home.binding.tvTitle.text.toString())
        // send the stored keys: the IR code reaches the room through the TX, the UART text the RX
        val keys = home.binding.keyRv
        // The assertions that follow expect rows 1 and 3 to be the Power and Uart key buttons.
        for (i in listOf(1, 3)) {
            keys.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.btn).performClick()
            AppRun.idle(400)
        }
        // Comparing whole lists means exactly one 40-byte code must arrive; a repeat or a cut code
        // fails.
        assertTrue(AppRun.waitFor(3000) { synchronized(heard) { heard.map { it.size } == listOf(40) } })
        assertTrue(AppRun.waitFor(3000) { h.rx.uartOut.map { String(it) } == listOf("AB") })
        // the editor opens behind the control password only
        fun password(p: String) {
            click(home.binding.set)
            (dlg(R.id.pwd) as EditText).setText(p)
            click(dlg(R.id.confirm))
        }
        password("12")
        assertEquals(home.getString(R.string.passwordError), ShadowToast.getTextOfLatestToast())
        // peek does not consume the start, so the start caused by the right password is still the
        // next one that AppRun.next sees.
        assertNull(shadowOf(home).peekNextStartedActivity())
        password("1234")
        val editor = AppRun.next(home) as IrActivity
        AppRun.idle(1000)
        val panel = editor.supportFragmentManager.findFragmentById(R.id.content) as IrFragment
        assertEquals(listOf("Power", "Uart"), panel.allKeys.filter { it.cmdType != 100 }.map { it.name })
        // leave controller mode: untick "main screen", close the editor; back home the app restarts into the matrix
        val check = panel.requireView().findViewById<CheckBox>(R.id.mainScreenCheck)
        // It starts ticked because showIrMain was stored as true before the start.
        assertTrue(check.isChecked)
        click(check)
        click(panel.requireView().findViewById(R.id.back))
        assertTrue(editor.isFinishing)
        // Resuming home after the editor finished is what triggers the restart, which shows up as
        // a started ProcessPhoenix activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home)
        val phoenix = shadowOf(home).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, phoenix.component!!.className)
        // ProcessPhoenix carries the intents to relaunch in this extra, and single() demands
        // exactly one.
        val restart = phoenix.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        // Building the restart intent replays the cold start without ending the test process.
        val splash = AppRun.build(restart)
        AppRun.idle(2500)
        // With the box unticked, the splash now routes to MatrixActivity instead of
        // IrMainActivity.
        assertEquals(MatrixActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
