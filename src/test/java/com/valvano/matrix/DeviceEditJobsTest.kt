package com.valvano.matrix

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.stubs.Devices
import com.valvano.testsupport.AppRun
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.LkCommand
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

/** Tablet (MatrixActivity) device-settings jobs, run from the start with the device stand-ins on loopback. */
@RunWith(RobolectricTestRunner::class)
class DeviceEditJobsTest {
    private lateinit var h: Devices.Handles
    private lateinit var m: MatrixActivity

    @After
    fun tearDown() = AppRun.stop()

    /** Starts the pad with the stand-ins; [rxGroup] is the TX the RX already shows. */
    private fun start(rxGroup: Int = 0) {
        h = Devices.startAll()
        // Set before the app starts so its first report shows the RX on that TX.
        h.rx.info.groupId = rxGroup
        m = AppRun.start(pad = true, withDevices = false) as MatrixActivity
        assertTrue(AppRun.waitFor { tile(R.id.txRecycler) != null && tile(R.id.recycler) != null })
        AppRun.idle(500)
    }

    /**
     * Each list holds one device, so the first child is that device's tile.
     */
    private fun tile(list: Int): View? = m.findViewById<RecyclerView>(list).getChildAt(0)
    private fun <T : View> View.v(id: Int): T = findViewById(id)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun rows() = dialog().findViewById<RecyclerView>(R.id.recycler)!!

    /** Picks [id] in the settings pop-up; the dialog it opens is laid out only after [ready] holds (or 3 s). */
    private fun setting(id: Int, ready: () -> Boolean = { true }) {
        m.findViewById<View>(R.id.settingClick).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        // Capped at 3 s; ready is polled before the dialog is laid out.
        val end = System.currentTimeMillis() + 3000
        while (!ready() && System.currentTimeMillis() < end) Thread.sleep(20)
        AppRun.idle(300)
    }

    /** Opens a tile's edit panel (tap on its name), fills it, saves; returns the IP the panel showed. */
    private fun edit(list: Int, name: String, id: String, ip: String? = null, dhcp: Boolean = false): String {
        val t = tile(list)!!
        t.v<View>(R.id.info).performClick()
        // Read before editing, so the result is the address shown when the panel opened.
        val shown = t.v<EditText>(R.id.etIp).text.toString()
        t.v<EditText>(R.id.etName).setText(name)
        t.v<EditText>(R.id.etId).setText(id)
        // Tapped only when the state differs, since a tap flips it.
        if (t.v<CheckBox>(R.id.dhcp).isChecked != dhcp) t.v<View>(R.id.dhcp).performClick()
        if (ip != null) t.v<EditText>(R.id.etIp).setText(ip)
        t.v<View>(R.id.save).performClick()
        AppRun.idle(300)
        return shown
    }

    /** TX renamed and given ID 3; RX renamed, ID 7, moved to 127.0.0.7 off DHCP (and still listed), then on DHCP. */
    @Test
    fun editNameIdIpAndDhcp() {
        start()
        edit(R.id.txRecycler, "Cam", "3")
        assertEquals("127.0.0.3", edit(R.id.recycler, "Hall", "7", ip = "127.0.0.7"))
        assertTrue(AppRun.waitFor { h.rx.address == "127.0.0.7" && h.rx.info.dhcp_mode == 0 })
        // A TX's ID lands in groupId, an RX's in deviceId.
        assertEquals(listOf("Cam", 3, "Hall", 7), listOf(h.tx.info.name, h.tx.info.groupId, h.rx.info.name, h.rx.info.deviceId))
        AppRun.idle(7000) // past the app's 6-s device time-out: the RX answers from its new address
        assertEquals("Cam", tile(R.id.txRecycler)!!.v<TextView>(R.id.info).text)
        // The ID is shown in two digits: 7 becomes "07".
        assertEquals("RX ID:07 (Hall)", tile(R.id.recycler)!!.v<TextView>(R.id.info).text)
        // The panel now shows the new address.
        assertEquals("127.0.0.7", edit(R.id.recycler, "Hall", "7", dhcp = true))
        assertTrue(AppRun.waitFor { h.rx.info.dhcp_mode == 1 })
    }

    /**
     * M24 for the RxPro (long press on its name in the multiview list): renamed, then renamed again and moved to
     * 127.0.0.9, each dialog left open while the list refreshes; each save closes it, and the box and row follow.
     */
    @Test
    fun editRxProNameTwiceAndIp() {
        start()
        val list = m.findViewById<RecyclerView>(R.id.rxProRecycle)
        assertTrue(AppRun.waitFor { list.getChildAt(0) != null })
        for ((name, ip) in listOf("Pro" to null, "Hall" to "127.0.0.9")) {
            list.getChildAt(0).v<View>(R.id.name).performLongClick()
            val d = dialog()
            // The list refreshes while the dialog is open; the dialog must keep the edits made
            // after.
            AppRun.idle(4000)
            d.findViewById<EditText>(R.id.etName)!!.setText(name)
            if (ip != null) {
                d.findViewById<View>(R.id.dhcp)!!.performClick() // off DHCP
                d.findViewById<EditText>(R.id.etIp)!!.setText(ip)
            }
            d.findViewById<View>(R.id.save)!!.performClick()
            // Saving closes the dialog at once, before the device answers.
            assertFalse(d.isShowing)
            assertTrue(AppRun.waitFor(12000) { h.rxPro.info.name == name && list.getChildAt(0).v<TextView>(R.id.name).text == name })
        }
        assertTrue(AppRun.waitFor(12000) { h.rxPro.address == "127.0.0.9" && h.rxPro.info.dhcp_mode == 0 })
        // Only the new address is listed, with no entry left at the old one.
        assertTrue(AppRun.waitFor(12000) { LkCommand.getMultiviews().map { it.ipAddress } == listOf("127.0.0.9") })
    }

