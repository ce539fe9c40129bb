package com.valvano.stubs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpServer
import com.valvano.video.MsgUdp
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import com.valvano.video.model.BaseMsgMode
import com.valvano.video.model.MsgCode
import com.valvano.video.udp.Data
import com.valvano.video.udp.RecvData
import java.net.InetSocketAddress
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for an NVR recorder (type 106). It listens on UDP 9008 of its own loopback address (and the loopback
 * broadcast) for the app's V3 "Data" frames, acks each request, and replies with the same code and sequence
 * number to the phone's port, computing the JSON from what it was told: 200000 -> its DeviceInfo (crc of its
 * admin); 210000 starts recording a TX (status 1 if that TX is already recording), 211000 -> recordings in
 * progress, 220000 stops one; 230000 -> recordings of a TX in a time range, 231000 -> all recordings, 232000 -> the
 * TXs that have recordings; 234000/235000 delete by file name / by TX and time; 240000 -> its disk and the bytes
 * used; 250000/251000 set/get its clock; 280000 -> the days a TX has recordings; 100017/1000018/1000020/1000022
 * accounts; 100007 name. Over HTTP on port 8080 of its address it serves `<fileName>/config.txt` (`#PATH`, then
 * one `#FILE n b: e: s:` line per 10-s segment; only finished segments while still recording) and
 * `storage/<root>//<n>.h265`, the segment's frames (10 a second, a key frame each second) written in the stream
 * format with StreamFrames, encrypted with the crc the NVR had when the recording started.
 */
