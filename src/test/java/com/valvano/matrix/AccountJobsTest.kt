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
import com.valvano.video.model.PlayerInfo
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

/** Tablet account jobs from the start: sign up, log in, log out, sub-accounts, device allocation. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Stops the app after every test, so each test launches its own MatrixActivity.
     */
    @After
    fun tearDown() = AppRun.stop()

    private fun start(manager: String = "", pwd: String = ""): Pair<MatrixActivity, Devices.Handles> {
        val h = Devices.startAll(manager, pwd)
        // Gives the RxPro one window at index 0 before the activity starts, so its window list is
        // not empty.
        h.rxPro.windows[0] = PlayerInfo(index = 0, count = 1)
        return (AppRun.start(pad = true, withDevices = false) as MatrixActivity) to h
    }

    /** Taps the settings menu's item [id], which must be shown; returns the menu. */
    private fun setting(m: MatrixActivity, id: Int): View {
        m.findViewById<View>(R.id.settingClick).performClick()
        // The settings menu is a PopupWindow, not part of the activity's views, so it is read from
        // the application shadow's latest pop-up.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(View.VISIBLE, menu.findViewById<View>(id).visibility)
        menu.findViewById<View>(id).performClick()
        // Gives the click time to open its dialog or activity before the caller looks for it.
        AppRun.idle(200)
        return menu
    }

    /**
     * Takes the most recent dialog; if that is not an AlertDialog the cast fails the test.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The default argument is evaluated at each call, so fill acts on whichever dialog is latest
     * at that moment.
     */
    private fun fill(name: String, pwd: String, d: AlertDialog = dialog()) {
        d.findViewById<EditText>(R.id.name)!!.setText(name)
        d.findViewById<EditText>(R.id.pwd)!!.setText(pwd)
        d.findViewById<View>(R.id.confirm)!!.performClick()
        AppRun.idle(200)
    }

    /**
     * Sum of both lists: one TX plus one RX visible gives 2, the count expected once boss logs in.
     */
    private fun rows(m: MatrixActivity) =
        m.findViewById<RecyclerView>(R.id.txRecycler).adapter!!.itemCount + m.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount

    @Test
    fun signUpLogInLogOut() {
        val (m, _) = start("boss", "secret1")
        AppRun.idle(2000)
        assertEquals(0, rows(m)) // the devices belong to boss: hidden until boss logs in
        setting(m, R.id.login)
        // An empty name is refused with a toast, and the dialog stays up for the next fill.
        fill("", "")
        assertEquals("The account is empty", ShadowToast.getTextOfLatestToast())
        // The sign-up button sits on the login dialog; the following fill confirms that dialog
        // with alice's details.
        dialog().findViewById<View>(R.id.signUp)!!.performClick()
        fill("alice", "secret2")
        assertEquals("Signed up successfully", ShadowToast.getTextOfLatestToast())
        fill("boss", "wrongpw") // boss was learned from the devices
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast())
        // A refused login keeps the dialog open; a correct one closes it, as checked next.
        assertTrue(dialog().isShowing)
        fill("boss", "secret1")
        assertFalse(dialog().isShowing)
        assertEquals("boss", m.findViewById<TextView>(R.id.user).text)
        // Device lists refresh asynchronously after login, so the count is polled rather than read
        // once.
        assertTrue(AppRun.waitFor { rows(m) == 2 })
        m.findViewById<View>(R.id.userClick).performClick()
        dialog().findViewById<View>(R.id.logout)!!.performClick()
        // Logging out hides boss's devices again and removes the user label.
        assertTrue(AppRun.waitFor { rows(m) == 0 })
        assertEquals(View.GONE, m.findViewById<View>(R.id.user).visibility)
    }

    /** Logs boss in and opens AccountActvity from settings (admin or deviceManager). */
    private fun openAccounts(m: MatrixActivity, item: Int): AccountActvity {
        val menu = setting(m, R.id.login) // logged out: no manager entries
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.admin, R.id.deviceManager).map { menu.findViewById<View>(it).visibility })
        fill("boss", "secret1")
        // At least one of boss's devices must be listed before the manager entries are used.
        assertTrue(AppRun.waitFor { rows(m) >= 1 })
        AppRun.idle(1000)
        setting(m, item)
        // AppRun.next returns the activity that the menu click started.
        return AppRun.next(m) as AccountActvity
    }

    @Test
    fun adminAddsAndDeletesSubAccount() {
        val (m, h) = start("boss", "secret1")
        val a = openAccounts(m, R.id.admin)
        a.findViewById<View>(R.id.add).performClick()
        fill("carol", "secret3")
        val list = a.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(1, list.adapter!!.itemCount)
        val all = listOf(h.tx.users, h.rx.users, h.rxPro.users) // the TX, RX and RxPro were told the new user
        assertTrue(AppRun.waitFor { all.all { it["carol"] == "secret3" } })
        // Without a measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        // Deleting asks for confirmation; only the confirm click removes carol.
        dialog().findViewById<View>(R.id.confirm)!!.performClick()
        assertTrue(AppRun.waitFor { all.all { it.isEmpty() } })
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun allocateDevices() {
        val (m, h) = start("boss", "secret1")
        h.tx.setManager("", "") // the TX belongs to nobody yet
        val a = openAccounts(m, R.id.deviceManager)
        val tx = a.findViewById<RecyclerView>(R.id.txRecycler)
        val rx = a.findViewById<RecyclerView>(R.id.recycler)
        for (r in listOf(tx, rx)) {
            r.measure(0, 0)
            r.layout(0, 0, 1000, 1000)
        }
        val txBox = tx.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cb)
        val rxBox = rx.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cb)
        // The TX starts with no manager, so it is unticked; the RX belongs to boss and is ticked.
        assertFalse(txBox.isChecked)
        assertTrue(rxBox.isChecked)
        // Toggling both assigns the TX to boss and releases the RX.
        txBox.performClick()
        rxBox.performClick()
        a.findViewById<View>(R.id.save).performClick()
        // Saving closes AccountActvity, which is how the test knows the save ran.
        assertTrue(AppRun.waitFor { a.isFinishing })
        assertEquals("Set successfully", ShadowToast.getTextOfLatestToast())
        // the TX now carries boss (manager, crc and boss's users), the RX is released
        assertTrue(AppRun.waitFor { h.tx.info.managerName == "boss" && h.tx.users["boss"] == "secret1" && h.rx.info.managerName == "" })
        // The TX takes the same crc the RxPro carries for boss, while the released RX drops to 0.
        assertEquals(h.rxPro.info.crc, h.tx.info.crc)
        assertEquals(0, h.rx.info.crc)
    }
}