    /** The RX tile's orientation dialog, 90° confirmed, reaches the RX and the tile shows it. */
    @Test
    fun rotateRxOutput() {
        start()
        val orient = tile(R.id.recycler)!!.v<TextView>(R.id.orient)
        // Orientation text has spaces around it: " 0° " here, " 90°" after.
        assertEquals(" 0\u00b0 ", orient.text)
        orient.performClick()
        dialog().findViewById<View>(R.id.o2)!!.performClick()
        dialog().findViewById<View>(R.id.confirm)!!.performClick()
        assertTrue(AppRun.waitFor { h.rx.info.orientation == 1 })
        assertTrue(AppRun.waitFor { tile(R.id.recycler)?.v<TextView>(R.id.orient)?.text == " 90\u00b0" })
    }

    /** The TX (locked when found) unlocked after the warning, locked again; the RX rebooted after its prompt. */
    @Test
    fun lockUnlockKeysAndReboot() {
        start()
        setting(R.id.keyStaus)
        val rows = rows()
        val cb = rows.getChildAt(0).v<CheckBox>(R.id.cb)
        assertEquals(listOf("TX-1", "RX-1"), (0..1).map { rows.getChildAt(it).v<TextView>(R.id.name).text })
        // The TX starts locked (keyStatus 1) with its box unchecked: checked means unlocked.
        assertTrue(AppRun.waitFor { h.tx.info.keyStatus == 1 } && !cb.isChecked)
        cb.performClick()
        // Only unlocking shows a warning; locking below goes straight through.
        dialog().findViewById<View>(R.id.confirm)!!.performClick() // the warning
        assertTrue(AppRun.waitFor { h.tx.info.keyStatus == 0 } && cb.isChecked)
        AppRun.idle(300)
        cb.performClick()
        assertTrue(AppRun.waitFor { h.tx.info.keyStatus == 1 } && !cb.isChecked)
        rows.getChildAt(1).v<View>(R.id.reboot).performClick()
        dialog().findViewById<View>(R.id.confirm)!!.performClick()
        // A rebooting RX stays silent until a later time.
        assertTrue(AppRun.waitFor { h.rx.silentUntil > System.currentTimeMillis() })
    }

    /** USB storage and audio ticked for the TX reach it; the dialog opened again shows them read back. */
    @Test
    fun kvmUsbFunctions() {
        start()
        setting(R.id.kvmStaus)
        rows().getChildAt(0).v<View>(R.id.storageCb).performClick()
        rows().getChildAt(0).v<View>(R.id.audioCb).performClick()
        // The first three config bytes follow the two ticks.
        assertTrue(AppRun.waitFor { h.tx.kvmConfig.take(3) == listOf<Byte>(0, 1, 1) })
        dialog().dismiss()
        val tx = m.txDeviceArr[0]
        // The dialog is laid out only after the read-back, so the boxes show device values.
        setting(R.id.kvmStaus) { DeviceControl.get().getKvmUsbConfig(tx) == 6 } // read back before the list is drawn
        val row = rows().getChildAt(0)
        assertEquals(listOf(false, true, true), listOf(R.id.cameraCb, R.id.storageCb, R.id.audioCb).map { row.v<CheckBox>(it).isChecked })
    }

    /** The RX (showing TX 1) binds the TX's KVM from its tile, the tile marks it, a second tap unbinds it. */
    @Test
    fun rxBindsAndUnbindsKvm() {
        start(rxGroup = 1)
        val kvm = { tile(R.id.recycler)!!.v<View>(R.id.kvm) }
        // Marked means the background was built from back_set.
        fun marked() = shadowOf(kvm().background).createdFromResId == R.drawable.back_set
        assertTrue(kvm().visibility == View.VISIBLE && !marked())
        kvm().performClick()
        // The TX keeps the bound RX's mac; it is null once unbound.
        assertTrue(AppRun.waitFor { h.tx.kvmRx.contentEquals(h.rx.info.mac) })
        assertTrue(AppRun.waitFor { DeviceControl.get().getKvmStatus(m.rxDeviceArr[0]) == 1 } && marked())
        kvm().performClick()
        assertTrue(AppRun.waitFor { h.tx.kvmRx == null })
        assertTrue(AppRun.waitFor { DeviceControl.get().getKvmStatus(m.rxDeviceArr[0]) == 0 } && !marked())
    }
}
