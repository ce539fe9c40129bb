/*
 * Exercises the app's device classes against loopback devices created in each test. It covers
 * DeviceControl scanning, group switching, IR learning and time-out, and the TX preview read
 * through DataReceiverUdp and AesUtil. It also covers UdpSocketClient with LkCommand for a
 * multiview box and an NVR. Every device created is added to devices so the @After stops it. The
 * global broadcast host is pointed at Room.BROADCAST before each test and restored after, and crc
 * is reset to 0. Replies come on other threads or through the main looper, so the tests block on
 * queues or use await.
 */
package com.valvano.video

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvano.stubs.LoopbackDevice
import com.valvano.stubs.MatrixDevice
import com.valvano.stubs.NvrDevice
import com.valvano.stubs.Room
import com.valvano.stubs.RxProDevice
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.command.ipArr
import com.valvano.video.model.BaseMsgMode
import com.valvano.video.model.FrameInfo
import com.valvano.video.model.PlayerInfo
import com.valvano.video.udp.UdpSocketClient
import com.valvano.video.util.AesUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The device jobs through the app's own classes against the device stand-ins of stubs/ on loopback:
 * matrix discovery, switching, IR learning and time-out (DeviceControl), the TX preview stream (VaDataHandle),
 * and the multiview box and NVR (UdpSocketClient).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    private val broadcastHost = LkConfig.broadcastHost
    private val devices = mutableListOf<LoopbackDevice>()

    @Before
    fun pointAtStandIns() {
        LkConfig.broadcastHost = Room.BROADCAST
    }

    @After
    fun stopStandIns() {
        devices.forEach { it.stop() }
        LkConfig.broadcastHost = broadcastHost
        LkConfig.crc = 0
    }

    /** Runs the main looper's work and polls [get] until it gives a value. */
    private fun <T> await(millis: Long = 8000, get: () -> T?): T {
        // The deadline uses wall-clock time because replies come over real sockets; idling the
        // main looper on each pass runs callbacks posted to it.
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            // Throws IllegalStateException if no value has come by the deadline; between tries it
            // sleeps 100 ms.
            check(System.currentTimeMillis() < end) { "nothing came in $millis ms" }
            Thread.sleep(100)
        }
    }

    @Test
    fun matrixDevicesFoundSwitchedTaughtAndDropped() {
        val tx = MatrixDevice("127.0.0.2", true, "TX-7", 7, 0).also { devices += it }
        val rx = MatrixDevice("127.0.0.3", false, "RX-4", 0, 4).also { devices += it }
        val control = DeviceControl.get()
        val found = ConcurrentHashMap<String, DeviceInfo>()
        // The callback fires for repeated scan records; the map keeps the latest one for each
        // name.
        control.scan { found[it.name] = it }
        try {
            // group and device ids come with the scan record
            val appTx = await { found["TX-7"] }
            val appRx = await { found["RX-4"] }
            assertEquals(listOf(1, 7, "127.0.0.2"), listOf(appTx.type, appTx.groupId, appTx.ipAddress))
            assertEquals(listOf(0, 4, 0, "127.0.0.3"), listOf(appRx.type, appRx.deviceId, appRx.groupId, appRx.ipAddress))

            // the RX acknowledges the switch to the TX's group, and the next scans bring the new group
            val status = LinkedBlockingQueue<Int>()
            LkCommand.setGroupId(appRx, appTx.groupId) { _, _, s -> status.add(s) }
            // The acknowledgement is status 0 within five seconds.
            assertEquals(0, status.poll(5, SECONDS))
            // The switch counts only once a later scan record for the RX's MAC carries group 7.
            await { control.getDeviceForMac(rx.info.mac)?.takeIf { it.groupId == 7 } }

            // the TX learns the code the RX sends out (sent again until learned, as a user presses a key again)
            val code = ByteArray(64) { (it * 5 + 1).toByte() }
            val learned = LinkedBlockingQueue<ByteArray>()
            LkCommand.captrueIr(appTx, 5) { data, _, _ -> data?.let { learned.add(it) } }
            // code is a fixed 64-byte pattern (byte i is i*5+1); each await pass sends it from the
            // RX again and waits 300 ms, so a send made before the TX was listening gets repeated.
            assertArrayEquals(code, await { control.sendIr(appRx.mac, code); learned.poll(300, MILLISECONDS) })

            // an RX that stops answering is dropped only after its time-out; the TX stays
            rx.stop()
            // Fetched before the time-out so the same record can be checked once the device has
            // gone quiet.
            val current = control.getDeviceForMac(rx.info.mac)!!
            assertFalse(control.isTimeOut(current))
            // Up to ten seconds; takeIf turns false into null so await keeps polling.
            await(10000) { control.isTimeOut(current).takeIf { it } }
            assertNull(control.getDeviceForMac(rx.info.mac))
            assertFalse(control.isTimeOut(control.getDeviceForMac(tx.info.mac)!!))
        } finally {
            control.stopScan()
        }
    }

    @Test
    fun previewOfTxReachesVaDataHandleAsWholeFrames() {
        val tx = MatrixDevice("127.0.0.2", true, "TX-3", 3, 0).also { devices += it }
        // The TX gets a manager account, and LkConfig.crc takes its crc, which AesUtil uses below
        // as the key.
        tx.setManager("admin", "secret")
        LkConfig.crc = tx.info.crc
        val control = DeviceControl.get()
        val found = LinkedBlockingQueue<DeviceInfo>()
        control.scan { found.add(it) }
        val receiver = DataReceiverUdp()
        val frames = LinkedBlockingQueue<ByteArray>()
        try {
            val appTx = found.poll(5, SECONDS)!!
            // Each packet is copied to its 40-byte header plus frameLen bytes, so every queue
            // entry is exactly one frame.
            receiver.addRecv(appTx.ip) { frames.add(it.copyOf(40 + FrameInfo(it).frameLen)) }
            assertTrue(receiver.start(5005))
            control.openPreview(appTx.mac)
            // Twelve frames, each within five seconds, or the !! throws.
            val got = List(12) { frames.poll(5, SECONDS)!! }
            got.forEachIndexed { i, f ->
                assertEquals(0, f[4].toInt())
                // Frame numbers must rise by one, with no gaps, from the first frame received.
                assertEquals(FrameInfo(got[0]).frameNo + i, FrameInfo(f).frameNo)
                // decrypted with the logged-in account's key: an Annex-B access unit naming the TX's group
                val len = AesUtil.buildAes(LkConfig.crc).decrypt(f)
                val text = String(f, 40, len, Charsets.ISO_8859_1)
                // ISO-8859-1 maps each byte to one char, so start codes and binary bytes survive
                // the conversion.
                assertTrue(text, text.startsWith("\u0000\u0000\u0000\u0001") && "group 3" in text)
                // The header's I-frame flag must agree with what the decrypted payload contains.
                assertEquals(FrameInfo(f).isIframe, text.contains("\u0000\u0000\u0000\u0001\u0040"))
            }
            assertTrue(got.any { FrameInfo(it).isIframe })
            control.closePreview(appTx.mac)
            // 600 ms let the close take effect; frames already queued are then dropped, and none
            // may arrive in the next 500 ms.
            Thread.sleep(600)
            frames.clear()
            assertNull(frames.poll(500, MILLISECONDS))
        } finally {
            receiver.stop()
            control.stopScan()
        }
    }

    @Test
    fun multiviewAndNvrFoundAndAnsweredByCode() {
        devices += RxProDevice("127.0.0.4", "RxPro-9")
        devices += NvrDevice("127.0.0.5", "NVR-9")
        val client = UdpSocketClient()
        // LkCommand sends through this client; it is reset to null in finally so later tests do
        // not use a stopped client.
        LkCommand.setSocketClient(client)
        client.startScan()
        val gson = Gson()
        try {
            // singleOrNull keeps await polling while the list is empty or holds more than one box.
            val pro = await { LkCommand.getMultiviews().singleOrNull() }
            assertEquals(listOf(true, "RxPro-9", "127.0.0.4"), listOf(pro.isRxPro(), pro.name, pro.ipAddress))
            val nvr = await { LkCommand.getNvrs().singleOrNull() }
            assertEquals(listOf(true, "NVR-9", "127.0.0.5"), listOf(nvr.isNvr, nvr.name, nvr.ipAddress))

            // a window set on the box comes back in its window list
            client.setPlayerInfo(PlayerInfo(gruopIp = ipArr[5], index = 2, gruopId = 5), pro.ipAddress)
            var list: String? = null
            val windows = await {
                // Each pass asks for the window list again; the callback stores the raw message,
                // and a later pass decodes it.
                LkCommand.getPlayinfos(pro) { list = it.message }
                // The message is BaseMsgMode JSON whose data field is itself a JSON string of
                // PlayerInfo items.
                list?.let { gson.fromJson(it, BaseMsgMode::class.java).data }
                    ?.let { gson.fromJson<List<PlayerInfo>>(it, object : TypeToken<List<PlayerInfo>>() {}.type) }
                    ?.takeIf { w -> w.any { it.index == 2 && it.gruopId == 5 } } // the send pool may pass the set
            }
            // Exactly one window sits at index 2, and it carries group 5.
            assertEquals(listOf(2 to 5), windows.filter { it.index == 2 }.map { it.index to it.gruopId })

            // two NVR requests in flight, each reply reaches the callback of its code
            val mac = byteArrayOf(0, 0x1c, 0x56, 1, 0, 2)
            val replies = ConcurrentHashMap<Int, String>()
            // Both requests are sent before either reply is awaited, and keying replies by code
            // shows that each one reached its own callback.
            LkCommand.startRecordeVideo(nvr.ipAddress, mac, "", 7, 0, 0) { replies[it.code] = it.message }
            LkCommand.getRecordSystemTime(nvr.ipAddress) { replies[it.code] = it.message }
            await { replies.takeIf { it.size == 2 } }
            // Gson reads JSON numbers in a Map as Double, hence 0.0.
            assertEquals(0.0, gson.fromJson(replies[210000], Map::class.java)["status"])
            assertTrue(gson.fromJson(replies[251000], Map::class.java)["time"] is Number)
            var recording: String? = null
            // Sends the status request again on each pass until a reply comes; the reply must name
            // group 7 and the MAC as its byte values joined by commas.
            await { LkCommand.getRecordStatus(nvr.ipAddress) { recording = it.message }; recording }
            assertTrue(recording!!, recording!!.contains("\"groupId\":7") && recording!!.contains(mac.joinToString(",")))
        } finally {
            client.stop()
            LkCommand.setSocketClient(null)
        }
    }
}
