/*
 * Tests the video layer's network code directly, against raw loopback sockets that play the
 * devices. One test runs a matrix scan and an ID request: it decrypts each IPTV_CMD datagram with
 * AesUtil and checks framing, both checksums, retransmission, and the sequence number a reply must
 * echo. Another feeds hand-built stream datagrams to DataReceiverUdp and checks reassembly,
 * decryption, source filtering and the completeness byte. A third runs an NVR scan through
 * UdpSocketClient and checks the V2 and V3 heads, the acknowledgment and the liveness check.
 * LkConfig's broadcast host and crc are global and set per test.
 */
package com.valvano.video

import android.media.MediaFormat
import com.valvano.matrix.test2.LkMuxer
import com.valvano.video.command.Command
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.DeviceMac
import com.valvano.video.command.LkCommand
import com.valvano.video.model.FrameInfo
import com.valvano.video.udp.Data
import com.valvano.video.udp.RecvData
import com.valvano.video.udp.UdpSocketClient
import com.valvano.video.util.AesUtil
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The video layer's protocols against device stand-ins on loopback: matrix commands (IPTV_CMD), the preview
 * stream, and the Data frames of an NVR.
 */
@RunWith(RobolectricTestRunner::class)
class VideoLayerTest {
    private val loopback = InetAddress.getByName("127.0.0.1")

    @After
    fun reset() {
        // The stream test sets the global crc, so resetting it keeps that value from reaching
        // later tests.
        LkConfig.crc = 0
    }

    /** Receives the next command with [cmdId], decrypted and cut to its length; null when none comes in [millis]. */
    private fun receive(dev: DatagramSocket, cmdId: Int, millis: Long = 5000): ByteArray? {
        val end = System.currentTimeMillis() + millis
        val buf = ByteArray(2048)
        while (System.currentTimeMillis() < end) {
            val packet = DatagramPacket(buf, buf.size)
            // Each wait gets only the time left before the deadline, at least 1 ms, because a
            // socket timeout of 0 would wait forever.
            dev.soTimeout = maxOf(1L, end - System.currentTimeMillis()).toInt()
            try {
                dev.receive(packet)
            } catch (e: SocketTimeoutException) {
                // A timeout ends the search with null, while a frame with a different command id
                // only loops again.
                return null
            }
            val raw = AesUtil.buildDecrytCipher().decryptCommand(buf.copyOf(packet.length))!!
            // The length at bytes 17..18 counts everything after the 20-byte header, including the
            // trailing checksum. The decrypted bytes are cut to 20 plus that length; for example,
            // an ID request of length 11 gives 31 bytes.
            val frame = raw.copyOf(20 + u16(raw, 17))
            if (Command.getCmdId(frame) == cmdId) return frame
        }
        return null
    }

    /**
     * Big-endian 16 bits: 0x23 then 0xEF gives 9199.
     */
    private fun u16(b: ByteArray, i: Int) = ((b[i].toInt() and 0xff) shl 8) + (b[i + 1].toInt() and 0xff)

    /**
     * Little-endian 32 bits, low byte at i.
     */
    private fun leInt(b: ByteArray, i: Int) = (0..3).sumOf { (b[i + it].toInt() and 0xff) shl (8 * it) }

    /**
     * The n low bytes of value, low byte first; for example, le(0x2345, 2) is 0x45 then 0x23.
     */
    private fun le(value: Int, n: Int) = ByteArray(n) { (value shr (8 * it)).toByte() }

    /** Header and payload checksums of a command frame. */
    private fun assertChecksums(frame: ByteArray) {
        assertEquals("IPTV_CMD", String(frame, 0, 8))
        // Byte 19 must equal bytes 15..18 added and cut to 8 bits. The last byte must equal the
        // same kind of sum over byte 20 up to the byte before it.
        assertEquals((frame[15] + frame[16] + frame[17] + frame[18]).toByte(), frame[19])
        assertEquals((20 until frame.size - 1).sumOf { frame[it].toInt() }.toByte(), frame.last())
    }