class NvrDevice(address: String, name: String) : LoopbackDevice(address, PORT) {
    val info = DeviceInfo().apply {
        type = 106
        mac = byteArrayOf(0x00, 0x1c, 0x56, 106, 0, MatrixDevice.last(address))
        ip = MatrixDevice.reversed(address)
        ipAddr = address
        this.name = name
        updateTime = System.currentTimeMillis()
    }
    val users = LinkedHashMap<String, String>()
    val recordings = CopyOnWriteArrayList<Recording>()
    var clockOffset = 0L
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(address, HTTP_PORT), 0)

    class Recording(val mac: ByteArray, val groupId: Int, val name: String, val start: Long, val crc: Int) {
        var end = 0L
        val root = "$DISK/${mac.joinToString("") { "%02x".format(it) }}/$start"
        val fileName = "storage/$root"
    }

    init {
        http.createContext("/") { ex ->
            val body = synchronized(this) { file(ex.requestURI.path.trimStart('/')) }
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            ex.responseBody.use { out -> body?.let { out.write(it) } }
        }
        http.start()
        start()
    }

    fun clock() = System.currentTimeMillis() + clockOffset

    override fun onPacket(data: ByteArray, host: String, port: Int) {
        val req = RecvData(data)
        if (!req.isRequest) return
        val replyPort = if (req.headSize > 20) req.port else MsgUdp.RecvPORT
        send(req.getResp(), host, replyPort)
        val text = req.getMsg() ?: ""
        val json = if (text.startsWith("{")) gson.fromJson(text, Map::class.java) else emptyMap<String, Any>()
        val now = clock()
        val answer: Any = when (req.code) {
            200000 -> info
            210000 -> startRecording(json, now)
            211000 -> recordings.filter { it.end == 0L }.map { model(it, now) }
            220000 -> recordings.firstOrNull { it.end == 0L && it.mac.contentEquals(mac(json["mac"])) }
                ?.let { it.end = now; status(0, "stopped") } ?: status(1, "not recording")
            230000 -> recordings.filter { it.mac.contentEquals(mac(json["mac"])) && overlaps(it, json, now) }.map { model(it, now) }
            231000 -> recordings.map { model(it, now) }
            232000 -> recordings.distinctBy { it.mac.toList() }
                .map { mapOf("groupId" to it.groupId, "name" to it.name, "mac" to it.mac.contentToString()) }
            234000 -> gson.fromJson<List<String>>(text, object : TypeToken<List<String>>() {}.type).toSet()
                .let { names -> status(0, "deleted ${recordings.count { it.fileName in names }}").also { recordings.removeIf { it.fileName in names } } }
            235000 -> recordings.filter { it.mac.contentToString() == json["macStr"] && it.start >= long(json["startTime"]) && it.start < long(json["endTime"]) }
                .let { gone -> recordings.removeAll(gone.toSet()); status(0, "deleted ${gone.size}") }
            240000 -> listOf(mapOf("path" to "/mnt/$DISK", "size" to DISK_SIZE, "used" to recordings.sumOf { r -> segments(r, now).indices.sumOf { segment(r, it + 1, now).size.toLong() } }))
            250000 -> status(0, "ok").also { clockOffset = long(json["time"]) - System.currentTimeMillis() }
            251000 -> mapOf("time" to now)
            280000 -> recordings.filter { it.mac.contentEquals(mac(json["mac"])) }.map { dayStart(it.start) }.distinct().sorted()
            100017 -> BaseMsgMode().apply { code = 100017; this.data = gson.toJson(accounts(users, info)) }
            1000018 -> account(json).let { a ->
                info.managerName = a.admin
                info.managerPwd = a.adminPwd
                info.crc = a.crc
                status(0, "ok")
            }
            1000020 -> account(json).let { users[it.name] = it.pwd; status(0, "ok") }
            1000022 -> account(json).let { if (users.remove(it.name) != null) status(0, "ok") else status(1, "no such account") }
            100007 -> status(0, "ok").also { info.name = gson.fromJson(json["data"] as String, Map::class.java)["second"].toString() }
            else -> status(1, "unsupported")
        }
        val frame = Data(gson.toJson(answer), req.code, req.seq, null, 32)
        frame.setRecvPort(PORT)
        send(frame.data, host, replyPort)
    }

    private fun startRecording(json: Map<*, *>, now: Long): Any {
        val mac = mac(json["mac"])
        if (recordings.any { it.end == 0L && it.mac.contentEquals(mac) }) return status(1, "already recording")
        val group = long(json["groupId"]).toInt()
        val tx = Room.devices.filterIsInstance<MatrixDevice>().firstOrNull { it.info.mac.contentEquals(mac) }
        recordings += Recording(mac, group, tx?.info?.name ?: "TX $group", now, info.crc)
        return status(0, "recording")
    }

    private fun model(r: Recording, now: Long): Map<String, Any> {
        val end = if (r.end == 0L) now else r.end
        return mapOf("fileName" to r.fileName, "mac" to r.mac, "groupId" to r.groupId, "name" to r.name,
            "startTime" to r.start, "endTime" to end, "duration" to end - r.start)
    }

    private fun overlaps(r: Recording, json: Map<*, *>, now: Long) =
        r.start < long(json["endTime"]) && (if (r.end == 0L) now else r.end) >= long(json["startTime"])

    /** Begin and end of each segment: 10 s each; while recording, only the finished ones. */
    fun segments(r: Recording, now: Long): List<Pair<Long, Long>> {
        val count = if (r.end == 0L) ((now - r.start) / SEGMENT).toInt() else maxOf(1, ((r.end - r.start + SEGMENT - 1) / SEGMENT).toInt())
        val end = if (r.end == 0L) r.start + count * SEGMENT else r.end
        return List(count) { r.start + it * SEGMENT to minOf(end, r.start + (it + 1) * SEGMENT) }
    }

    fun segment(r: Recording, n: Int, now: Long): ByteArray {
        val (begin, end) = segments(r, now)[n - 1]
        var out = ByteArray(0)
        for (t in begin until maxOf(end, begin + 1) step 100) {
            val frameNo = ((t - r.start) / 100).toInt() + 1
            out += StreamFrames.videoFrame(frameNo, (t - r.start).toInt(), t == begin || frameNo % 10 == 1, r.crc,
                "NVR ${r.name} group ${r.groupId} at $t")
        }
        return out
    }

    private fun file(path: String): ByteArray? {
        val now = clock()
        if (path.endsWith("/config.txt")) {
            val r = recordings.firstOrNull { it.fileName == path.removeSuffix("/config.txt") } ?: return null
            val lines = listOf("#PATH ${r.root}") + segments(r, now).mapIndexed { i, (b, e) ->
                "#FILE ${i + 1} b:$b e:$e s:${segment(r, i + 1, now).size}"
            }
            return lines.joinToString("\n", postfix = "\n").toByteArray()
        }
        val n = path.substringAfterLast('/').removeSuffix(".h265").toIntOrNull() ?: return null
        val r = recordings.firstOrNull { it.fileName == path.substringBeforeLast('/').trimEnd('/') } ?: return null
        return if (path.endsWith(".h265") && n in 1..segments(r, now).size) segment(r, n, now) else null
    }


    private fun account(json: Map<*, *>) = gson.fromJson(json["data"] as String, Acount::class.java)

    private fun status(status: Int, msg: String) = mapOf("status" to status, "msg" to msg)

    private fun long(v: Any?) = (v as? Number)?.toLong() ?: 0L

    private fun mac(v: Any?) = (v as? List<*>)?.map { (it as Number).toByte() }?.toByteArray() ?: ByteArray(0)

    private fun dayStart(time: Long) = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    override fun stop() {
        http.stop(0)
        super.stop()
    }

    companion object {
        /** Port the app sends NVR requests to (UdpSocketClient.sendToNvr). */
        const val PORT = 9008
        const val HTTP_PORT = 8080
        const val SEGMENT = 10_000L
        const val DISK = "sda1"
        const val DISK_SIZE = 2_000_000_000_000L
    }
}
