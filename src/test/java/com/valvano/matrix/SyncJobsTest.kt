package com.valvano.matrix

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valvano.imms.R
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.KeyModel
import com.valvano.stubs.Devices
import com.valvano.stubs.PeerTablet
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files

/**
 * Key-database sync between two tablets of one account: this app, logged in as boss's sub-account carol, and boss's
 * tablet (PeerTablet on 127.0.0.6, answering as DbSyncUtil's manager side with the app's classes).
 */
@RunWith(RobolectricTestRunner::class)
class SyncJobsTest {
    /**
     * This is nullable so tearDown stops the peer only if it was built.
     */
    private var peer: PeerTablet? = null

    @After
    fun tearDown() {
        AppRun.stop()
        peer?.stop()
    }

    @Test
    fun secondTabletGetsTheManagersKeys() {
        val h = Devices.startAll("boss", "secret1")
        // This name and password must match what is typed into the login dialog below.
        h.rxPro.users["carol"] = "secret3" // a sub-account of boss, learned from the RxPro
        val keys = listOf(
            KeyModel("Power", byteArrayOf(1, 2, 3), seq = 0, deviceId = 1, groupId = "1", mac = h.tx.info.mac, txname = "TX-1", keyId = 1),
            KeyModel("Vol+", byteArrayOf(4, 5), seq = 1, deviceId = 1, groupId = "1", mac = h.tx.info.mac, txname = "TX-1", keyId = 2),
        )
        peer = PeerTablet("127.0.0.6", h.tx.info.crc, keys, Files.createTempDirectory("peer").toFile())
        val m = AppRun.start(pad = true, withDevices = false) as MatrixActivity
        // The idle lets discovery settle before settings is opened.
        AppRun.idle(2000)
        m.findViewById<View>(R.id.settingClick).performClick()
        // Settings opens a popup window rather than a dialog, so the login entry is found through
        // the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.login).performClick()
        val login = ShadowDialog.getLatestDialog() as AlertDialog
        login.findViewById<EditText>(R.id.name)!!.setText("carol")
        login.findViewById<EditText>(R.id.pwd)!!.setText("secret3")
        login.findViewById<View>(R.id.confirm)!!.performClick()
        // the log-in starts DbSyncUtil: 200040 asks, 200044 answers, 200042 fetches over TCP, DbSyncDialog shows it
        assertTrue(AppRun.waitFor(15000) { ShadowDialog.getLatestDialog() != login })
        val sync = ShadowDialog.getLatestDialog()
        val tv = sync.findViewById<TextView>(R.id.tv)
        assertTrue(AppRun.waitFor(15000) { tv.text == "Updated successfully" })
        assertEquals(100, sync.findViewById<ProgressBar>(R.id.progress).progress)
        // The answer code is sent by the peer, not heard by it, so only the ask and the fetch
        // appear, in that order, with repeats collapsed.
        assertEquals(listOf(200040, 200042), peer!!.heard.distinct())
        val stored = AppDb.getKeyDao(m).getAllKey()
        assertEquals(listOf("Power", "Vol+"), stored.map { it.name })
        // The bytes are mapped to Ints because assertEquals on a ByteArray compares identity, not
        // contents.
        assertEquals(listOf(1, 2, 3), stored[0].keyCode!!.map { it.toInt() })
        // The sync dialog must close by itself after the success text.
        assertTrue(AppRun.waitFor { !sync.isShowing })
    }
}
