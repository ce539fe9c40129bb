package com.valvano.stubs

import com.google.gson.Gson
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.util.TCPClient
import com.valvano.video.MsgUdp
import com.valvano.video.model.DbVersion
import com.valvano.video.model.PortMode
import com.valvano.video.udp.Data
import com.valvano.video.udp.RecvData
import com.valvano.video.util.MD5Util
import java.io.File
import java.util.concurrent.Executors

/**
 * Stand-in for a second tablet, the manager of an account, in the key-database sync (DbSyncUtil): two app instances
 * can't share one JVM (DeviceControl, MultiviewLiveData, MsgUdp, MMKV and Room are singletons), so this one answers
 * as DbSyncUtil's manager side does, with the app's own classes: its keys exported as Gson JSON to a file (as
 * exportToJson), 200040 with its account crc -> 200044 DbVersion{md5, size, time}, 200042 PortMode -> the file sent
 * by the app's TCPClient. UDP 9006 on its own loopback address; it acks every request as the app does.
 */
class PeerTablet(address: String, private val crc: Int, keys: List<KeyModel>, dir: File) :
    LoopbackDevice(address, MsgUdp.RecvPORT) {
    private val gson = Gson()
    val file = File(dir, "JsonExports").apply { writeText(gson.toJson(keys)) }
    val md5: String = MD5Util.getFileMD5(file.absolutePath)
    private val time = System.currentTimeMillis()
    private val executor = Executors.newSingleThreadExecutor()
    /** The codes heard, in order (200040 asks, 200042 fetches). */
    val heard = mutableListOf<Int>()

    init {
        start()
    }

    override fun stop() {
        super.stop()
        executor.shutdown()
    }

    override fun onPacket(data: ByteArray, host: String, port: Int) {
        val req = RecvData(data)
        if (!req.isRequest) return
        send(req.getResp(), host, MsgUdp.RecvPORT)
        if (heard.lastOrNull() == req.code && req.code == 200042) return // a resend
        heard += req.code
        when (req.code) {
            200040 -> if (req.getMsg() == crc.toString()) {
                val version = DbVersion().apply { md5 = this@PeerTablet.md5; size = file.length(); time = this@PeerTablet.time }
                send(Data.buildeV3(gson.toJson(version), 200044).data, host, MsgUdp.RecvPORT)
            }
            // on its own executor: AsyncTask's serial one is the app's, busy with the app's TCPServer
            200042 -> gson.fromJson(req.getMsg(), PortMode::class.java).port.let { port ->
                executor.execute { awaitListening(port); TCPClient(file, host, port).executeOnExecutor(executor) }
            }
        }
    }

    companion object {
        /**
         * The app sends 200042 before its TCPServer task binds the port: a tablet on a real network is that much later.
         * Reads the kernel's table of TCP sockets (binding or connecting a probe would take the port or the one accept).
         */
        fun awaitListening(port: Int) {
            val local = ":%04X".format(port)
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                val rows = listOf("/proc/net/tcp", "/proc/net/tcp6").flatMap { File(it).readLines().drop(1) }
                if (rows.map { it.trim().split(Regex("\\s+")) }.any { it[1].endsWith(local) && it[3] == "0A" }) return // 0A: listening
                Thread.sleep(20)
            }
        }
    }
}