    /** A device's reply: [body], then seq (4, LE) and mac, to the reply port the request names. */
    private fun reply(dev: DatagramSocket, request: ByteArray, cmdId: Int, body: ByteArray, seq: Int, mac: ByteArray) {
        val frame = Command.getCommand(cmdId, *body, *le(seq, 4), *mac)
        val data = AesUtil.buildEncrytCipher().encryptCommand(frame)
        // The reply goes to the port the request carries at bytes 12..13, not to a fixed port.
        dev.send(DatagramPacket(data, data.size, loopback, u16(request, 12)))
    }

    @Test
    fun matrixScanAndCommandOverLoopback() {
        LkConfig.broadcastHost = "127.0.0.1"
        val mac = byteArrayOf(0x10, 0x20, 0x30, 0x40, 0x50, 0x60)
        val record = DeviceInfo().apply {
            this.mac = mac
            type = 0
            feature = 0x1013
            mode = 2
            ip = byteArrayOf(9, 0, 0, 127)
            netMask = byteArrayOf(0, -1, -1, -1)
            gatWay = byteArrayOf(1, 0, 0, 127)
            name = "RX-1"
            sysName = "user"
            videoEnable = 1
        }
        // Port 9003 is where the scan is sent; the socket closes when the block ends.
        DatagramSocket(InetSocketAddress(loopback, 9003)).use { dev ->
            val found = LinkedBlockingQueue<DeviceInfo>()
            val control = DeviceControl.get()
            try {
                control.scan { found.add(it) }
                // scan 0xF4 (no sequence number) -> 0xF5 with the device record
                val scan = receive(dev, 0xF4)!!
                assertChecksums(scan)
                assertEquals(9199, u16(scan, 12))
                // The serialized record is a whole frame, so bytes 20 to 300 are taken as the
                // body. The scan carries no sequence number, so the reply uses seq 0.
                val body = DeviceControl.deviceInfoToByteArray(record).copyOfRange(20, 300)
                reply(dev, scan, 0xF5, body, 0, mac)
                val device = found.poll(5, TimeUnit.SECONDS)!!
                assertArrayEquals(mac, device.mac)
                assertEquals("RX-1", device.name)
                assertEquals("user", device.sysName)
                assertEquals(0x1013, device.feature)
                assertEquals(2, device.mode)
                assertEquals(1, device.videoEnable)
                // the wire carries the address forward, DeviceInfo keeps it reversed
                assertArrayEquals(byteArrayOf(9, 0, 0, 127), device.ip)
                assertEquals("127.0.0.9", device.ipAddress)
                assertArrayEquals(byteArrayOf(0, -1, -1, -1), device.netMask)

                // get id (90): mac payload, then the sequence number DeviceControl inserts before the checksum
                val ids = LinkedBlockingQueue<Int>()
                LkCommand.getDeviceID(device) { id, _, _ -> ids.add(id) }
                val request = receive(dev, 90)!!
                assertChecksums(request)
                assertEquals(request.size - 20, u16(request, 17))
                assertArrayEquals(mac, request.copyOfRange(20, 26))
                assertEquals(27 + 4, request.size)
                val seq = leInt(request, 26)
                // The sequence number comes from DeviceControl's counter, so it lies between 2 and
                // the counter's current value.
                assertTrue(seq in 2..control.seqNo)
                // unanswered, it is sent again with the same sequence number
                assertArrayEquals(request, receive(dev, 90)!!)
                // reply id = request id + 1; status, id, then the seq/mac tail
                reply(dev, request, 91, byteArrayOf(0, 7), seq, mac)
                assertEquals(7, ids.poll(5, TimeUnit.SECONDS))
                // After the reply, no further copy of the request is sent within 1.2 s.
                assertNull(receive(dev, 90, 1200))
            } finally {
                control.stopScan()
            }
        }
    }

    /** A stream datagram: 40-byte header and [payload]. */
    private fun datagram(frameNo: Int, seq: Int, codec: Int, flags: Int, frameLen: Int, crc: Int, pad: Int, payload: ByteArray): ByteArray {
        // Header layout as written here: seq at 0..3, codec at 5, flags at 7, frame number at
        // 8..11, frame length at 24..27, payload size at 32..33, pad at 35, crc at 36..37, then
        // the payload from 40. These tests set flags to 1 on a frame's first datagram, 2 on its
        // last, 0 between, and 3 on a frame sent in one datagram.
        val d = ByteArray(40 + payload.size)
        le(seq, 4).copyInto(d, 0)
        d[5] = codec.toByte()
        d[7] = flags.toByte()
        le(frameNo, 4).copyInto(d, 8)
        le(frameLen, 4).copyInto(d, 24)
        le(payload.size, 2).copyInto(d, 32)
        d[35] = pad.toByte()
        le(crc, 2).copyInto(d, 36)
        payload.copyInto(d, 40)
        return d
    }

