package com.valvano.matrix

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.matrix.adapter.RemoteDeviceAdapter
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.fragment.IrFragment
import com.valvano.stubs.Devices
import com.valvano.stubs.LoopbackDevice
import com.valvano.stubs.Room
import com.valvano.testsupport.AppRun
import com.valvano.video.command.DeviceControl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** IR / key-panel jobs from the start: MatrixActivity -> device manager (IrFragment), IrMainActivity, IrActivity. */
// learning first: after an earlier app start in the same JVM the RX capture ends at once in "timeout" (open)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class IrJobsTest {
    /**
     * IR codes reach the ear on its own thread, so every read and write of this list holds its
     * lock.
     */
    private val heard = mutableListOf<ByteArray>()
    private var ear: LoopbackDevice? = null
    private lateinit var h: Devices.Handles
    /**
     * MACs the seeded keys are bound to: tx for the IR key sent through the TX, rx for the UART
     * and GPIO keys, pro for the RxPro's IR key.
     */
    private val tx = byteArrayOf(0x00, 0x1c, 0x56, 1, 0, 2)
    private val rx = byteArrayOf(0x00, 0x1c, 0x56, 0, 0, 3)
    private val pro = byteArrayOf(0x00, 0x1c, 0x56, 10, 0, 4)
    private val dao get() = AppDb.getKeyDao(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        // The ear exists only once panel() has run, so it is still null if a test fails before
        // that.
        ear?.stop()
        // after a restart the old process is gone; here its MatrixActivity, closed last, would drop the new scan's
        // DeviceControl instance and leave that scan running: stop the current one first
        DeviceControl.get().stopScan()
        AppRun.stop()
    }

    /** Starts the app with the stand-ins (and an IR "ear" hearing what they send) and opens the device manager. */
    private fun panel(): Pair<MatrixActivity, IrFragment> {
        h = Devices.startAll()
        // one window on the RxPro: MatrixActivity.setRxproInfos reads infos[0] (fails on an empty list; not an IR job)
        h.rxPro.windows[0] = com.valvano.video.model.PlayerInfo(index = 0, count = 1)
        ear = object : LoopbackDevice("127.0.0.9", 9099) {
            init { start() }
            override fun onPacket(data: ByteArray, host: String, port: Int) {}
            override fun heardIr(code: ByteArray) { synchronized(heard) { heard += code } }
        }
        val matrix = AppRun.start(pad = true, withDevices = false) as MatrixActivity
        // Three devices (TX, RX, RxPro), which the device list below also shows.
        assertTrue(AppRun.waitFor(15000) { DeviceControl.get().getIcDeviceList().size == 3 })
        matrix.findViewById<View>(R.id.deviceManagerClick).performClick()
        // Lets the fragment inflate and bind before its lists and keys are read.
        AppRun.idle(500)
        return matrix to matrix.getIrFragment()!!
    }

    private fun rv(f: IrFragment, id: Int) = f.requireView().findViewById<RecyclerView>(id)
    private fun item(r: RecyclerView, i: Int) = r.findViewHolderForAdapterPosition(i)!!.itemView
    private fun key(f: IrFragment, i: Int) = item(rv(f, R.id.keyRv), i).findViewById<TextView>(R.id.btn)
    private fun dlg(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)
    private fun dlgText(id: Int) = (dlg(id) as TextView).text.toString()
    private fun click(v: View) { v.performClick(); AppRun.idle(600) }
    private fun seed(name: String, code: ByteArray, seq: Int, type: Int, mac: ByteArray) =
        dao.addKey(KeyModel(name, code, 6, seq, 0, "", type, mac = mac, txname = ""))

    @Test
    fun browseDevicesAndSendKeys() {
        dao.deleteAllKey()
        seed("Power", ByteArray(40) { it.toByte() }, 0, 0, tx)
        seed("Uart", "AB".toByteArray(), 1, 1, rx)
        seed("Gpio", byteArrayOf(1, 1), 2, 3, rx)
        seed("ProIr", ByteArray(40) { 7 }, 3, 0, pro)
        val (_, f) = panel()
        assertEquals(3, rv(f, R.id.recyclerDevice).adapter!!.itemCount)
        // Rows with cmdType 100 are device headers placed before each device's keys: TX, Power(0);
        // RX, Uart(1), Gpio(3); RxPro, ProIr(0).
        assertEquals(listOf(100, 0, 100, 1, 3, 100, 0), f.allKeys.map { it.cmdType })
        // Positions 1, 3, 4 and 6 are the four keys; 0, 2 and 5 are headers.
        for (i in listOf(1, 3, 4, 6)) { key(f, i).performClick(); AppRun.idle(400) }
        // Only Power (through the TX) and ProIr (through the RxPro) are sent as IR; Uart and Gpio
        // go to the RX instead.
        assertTrue(AppRun.waitFor(3000) { synchronized(heard) { heard.size == 2 } })
        assertEquals(listOf(40, 40), heard.map { it.size })
        // Uart must arrive as the text "AB" and Gpio must leave the RX's GPIO entry 1 at 1.
        assertTrue(AppRun.waitFor(3000) { h.rx.uartOut.map { String(it) } == listOf("AB") && h.rx.gpio[1].toInt() == 1 })
    }

    /** Picks device [device], opens "add key", names it and starts IR learning; [hear] is then sent by another box. */
    private fun learn(f: IrFragment, device: Int, name: String, hear: ByteArray?, wait: Long): String {
        // [device] is the position in the device list: 0 TX, 1 RX, 2 RxPro.
        click(item(rv(f, R.id.recyclerDevice), device).findViewById(R.id.container))
        click(f.requireView().findViewById(R.id.addKey))
        (dlg(R.id.nameEt) as EditText).setText(name)
        click(dlg(R.id.learn))
        // The code is sent only after learning has started, so the capture is already listening;
        // null sends nothing.
        if (hear != null) Room.emitIr(null, hear)
        AppRun.idle(wait)
        // The learn button's text is the result: "Success" or the time-out string.
        return dlgText(R.id.learn)
    }

    @Test
    fun addLearnEditDeleteAndSortKeys() {
        dao.deleteAllKey()
        seed("A", "A".toByteArray(), 0, 1, rx)
        seed("B", "B".toByteArray(), 1, 1, rx)
        val (m, f) = panel()
        // 120 bytes, longer than the 40-byte codes, and compared byte for byte after storing and
        // after the edit.
        val code = ByteArray(120) { (it * 3).toByte() }
        // learn from the RX, and from the RxPro (its dialog time-out must not undo the success)
        assertEquals("Success", learn(f, 1, "Vol+", code, 1500))
        click(dlg(R.id.ok))
        // The 11 s wait outlasts the RxPro dialog's time-out, so a time-out that undid the success
        // would show here.
        assertEquals("Success", learn(f, 2, "ProKey", code, 11000))
        click(dlg(R.id.ok))
        // Nothing is sent: after 11.5 s the button shows the time-out text and the dialog is
        // closed with cancel.
        assertEquals(m.getString(R.string.irLearnTimeout), learn(f, 0, "none", null, 11500))
        click(dlg(R.id.cancel))
        // Names may look like "x(name-y)"; keeping the part between "(" and "-" gives the plain
        // name, and names without them pass through unchanged.
        assertEquals(listOf("RX", "A", "B", "Vol+", "RxPro", "ProKey"), f.allKeys.map { it.name.substringAfter("(").substringBefore("-") })
        assertTrue(dao.getAllKey().first { it.name == "ProKey" }.keyCode!!.contentEquals(code))
        // edit B, delete Vol+
        key(f, 2).performLongClick(); AppRun.idle(400)
        click(dlg(R.id.edit))
        (dlg(R.id.nameEt) as EditText).setText("B2")
        click(dlg(R.id.ok))
        // edit the learned IR key without learning it again: it keeps its code
        key(f, 3).performLongClick(); AppRun.idle(400)
        click(dlg(R.id.edit))
        (dlg(R.id.nameEt) as EditText).setText("Vol2")
        click(dlg(R.id.ok))
        assertTrue(dao.getAllKey().first { it.name == "Vol2" }.keyCode!!.contentEquals(code))
        // After the rename, position 3 holds Vol2.
        key(f, 3).performLongClick(); AppRun.idle(400)
        click(dlg(R.id.delete))
        click(dlg(R.id.confirm))
        assertEquals(setOf("A", "B2", "ProKey"), dao.getAllKey().map { it.name }.toSet())
        // sort: drag A onto B2, then save
        click(f.requireView().findViewById(R.id.save))
        val keys = rv(f, R.id.keyRv)
        // After the delete the rows are RX header 0, A 1, B2 2.
        val a = key(f, 1); val b = item(keys, 2)
        // All events share one down time, so they form a single gesture.
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, x: Float, y: Float) = keys.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
        val ax = item(keys, 1).left + 5f; val ay = item(keys, 1).top + 5f
        // Held for 800 ms, past the long-press time, before moving.
        ev(MotionEvent.ACTION_DOWN, ax, ay); AppRun.idle(800)
        // Ten steps along x to B2's centre; for example, s = 5 is halfway. y stays on A's row.
        for (s in 1..10) { ev(MotionEvent.ACTION_MOVE, ax + (b.left + b.width / 2 - ax) * s / 10, ay); AppRun.idle(50) }
        ev(MotionEvent.ACTION_UP, b.left + b.width / 2f, ay); AppRun.idle(300)
        click(f.requireView().findViewById(R.id.save))
        // The saved order is held in seq, so sorting by it must now put B2 before A.
        assertEquals(listOf("B2", "A"), dao.getAllKeysForMac(rx).sortedBy { it.seq }.map { it.name })
    }

    @Test
    fun remotesRenameAndMainScreenRestart() {
        // Both tables start empty, so the remote list below holds only the two remotes added here.
        dao.deleteAllKey()
        dao.deleteAllRemote()
        seed("Power", ByteArray(40) { it.toByte() }, 0, 0, tx)
        val (m, f) = panel()
        val v = f.requireView()
        fun named(id: Int, name: String) {
            click(v.findViewById(id))
            (dlg(R.id.et) as EditText).setText(name)
            click(dlg(R.id.confirm))
        }
        // pick the TX, add two remotes to it (the new one is selected), then pick the first while sorting
        click(item(rv(f, R.id.recyclerDevice), 0).findViewById(R.id.container))
        named(R.id.addRemote, "TV")
        named(R.id.addRemote, "Amp")
        // Both remotes are stored under the MAC of the TX picked above.
        assertEquals(listOf("TV" to tx.toList(), "Amp" to tx.toList()), dao.getAllRemote().map { it.name to it.mac!!.toList() })
        val remotes = rv(f, R.id.remoteRv)
        val adapter = remotes.adapter as RemoteDeviceAdapter
        // A newly added remote becomes the selected one.
        assertEquals("Amp", adapter.selected!!.name)
        click(v.findViewById(R.id.save))
        // Picking a remote while sorting asks for a confirmation; once it is given, sort mode is
        // off.
        click(item(remotes, 0).findViewById(R.id.container))
        click(dlg(R.id.confirm))
        assertEquals("TV", adapter.selected!!.name)
        // The selected remote's name is drawn in blue.
        assertEquals(Color.BLUE, item(remotes, 0).findViewById<TextView>(R.id.name).currentTextColor)
        assertEquals(false, f.keyAdapter.sortMode)
        // rename the panel
        named(R.id.ivControlName, "Hall")
        assertEquals("Hall", v.findViewById<TextView>(R.id.controlName).text.toString())
        // "main screen" without an account asks for a control password; closing the panel restarts the app
        val check = v.findViewById<CheckBox>(R.id.mainScreenCheck)
        click(check)
        (dlg(R.id.pwd) as EditText).setText("1234")
        click(dlg(R.id.confirm))
        assertTrue(check.isChecked)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // the restart screen must be declared
        click(v.findViewById(R.id.back))
        val phoenix = shadowOf(m).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, phoenix.component!!.className)
        // the new process starts from the restart intent: Splash opens the controller home under the new name
        val splash = AppRun.build(phoenix.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single())
        val home = AppRun.next(splash) as IrMainActivity
        // Two rows: the TX header and Power.
        assertTrue(AppRun.waitFor(15000) { home.allKeys.size == 2 })
        assertEquals("Hall", home.binding.tvTitle.text.toString())
        // The password from the dialog is stored under "controlPwd".
        assertEquals("1234", MMKV.defaultMMKV().getString("controlPwd", ""))
    }
}
