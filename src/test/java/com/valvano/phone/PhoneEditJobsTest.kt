/*
 * Checks the phone's device edit dialog end to end. A tap or long press on a list row opens the
 * dialog, and saving sends the change to the loopback device. The test then waits until both the
 * device's own record, read through the Devices handles, and the row text show the change. Each
 * test starts its own devices and MainActivity, and tearDown stops the app.
 */
package com.valvano.phone

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.stubs.Devices
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The phone (MainActivity) device edit (EditDeviceDialog), run from the start with the stand-ins on loopback. */
@RunWith(RobolectricTestRunner::class)
class PhoneEditJobsTest {
    @After
    fun tearDown() = AppRun.stop()

    /** Tap on the RX's name: name, ID 7 and IP 127.0.0.8 (off DHCP) reach the RX and its row; opened again, DHCP on. */
    @Test
    fun editRxNameIdIpAndDhcp() {
        // h gives access to the running devices' state, so the test checks what the device
        // received, not only what the screen shows.
        val h = Devices.startAll()
        val m = AppRun.start(pad = false, withDevices = false) as MainActivity
        val rx = m.findViewById<RecyclerView>(R.id.rxTvRecycler)
        // Up to ten seconds for discovery to fill the first row.
        assertTrue(AppRun.waitFor(10000) { rx.getChildAt(0) != null })
        // open() taps the first row's name and returns the dialog that tap opened; v() shortens
        // findViewById on a dialog.
        fun open(): Dialog = rx.getChildAt(0).findViewById<View>(R.id.tvName).performClick().let { ShadowDialog.getLatestDialog() }
        fun <T : View> Dialog.v(id: Int): T = findViewById(id)
        var d = open()
        d.v<EditText>(R.id.etName).setText("Hall")
        d.v<EditText>(R.id.etId).setText("7")
        // Typing a fixed IP is expected to switch the RX off DHCP, seen below as dhcp_mode 0 on
        // the device.
        d.v<EditText>(R.id.etIp).setText("127.0.0.8")
        d.v<View>(R.id.save).performClick()
        assertFalse(d.isShowing)
        assertTrue(AppRun.waitFor { h.rx.address == "127.0.0.8" && h.rx.info.dhcp_mode == 0 })
        assertEquals("Hall" to 7, h.rx.info.name to h.rx.info.deviceId)
        // The label pads the ID to two digits and adds the name: ID 7 and Hall give RX ID:07
        // (Hall).
        assertTrue(AppRun.waitFor { rx.getChildAt(0)?.findViewById<TextView>(R.id.tvName)?.text == "RX ID:07 (Hall)" })
        d = open()
        // Opening the dialog again must show the saved IP, so the dialog reads the device's
        // updated info.
        assertEquals("127.0.0.8", d.v<EditText>(R.id.etIp).text.toString())
        // Clicking dhcp before saving turns DHCP back on, seen as dhcp_mode 1 on the device.
        d.v<View>(R.id.dhcp).performClick()
        d.v<View>(R.id.save).performClick()
        assertTrue(AppRun.waitFor { h.rx.info.dhcp_mode == 1 })
    }

    /** Long press on the RxPro's name: renamed twice, each dialog left open while the list refreshes (every second). */
    @Test
    fun renameRxProTwice() {
        val h = Devices.startAll()
        val m = AppRun.start(pad = false, withDevices = false) as MainActivity
        // Switches the phone to the RxPro list before looking for its rows.
        m.findViewById<View>(R.id.rxPro).performClick()
        val list = m.findViewById<RecyclerView>(R.id.rxProRecycle)
        assertTrue(AppRun.waitFor(10000) { list.getChildAt(0) != null })
        // The second pass shows that the row and its dialog still work after the list has redrawn
        // with the first name.
        for (name in listOf("Pro", "Hall")) {
            list.getChildAt(0).findViewById<View>(R.id.name).performLongClick()
            val d = ShadowDialog.getLatestDialog()
            // Three seconds with the dialog open let the list refresh underneath it before the
            // name is typed.
            AppRun.idle(3000)
            d.findViewById<EditText>(R.id.etName).setText(name)
            d.findViewById<View>(R.id.save).performClick()
            assertFalse(d.isShowing)
            // Both the device's stored name and the first row's text must equal this pass's name.
            assertTrue(AppRun.waitFor { h.rxPro.info.name == name && list.getChildAt(0)?.findViewById<TextView>(R.id.name)?.text == name })
        }
    }
}