    @Test
    fun previewStreamReassembledAndDecrypted() {
        // 0x2345 both builds the AES key for the payload and is written into each datagram's crc
        // field. A datagram carrying 0x1111 is expected to be dropped.
        LkConfig.crc = 0x2345
        val tx = DeviceInfo().apply { ip = byteArrayOf(2, 0, 0, 127) }
        val frames = LinkedBlockingQueue<ByteArray>()
        val receiver = DataReceiverUdp()
        // The handler is registered for the TX's address, and each delivered frame is copied as it
        // arrives.
        receiver.addRecv(tx.ip) { frames.add(it.copyOf()) }
        assertTrue(receiver.start(5005))
        val video = ByteArray(3000) { (it * 7).toByte() }
        val enc = AesUtil.buildAes(0x2345).encryptCommand(video)
        // The encrypted frame is split into two 1400-byte chunks and the rest, sent in order as
        // datagrams 1 to 3.
        val chunks = listOf(enc.copyOfRange(0, 1400), enc.copyOfRange(1400, 2800), enc.copyOfRange(2800, enc.size))
        val audio = ByteArray(2000) { (it * 3).toByte() }
        // Binding the sender to a loopback source address lets each datagram come from the
        // registered TX, or from a different address for the filtering case.
        fun send(from: String, d: ByteArray) = DatagramSocket(InetSocketAddress(from, 0)).use {
            it.send(DatagramPacket(d, d.size, loopback, 5005))
        }
        try {
            // frame 1 in three datagrams: first header + all payloads, decrypted to the original
            chunks.forEachIndexed { i, c -> send(tx.ipAddress, datagram(1, i + 1, 8, if (i == 0) 1 else if (i == 2) 2 else 0, enc.size, 0x2345, 8, c)) }
            val f1 = frames.poll(5, TimeUnit.SECONDS)!!
            assertEquals(0, f1[4].toInt())
            assertEquals(enc.size, FrameInfo(f1).frameLen)
            // decrypt works in place on the delivered frame and returns the plain length, 3000.
            // The original bytes then sit right after the 40-byte header.
            assertEquals(3000, AesUtil.buildAes(0x2345).decrypt(f1))
            assertArrayEquals(video, f1.copyOfRange(40, 3040))
            // frame 2 loses its middle datagram: delivered marked incomplete
            send(tx.ipAddress, datagram(2, 4, 8, 1, enc.size, 0x2345, 8, chunks[0]))
            // Datagram 5 of frame 2 is never sent, so only the first and last arrive.
            send(tx.ipAddress, datagram(2, 6, 8, 2, enc.size, 0x2345, 8, chunks[2]))
            assertEquals(1, frames.poll(5, TimeUnit.SECONDS)!![4].toInt())
            // an audio frame in 1400-byte pieces: marked complete (2)
            send(tx.ipAddress, datagram(3, 7, 1, 1, 2000, 0x2345, 0, audio.copyOfRange(0, 1400)))
            send(tx.ipAddress, datagram(3, 8, 1, 2, 2000, 0x2345, 0, audio.copyOfRange(1400, 2000)))
            val a = frames.poll(5, TimeUnit.SECONDS)!!
            assertEquals(2, a[4].toInt())
            assertArrayEquals(audio, a.copyOfRange(40, 2040))
            // another account's stream, or another source's, is not delivered
            send(tx.ipAddress, datagram(9, 9, 1, 3, 16, 0x1111, 0, ByteArray(16)))
            send("127.0.0.3", datagram(10, 10, 1, 3, 16, 0x2345, 0, ByteArray(16)))
            // Neither the wrong crc nor the unregistered source may produce a frame within 700 ms.
            assertNull(frames.poll(700, TimeUnit.MILLISECONDS))
        } finally {
            receiver.stop()
        }
    }

