package com.valvano.stubs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvano.video.MsgUdp
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import com.valvano.video.model.BaseMsgMode
import com.valvano.video.model.CaptrueIr
import com.valvano.video.model.IpModel
import com.valvano.video.model.MsgCode
import com.valvano.video.model.PlayerInfo
import com.valvano.video.udp.Data
import com.valvano.video.udp.RecvData
import java.net.InetAddress
import java.util.concurrent.ConcurrentSkipListMap

/**
 * Stand-in for an RxPro multiview box (type 10). It listens on UDP 9007 of its own loopback address (and the
 * loopback broadcast) for the app's JSON "Data" frames (the app's Data/RecvData), answers each request with the
 * 20-byte ack to the phone's port 9006, keeps what it is told, and replies there in the app's BaseMsgMode form:
 * 100013 -> its DeviceInfo (to every scan, so at least every 2 s while the app scans); 100015 -> its nine windows;
 * 100008+100*(i+1) sets window i, 101008 all windows; 100004 volume (reported in its info); 100007 name;
 * 100017 -> its accounts; 1000018 sets the admin (and so the crc it reports), 1000020/1000022 add/delete an
 * account; 100011 captures IR (replies 100011 with the raw code another stand-in sends, or nothing at the
 * time-out), 100024 cancels it, 100030 sends IR; 100026 IP/DHCP (replies 100026; a new loopback address moves it);
 * 100056 reboots (silent for a while).
 */
class RxProDevice(address: String, name: String) : LoopbackDevice(address, PORT) {
    val info = DeviceInfo().apply {
        type = 10
        mac = byteArrayOf(0x00, 0x1c, 0x56, 10, 0, MatrixDevice.last(address))
        feature = 0x10F3
        ip = MatrixDevice.reversed(address)
        ipAddr = address
        this.name = name
        version = "RxPro-1.0"
        dhcp_mode = 1
    }
    /** Its layout; like a real box it always has one (a single full window at first), never none. Tests read it while
     *  the box answers: a concurrent map, changed in place. */
    val windows = ConcurrentSkipListMap<Int, PlayerInfo>().apply { put(0, PlayerInfo(index = 0, count = 1)) }
    val users = LinkedHashMap<String, String>()
    private val gson = Gson()
    private var capture: Triple<String, Int, Long>? = null

    init {
        start()
    }

    override fun onPacket(data: ByteArray, host: String, port: Int) {
        val req = RecvData(data)
        if (!req.isRequest) return
        send(req.getResp(), host, MsgUdp.RecvPORT)
        val text = String(req.data, req.headSize, minOf(req.size, req.data.size - req.headSize))
        val body = if (text.startsWith("{")) gson.fromJson(text, BaseMsgMode::class.java)?.data else null
        when (val code = req.code) {
            100013 -> reply(host, code, req.seq, gson.toJson(info))
            100015 -> reply(host, code, req.seq, gson.toJson((0..8).map { windows[it] ?: PlayerInfo(index = it) }))
            in 100108..100908 -> if ((code - 100008) % 100 == 0) {
                windows[(code - 100008) / 100 - 1] = gson.fromJson(body, PlayerInfo::class.java)
            }
            101008 -> {
                val all = gson.fromJson<List<PlayerInfo>>(text, object : TypeToken<List<PlayerInfo>>() {}.type)
                    .mapIndexed { i, w -> (if (w.index in 0..8) w.index else i) to w }.toMap()
                windows.putAll(all)
                windows.keys.retainAll(all.keys)
            }
            100004 -> info.volNum = (gson.fromJson(body, Map::class.java)["setVol"] as Number).toInt()
            100007 -> info.name = gson.fromJson(body, Map::class.java)["second"].toString()
            100017 -> reply(host, code, req.seq, gson.toJson(accounts(users, info)))
            1000018 -> gson.fromJson(body, Acount::class.java).let {
                info.managerName = it.admin
                info.managerPwd = it.pwd
                info.crc = it.crc
            }
            1000020 -> gson.fromJson(body, Acount::class.java).let { users[it.name] = it.pwd }
            1000022 -> gson.fromJson(body, Acount::class.java).let { if (users[it.name] == it.pwd) users.remove(it.name) }
            100011 -> gson.fromJson(body, CaptrueIr::class.java).let {
                capture = Triple(host, it.size, System.currentTimeMillis() + 1000L * it.second)
            }
            100024 -> capture = null
            100030 -> Room.emitIr(this, req.data.copyOfRange(req.headSize, req.headSize + req.size))
            100026 -> setIp(host, code, req.seq, gson.fromJson(body, IpModel::class.java))
            100056 -> reboot(MatrixDevice.rebootMillis)
        }
    }


    private fun setIp(host: String, code: Int, seq: Long, ip: IpModel) {
        val move = !ip.dhcp && ip.ip != null && ip.ip != address && InetAddress.getByName(ip.ip).isLoopbackAddress
        info.dhcp_mode = if (ip.dhcp) 1 else 0
        reply(host, code, seq, gson.toJson(mapOf("status" to if (ip.dhcp || move) 0 else 1)))
        if (move && moveTo(ip.ip)) {
            info.ipAddr = ip.ip
            info.ip = MatrixDevice.reversed(ip.ip)
        }
    }

    override fun heardIr(code: ByteArray) {
        val (host, size, until) = capture ?: return
        if (System.currentTimeMillis() > until) return
        capture = null
        val data = Data("", 100011, 0, code.copyOf(minOf(code.size, size)))
        send(data.data, host, MsgUdp.RecvPORT)
    }

    private fun reply(host: String, code: Int, seq: Long, data: String) {
        send(Data(MsgCode.addCode2(data, code), code, seq).data, host, MsgUdp.RecvPORT)
    }

    companion object {
        /** Port the app sends multiview requests to (MsgUdp.PORT). */
        const val PORT = MsgUdp.PORT
    }
}

/** The device's user list as the app reads it (100017): each user under the device's manager and crc. */
internal fun accounts(users: Map<String, String>, info: DeviceInfo) = users.map { (name, pwd) ->
    Acount().apply {
        this.name = name
        this.pwd = pwd
        admin = info.managerName
        adminPwd = info.managerPwd
        crc = info.crc
    }
}
