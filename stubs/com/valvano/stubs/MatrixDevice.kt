package com.valvano.stubs

import com.valvano.video.command.Command
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.util.AesUtil
import com.valvano.video.util.Crc16Util
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Stand-in for a matrix TX encoder (type 1) or RX decoder (type 0). It listens on UDP 9003 of its own loopback
 * address (and the loopback broadcast), decrypts the app's IPTV_CMD commands with the app's AesUtil, keeps what
 * they set and answers each (reply id = request id + 1; body, the request's sequence number, the device mac),
 * encrypted, to the sender's address at the reply port the header names:
 * scan 0xF4 -> 0xF5 device record (DeviceControl.deviceInfoToByteArray's layout, plus group id [32..33],
 * device id [34], account version [40..43] and the feature's high bytes [49..50], as DeviceConversion reads it);
 * group 80/82, name 84/86, id 88/90, IP 92/94 (a new loopback address moves the device), DHCP 96/98, reboot 100
 * (silent for a while), IR capture 112 (0xC0 at once, then 113 with the code heard, or status 1 at its time-out),
 * IR send 114 (heard by the other stand-ins), GPIO 120/122/168/178, UART 124/126/158/160, HDMI 128/130, users
 * 136/138, key lock 140/142, video/audio enable 144-150, manager 152/154, video wall 164/166, IR cancel 170,
 * preview 172/174 (a TX then streams frames to the sender's port 5005, encrypted with its account crc's key),
 * KVM 182-190. Commands for another mac are ignored; anything else gets status 1.
 */
class MatrixDevice(
    address: String,
    tx: Boolean,
    name: String,
    groupId: Int,
    deviceId: Int,
) : LoopbackDevice(address, PORT) {
    val info = DeviceInfo().apply {
        type = if (tx) 1 else 0
        mac = byteArrayOf(0x00, 0x1c, 0x56, type.toByte(), 0, last(address))
        random_mac = mac.copyOf()
        feature = FEATURES
        mode = 0
        ip = reversed(address)
        netMask = byteArrayOf(0, -1, -1, -1)
        gatWay = byteArrayOf(1, 0, 0, 127)
        this.name = name
        this.groupId = groupId
        this.deviceId = deviceId
        videoEnable = 1
        dhcp_mode = 1
    }
    val users = LinkedHashMap<String, String>()
    val gpio = ByteArray(4)
    val uartOut = mutableListOf<ByteArray>()
    var uartBaud: Byte = 6
    var wallPreview = 0
    var kvmConfig = ByteArray(6)
    var kvmRx: ByteArray? = null

    /** Phones the preview stream goes to. */
    val viewers = LinkedHashSet<String>()
    private var frameNo = 0
    private var datagramSeq = 0
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in stream $address").apply { isDaemon = true } }
    private var stream: ScheduledFuture<*>? = null
    private var capture: Capture? = null
    private var captureSeq = 0
    private var after: (() -> Unit)? = null

    private class Capture(val host: String, val port: Int, val seq: Int, val timeOut: ScheduledFuture<*>)

    init {
        start()
    }

    /** Sets the manager account (its crc is the account's key), as cmd 152 would. */
    fun setManager(name: String, pwd: String) {
        info.managerName = name
        info.managerPwd = pwd
        info.crc = if (name.isEmpty()) 0 else Crc16Util.getCrc16((name + pwd).toByteArray())
    }

    /** The record of a scan reply (frame bytes 20..299). */
    fun record(): ByteArray {
        val r = DeviceControl.deviceInfoToByteArray(info).copyOfRange(20, 300)
        be(info.groupId, r, 12, 2)
        r[14] = info.deviceId.toByte()
        be(info.acountVersion, r, 20, 4)
        be(info.feature shr 16, r, 29, 2)
        return r
    }

    override fun onPacket(data: ByteArray, host: String, port: Int) {
        val raw = AesUtil.buildDecrytCipher().decryptCommand(data) ?: return
        if (raw.size < 21 || String(raw, 0, 8) != "IPTV_CMD" || 20 + u16(raw, 17) > raw.size) return
        val frame = raw.copyOf(20 + u16(raw, 17))
        val cmd = Command.getCmdId(frame)
        val replyPort = u16(frame, 12)
        if (cmd == Command.cmd_scan_imm) {
            reply(host, replyPort, cmd + 1, record(), 0)
            return
        }
        if (frame.size < 31 || !frame.copyOfRange(20, 26).contentEquals(info.mac)) return
        val seq = le(frame, frame.size - 5)
        val args = frame.copyOfRange(26, frame.size - 5)
        if (cmd == 112) {
            reply(host, replyPort, 0xC0, OK, seq)
            if (seq != captureSeq) startCapture(host, replyPort, seq, args[0].toLong())
            return
        }
        reply(host, replyPort, cmd + 1, answer(cmd, args, host), seq)
        after?.invoke()
        after = null
    }

    private fun answer(cmd: Int, a: ByteArray, host: String): ByteArray = when (cmd) {
        80 -> OK.also { info.groupId = u16(a, 0) }
        82 -> byteArrayOf(0) + be(info.groupId, 2)
        84 -> OK.also { info.name = text(a, 0) }
        86 -> Command.string2Bytes(info.name)
        88 -> OK.also { info.deviceId = a[0].toInt() and 0xff }
        90 -> byteArrayOf(0, info.deviceId.toByte())
        92 -> setIp(a)
        94 -> byteArrayOf(0) + info.ip.reversedArray() + info.netMask.reversedArray() + info.gatWay.reversedArray()
        96 -> byteArrayOf(0, info.dhcp_mode.toByte())
        98 -> OK.also { info.dhcp_mode = a[0].toInt() }
        100 -> OK.also { after = { restart() } }
        114 -> OK.also { Room.emitIr(this, a.copyOfRange(2, 2 + u16(a, 0))) }
        120 -> if (a[0] in 1 until gpio.size) OK.also { gpio[a[0].toInt()] = a[1] } else FAIL
        122 -> byteArrayOf(0, a[0], gpio.getOrElse(a[0].toInt()) { 0 })
        124, 160 -> OK.also { uartBaud = a.last() }
        126 -> byteArrayOf(0, uartBaud)
        128 -> OK.also { info.hdmiStatus = a[0].toInt() }
        130 -> byteArrayOf(0, info.hdmiStatus.toByte())
        136 -> setUser(a)
        138 -> userPage(a[0].toInt())
        140 -> OK.also { info.keyStatus = a[0].toInt() }
        142 -> byteArrayOf(0, info.keyStatus.toByte())
        144 -> OK.also { info.videoEnable = a[0].toInt() }
        146 -> byteArrayOf(info.videoEnable.toByte())
        148 -> OK.also { info.audioEnable = a[0].toInt() }
        150 -> byteArrayOf(info.audioEnable.toByte())
        152 -> setManager(a)
        154 -> byteArrayOf(0) + info.mac + Command.string2Bytes(info.managerName) + Command.string2Bytes(info.managerPwd)
        158 -> OK.also { uartOut += a.copyOfRange(4, 4 + u16(a, 2)) }
        164 -> setWall(a)
        166 -> byteArrayOf(0, info.maxRaw.toByte(), info.maxColumn.toByte(), info.raw.toByte(), info.column.toByte()) +
            be(info.uid.toInt(), 4) + byteArrayOf(info.orientation.toByte(), wallPreview.toByte())
        168 -> byteArrayOf(0, (gpio.size - 1).toByte())
        170 -> OK.also { stopCapture() }
        172 -> if (info.isTx) OK.also { preview(host, a[0].toInt() == 1) } else FAIL
        174 -> byteArrayOf(0, info.preview.toByte())
        178 -> OK.also { a.copyInto(gpio, 1, 0, minOf(a.size, gpio.size - 1)) }
        182 -> if (info.isTx) FAIL else OK.also { bindKvm(a[0].toInt() == 1) }
        184 -> if (info.isTx) OK.also { kvmConfig = a.copyOf(6) } else FAIL
        186 -> if (info.isTx) byteArrayOf(0, (kvmConfig[0] + 2 * kvmConfig[1] + 4 * kvmConfig[2]).toByte()) else FAIL // bits camera, usb, audio
        188 -> if (info.isTx) byteArrayOf(0) + (kvmRx ?: ByteArray(6)) else FAIL
        190 -> if (info.isTx) OK.also { kvmRx = null } else FAIL
        else -> FAIL
    }

    private fun setIp(a: ByteArray): ByteArray {
        val ip = a.copyOfRange(0, 4)
        val newAddress = ip.joinToString(".") { (it.toInt() and 0xff).toString() }
        if (!InetAddress.getByName(newAddress).isLoopbackAddress) return FAIL
        info.ip = ip.reversedArray()
        info.ipAddr = ""
        info.netMask = a.copyOfRange(4, 8).reversedArray()
        info.gatWay = a.copyOfRange(8, 12).reversedArray()
        after = { moveTo(newAddress) }
        return OK
    }

    private fun setUser(a: ByteArray): ByteArray {
        val name = text(a, 5)
        val pwd = text(a, 37)
        when (a[0].toInt()) {
            1 -> users[name] = pwd
            2 -> if (users[name] == pwd) users.remove(name) else return FAIL
            else -> return FAIL
        }
        info.acountVersion = u16(a, 1) shl 16 or u16(a, 3)
        return OK
    }

    private fun userPage(page: Int): ByteArray {
        val all = users.entries.toList()
        val part = all.drop((maxOf(page, 1) - 1) * 16).take(16)
        var body = byteArrayOf(0, all.size.toByte(), page.toByte(), part.size.toByte())
        part.forEach { body += Command.string2Bytes(it.key) + Command.string2Bytes(it.value) }
        return body
    }

    private fun setManager(a: ByteArray): ByteArray {
        if (info.managerPwd.isNotEmpty() && text(a, 66) != info.managerPwd) return FAIL
        info.managerName = text(a, 2)
        info.managerPwd = text(a, 34)
        info.crc = u16(a, 0)
        return OK
    }

    private fun setWall(a: ByteArray): ByteArray {
        info.maxRaw = a[0].toInt()
        info.maxColumn = a[1].toInt()
        info.raw = a[2].toInt()
        info.column = a[3].toInt()
        info.uid = (u16(a, 4).toLong() shl 16) or u16(a, 6).toLong()
        info.orientation = a[8].toInt()
        wallPreview = a[9].toInt()
        return OK
    }

    private fun bindKvm(bind: Boolean) {
        val tx = Room.devices.filterIsInstance<MatrixDevice>().firstOrNull { it.info.isTx && it.info.groupId == info.groupId }
        if (tx != null) synchronized(tx) { tx.kvmRx = if (bind) info.mac else null }
    }

    private fun startCapture(host: String, port: Int, seq: Int, seconds: Long) {
        stopCapture()
        captureSeq = seq
        val timeOut = timer.schedule(Runnable {
            synchronized(this) {
                if (capture?.seq == seq) {
                    capture = null
                    reply(host, port, 113, byteArrayOf(1, 0, 0), seq)
                }
            }
        }, seconds, TimeUnit.SECONDS)
        capture = Capture(host, port, seq, timeOut)
    }

    private fun stopCapture() {
        capture?.timeOut?.cancel(false)
        capture = null
    }

    override fun heardIr(code: ByteArray) {
        val c = capture ?: return
        stopCapture()
        reply(c.host, c.port, 113, byteArrayOf(0) + be(code.size, 2) + code, c.seq)
    }

    /** Starts or stops the preview stream to [host]:5005: 10 frames a second, a key frame each second. */
    private fun preview(host: String, on: Boolean) {
        if (on) viewers += host else viewers -= host
        info.preview = if (viewers.isEmpty()) 0 else 1
        if (viewers.isEmpty()) {
            stream?.cancel(false)
            stream = null
        } else if (stream == null) {
            stream = timer.scheduleAtFixedRate(Runnable { synchronized(this) { sendFrame() } }, 0, 100, TimeUnit.MILLISECONDS)
        }
    }

    private fun sendFrame() {
        if (viewers.isEmpty()) return
        frameNo++
        val text = "TX ${info.name} group ${info.groupId} frame $frameNo"
        val frame = StreamFrames.videoFrame(frameNo, frameNo * 100, frameNo % 10 == 1, info.crc, text)
        val datagrams = StreamFrames.datagrams(frame, datagramSeq + 1)
        datagramSeq += datagrams.size
        viewers.forEach { host -> datagrams.forEach { send(it, host, STREAM_PORT) } }
    }

    private fun restart() {
        stopCapture()
        viewers.clear()
        preview("", false)
        reboot(rebootMillis)
    }

    private fun reply(host: String, port: Int, cmdId: Int, body: ByteArray, seq: Int) {
        val frame = Command.getCommand(cmdId, *body, *le(seq), *info.mac)
        send(AesUtil.buildEncrytCipher().encryptCommand(frame), host, port)
    }

    override fun stop() {
        timer.shutdownNow()
        super.stop()
        timer.awaitTermination(2, TimeUnit.SECONDS)
    }

    companion object {
        /** Command port of the devices (CommandUdp sends there). */
        const val PORT = 9003

        /** Phone port of the preview stream (DataReceiverUdp.start). */
        const val STREAM_PORT = 5005

        /** video, audio, IR in/out, RS232, RS485, GPIO, and IM KVM (bit 20). */
        const val FEATURES = 0x1010F3

        var rebootMillis = 3000L
        private val OK = byteArrayOf(0)
        private val FAIL = byteArrayOf(1)

        fun last(address: String) = address.substringAfterLast('.').toInt().toByte()
        fun reversed(address: String) = address.split('.').map { it.toInt().toByte() }.reversed().toByteArray()
        fun u16(b: ByteArray, i: Int) = ((b[i].toInt() and 0xff) shl 8) + (b[i + 1].toInt() and 0xff)
        fun le(b: ByteArray, i: Int) = (0..3).sumOf { (b[i + it].toInt() and 0xff) shl (8 * it) }
        fun le(value: Int) = ByteArray(4) { (value shr (8 * it)).toByte() }
        fun be(value: Int, n: Int) = ByteArray(n) { (value shr (8 * (n - 1 - it))).toByte() }
        fun be(value: Int, to: ByteArray, offset: Int, n: Int) = be(value, n).copyInto(to, offset)

        /** A zero-padded 32-byte text field at [offset]. */
        fun text(b: ByteArray, offset: Int): String {
            var end = offset
            while (end < minOf(offset + 32, b.size) && b[end] != 0.toByte()) end++
            return String(b, offset, end - offset, Charsets.UTF_8)
        }
    }
}