    @Test
    fun nvrScanOverLoopback() {
        LkConfig.broadcastHost = "127.0.0.1"
        // V2: 20-byte head, code [4..7], seq [8..15], size [17..18], reply port defaults to 9007
        val v2 = RecvData(Data("{}", 100013, 42).data)
        // V2 parse of a built Data: head 20, code 100013, seq 42, payload size 2 for "{}", and
        // default reply port 9007.
        assertEquals(listOf(20, 100013, 42L, 2, 9007, "{}"), listOf(v2.headSize, v2.code, v2.seq, v2.size, v2.port, v2.getMsg()))

        DatagramSocket(InetSocketAddress(loopback, 9008)).use { nvr ->
            nvr.soTimeout = 5000
            val client = UdpSocketClient()
            // The client under test is installed into LkCommand, so scanNvr and getNvrs go through
            // it.
            LkCommand.setSocketClient(client)
            try {
                val before = System.currentTimeMillis()
                LkCommand.scanNvr { }
                val buf = ByteArray(2048)
                val packet = DatagramPacket(buf, buf.size)
                nvr.receive(packet)
                val scan = buf.copyOf(packet.length)
                // V3: 32-byte head with the reply port 9006 and the send port 9008 at [21..22]
                val request = RecvData(scan)
                assertEquals(listOf(32, 200000, 2, 9006, "{}"), listOf(request.headSize, request.code, request.size, request.port, request.getMsg()))
                // The scan's seq is a millisecond clock reading taken between the start of the
                // scan and now.
                assertTrue(request.seq in before..System.currentTimeMillis())
                assertEquals(9008, u16(scan, 21))

                val json = """{"type":106,"name":"NVR-1","ip":[1,0,0,127]}"""
                val answer = Data.buildeV3(json, 200000)
                answer.setRecvPort(nvr.localPort)
                // The answer names the NVR socket's own port as its receive port and goes to the
                // reply port the scan carried.
                nvr.send(DatagramPacket(answer.data, answer.data.size, loopback, request.port))
                // the phone acknowledges with the first 20 bytes: same code and seq, no payload
                var ack: RecvData
                // Further requests, such as repeated scans, are skipped until a packet that is not
                // a request arrives.
                do {
                    packet.length = buf.size
                    nvr.receive(packet)
                    ack = RecvData(buf.copyOf(packet.length))
                } while (ack.isRequest)
                assertEquals(200000, ack.code)
                assertEquals(answer.seq, ack.seq)

                var nvrs = LkCommand.getNvrs()
                val end = System.currentTimeMillis() + 5000
                // The NVR list fills asynchronously, so it is polled every 50 ms for up to 5 s.
                while (nvrs.isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(50)
                    nvrs = LkCommand.getNvrs()
                }
                val device = nvrs.single()
                assertTrue(device.isNvr)
                assertEquals("NVR-1", device.name)
                // The address bytes [1,0,0,127] read in reverse give 127.0.0.1.
                assertEquals("127.0.0.1", device.ipAddress)

                // a device's own info (100013) tells the client that it answers
                val mac = DeviceMac(byteArrayOf(0, 0x1c, 0x56, 1, 0, 9))
                // Before any info from this mac has arrived, the client reports it as timed out.
                assertTrue(client.checkTimeOut(mac))
                // The mac in the inner JSON is the same six bytes as DeviceMac, written in
                // decimal.
                val info = Data("""{"code":100013,"data":"{\"mac\":[0,28,86,1,0,9]}"}""", 100013)
                nvr.send(DatagramPacket(info.data, info.data.size, loopback, request.port))
                val until = System.currentTimeMillis() + 5000
                while (client.checkTimeOut(mac) && System.currentTimeMillis() < until) Thread.sleep(50)
                assertFalse(client.checkTimeOut(mac))
            } finally {
                client.stop()
            }
        }
    }

    @Test
    fun muxerTakesItsTrackBeforeItStarts() {
        val file = File.createTempFile("muxer", ".mp4")
        // Passes if creating the muxer with an AVC 1920x1080 format and stopping it at once throws
        // nothing.
        LkMuxer(file.path, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)).stop()
        file.delete()
    }
}
