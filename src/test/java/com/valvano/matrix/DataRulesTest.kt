package com.valvano.matrix

import android.os.AsyncTask
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.valvano.imms.R
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.db.Rx2Tx
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.FeedBackHttp
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.TCPClient
import com.valvano.stubs.FeedbackServer
import com.valvano.stubs.PeerTablet
import com.valvano.stubs.Room
import com.valvano.stubs.ShadowMMKV
import com.valvano.testsupport.AppRun
import com.valvano.video.LkConfig
import com.valvano.video.model.DbVersion
import com.valvano.video.model.PortMode
import com.valvano.video.udp.Data
import com.valvano.video.udp.RecvData
import com.valvano.video.util.Crc16Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

/** Rules the account, key-database, feedback and DB-sync jobs rest on, through DataCenter, the Room DAO and the util classes. */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val dc = DataCenter()
    /**
     * The original URL and broadcast host are kept here so tearDown can put them back after tests
     * that redirect them.
     */
    private val feedbackUrl = LkConfig.feedbackUrl
    private val broadcastHost = LkConfig.broadcastHost

    private val dao = AppDb.getKeyDao(ctx)
    /**
     * The mac under which this class stores its key rows; tearDown deletes every key for it.
     */
    private val mac = byteArrayOf(6, 6, 6, 1, 2, 3)

    @After
    fun tearDown() { // AppDb.db outlives the test: take out this class's rows
        listOf("h6-ann", "h6-sub", "h6-cy").forEach { dao.removeAcount(it) }
        dao.getAllKeysForMac(mac).forEach { dao.deleteKey(it) }
        dao.deleteRxMode(6601)
        // Clears the shadowed MMKV, including the pending feedback message and uniqueID set by the
        // feedback tests.
        ShadowMMKV.reset()
        LkConfig.feedbackUrl = feedbackUrl
        LkConfig.broadcastHost = broadcastHost
        LocaleHelper.context = null
        // setAcount writes LkConfig.crc, so it is zeroed to keep later tests from seeing a
        // logged-in crc.
        LkConfig.crc = 0
    }

    @Test
    fun signUpThenLogIn() {
        // The context is set before any call whose error text is compared.
        LocaleHelper.context = ctx
        // The third and fourth arguments are the manager's name and password; an account naming
        // itself as manager counts as a manager.
        assertNull(dc.addAccount("h6-ann", "secret1", "h6-ann", "secret1", ctx).error)
        val acount = dc.getAcount("h6-ann", "secret1", ctx)
        assertNull(acount.error)
        assertTrue(acount.isManager())
        assertEquals(ctx.getString(R.string.password_error), dc.getAcount("h6-ann", "secret2", ctx).error)
    }

    @Test
    fun badNamesRefused() {
        LocaleHelper.context = ctx
        assertEquals("The account is empty", dc.addAccount("", "secret1", "", "secret1", ctx).error)
        // "h6-" plus 30 characters is 33 characters, long enough to be refused, and nothing is
        // stored for it.
        val long = "h6-" + "x".repeat(30)
        assertEquals("The name is too long", dc.addAccount(long, "secret1", long, "secret1", ctx).error)
        assertNull(dao.getAccount(long))
    }

    @Test
    fun managerCrcReachesLkConfigAndComesBack() {
        dc.addAccount("h6-sub", "secret3", "h6-boss", "secret4", ctx)
        dc.setAcount(dc.getAcount("h6-sub", "secret3", ctx))
        // The expected crc is CRC16 over the manager name followed by the manager password, here
        // "h6-boss" + "secret4".
        val crc = Crc16Util.getCrc16("h6-bosssecret4".toByteArray())
        assertEquals(crc, LkConfig.crc)
        LkConfig.crc = 0 // a new start: SplashActivity reads it back
        // getAcount() with no arguments returns the stored account's crc and writes it into
        // LkConfig.crc again.
        assertEquals(crc, dc.getAcount().crc)
        assertEquals(crc, LkConfig.crc)
    }

    @Test
    fun logoutClearsCrc() {
        dc.setAcount(dc.addAccount("h6-cy", "secret5", "h6-cy", "secret5", ctx))
        assertNotEquals(0, LkConfig.crc)
        dc.setAcount("", "") // MatrixActivity.logoutDialog
        assertEquals(0, dc.getAcount().crc)
        assertTrue(LkConfig.checkAccount(0, 0)) // devices of no account show again
    }

    @Test
    fun keysStoredAndReadBackByMac() {
        // The fourth argument is the key's sequence: h6-off is stored with 2, h6-on with 1.
        dao.addKey(KeyModel("h6-off", byteArrayOf(1, 2), 9600, 2, 7, "", 1, 0, 0, 0, 0, mac, "tv"))
        dao.addKey(KeyModel("h6-on", byteArrayOf(3), 9600, 1, 7, "", 1, 0, 0, 0, 0, mac, "tv"))
        val keys = dao.getAllKeysForMac(mac)
        // Keys come back ordered by sequence, not by insertion, so h6-on (seq 1) comes before
        // h6-off (seq 2).
        assertEquals(listOf("h6-on", "h6-off"), keys.map { it.name })
        assertTrue(keys[1].keyCode!!.contentEquals(byteArrayOf(1, 2)))
        assertEquals(2, dao.getAllKeysCountForMac(mac))
    }

    @Test
    fun rx2txStoredAndReadBackByGroup() {
        // Two rows in group 6601: RX 1 to TX 11 and RX 2 to TX 12, each with its own two-byte mac.
        val rows = (1..2).map { i ->
            Rx2Tx().apply { rxId = i; txId = 10 + i; rxMac = byteArrayOf(6, i.toByte()); groupName = "h6-mode"; groupUid = 6601 }
        }
        dao.setRx2Tx(rows)
        val back = dao.getRx2Tx(6601)
        assertEquals(listOf(11, 12), back.map { it.txId })
        assertTrue(back[1].rxMac.contentEquals(byteArrayOf(6, 2)))
        // getRxMode lists the group by uid and name once its rows are stored.
        assertTrue(dao.getRxMode().any { it.groupUid == 6601 && it.groupName == "h6-mode" })
    }

    private fun sendFeedback(uniqueId: String, version: String): FeedbackServer {
        val server = FeedbackServer(0)
        LkConfig.feedbackUrl = server.url()
        MMKV.defaultMMKV().putString("feedbackmsg", "h6 pending")
        MMKV.defaultMMKV().putString("uniqueID", uniqueId)
        // Resets the send-time limit so an earlier send in this JVM does not hold this one back.
        FeedBackHttp.lastSendTime = 0
        FeedBackHttp.feedback(version)
        // Waits for exactly one request; the callers then check whether the pending message was
        // cleared.
        assertTrue(AppRun.waitFor { server.received.size == 1 })
        return server
    }

    @Test
    fun feedbackClearedWhenAccepted() {
        val server = sendFeedback("h6-phone", "1.0")
        assertTrue(AppRun.waitFor { MMKV.defaultMMKV().getString("feedbackmsg", "") == "" })
        server.stop()
    }

    @Test
    fun feedbackKeptWhenRefused() {
        // With an empty token the server answers code 0, and the pending message has to survive.
        val server = sendFeedback("", "") // empty token: the server answers code 0
        AppRun.idle(1500)
        assertEquals("h6 pending", MMKV.defaultMMKV().getString("feedbackmsg", ""))
        server.stop()
    }

    @Test
    fun dbSyncRefusesFileOfOtherMd5() {
        // The broadcast host is pointed at the loopback room before the sync starts.
        LkConfig.broadcastHost = Room.BROADCAST
        val errors = mutableListOf<String>()
        DbSyncUtil().apply {
            setContext(ctx)
            // Uses the app's shared UDP socket, the one that listens on port 9006 and is released
            // at the end.
            setSocket(MultiviewLiveData.get().udpUtil)
            setCallback(object : DbSyncUtil.Callback {
                override fun onProgress(progress: Int) {}
                override fun onError(msg: String) { errors += msg }
                override fun onSuccess() {}
                override fun onStart() {}
            })
        }
        val file = File(ctx.filesDir, "h6-export").apply { writeText("[]") }
        // The md5 is set so it cannot match the file's "[]" content, so the transfer has to be
        // refused.
        val version = DbVersion().apply { md5 = "0123456789abcdef0123456789abcdef"; size = file.length(); time = System.currentTimeMillis() }
        DatagramSocket(null).use { peer -> // the manager phone
            peer.reuseAddress = true
            peer.soTimeout = 8000
            peer.bind(InetSocketAddress("127.0.0.6", 9006))
            // The version JSON goes out as a command 200044 request, the way a manager phone
            // offers a database.
            val ask = Data.buildeV3(Gson().toJson(version), 200044).data
            peer.send(DatagramPacket(ask, ask.size, InetAddress.getByName("127.0.0.1"), 9006))
            var reply: RecvData
            // Other traffic can reach this port, so packets are skipped until a request with code
            // 200042 arrives; it names the TCP port to send to.
            do {
                val p = DatagramPacket(ByteArray(2048), 2048)
                peer.receive(p)
                reply = RecvData(p.data.copyOf(p.length))
            } while (reply.code != 200042 || !reply.isRequest)
            val port = Gson().fromJson(reply.getMsg(), PortMode::class.java).port
            // Waits until the app listens on that port before the TCP client connects.
            PeerTablet.awaitListening(port)
            TCPClient(file, "127.0.0.1", port).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        try {
            assertTrue(AppRun.waitFor { errors.isNotEmpty() })
            // The mismatch must be reported exactly once, as "md5 error".
            assertEquals(listOf("md5 error"), errors)
        } finally {
            MultiviewLiveData.get().release() // as the activities' onDestroy: lets go of port 9006
        }
    }
}
