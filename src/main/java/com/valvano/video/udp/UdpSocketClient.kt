/*
 * Drives a UDP request/acknowledge protocol with video devices and NVRs through the shared MsgUdp
 * socket. Outgoing commands are framed as Data packets, and most are queued per address and code.
 * A background loop resends queued packets until a reply with the same code and a seq at least as
 * high clears them, or a retry counter runs out. Each received packet updates a last-heard time,
 * clears its pending entry, is acknowledged if it is a request, and is then routed by code.
 * Routing goes to device caches, one-shot RespCallbacks posted to the main thread, or the
 * long-lived callback and dbCallback.
 */
package com.valvano.video.udp

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.valvano.video.LkConfig
import com.valvano.video.MsgUdp
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.DeviceMac
import com.valvano.video.command.LkCommand
import com.valvano.video.model.Acount
import com.valvano.video.model.BaseMsgMode
import com.valvano.video.model.CaptrueIr
import com.valvano.video.model.DbVersion
import com.valvano.video.model.IpModel
import com.valvano.video.model.MsgCode
import com.valvano.video.model.PlayerInfo
import com.valvano.video.model.PortMode
import com.valvano.video.model.UartDataModel
import com.valvano.video.util.AcountInterface
import java.net.InetAddress
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UdpSocketClient {
    /**
     * Holds the packets waiting for a reply, keyed by address and then by code, so there is at
     * most one pending packet per code per device. Sending the same code again to the same address
     * replaces the earlier entry.
     */
    private val commandQueueMap: ConcurrentHashMap<String, ConcurrentHashMap<Int, Data>> = ConcurrentHashMap<String, ConcurrentHashMap<Int, Data>>()

    /**
     * Holds the seq of the latest request seen from each address for each code, written by
     * checkRequst.
     */
    private val recvMap: ConcurrentHashMap<String, ConcurrentHashMap<Int, Long>> = ConcurrentHashMap<String, ConcurrentHashMap<Int, Long>>()

    /**
     * Holds the time of the last packet from each address, in milliseconds; checkTimeOut reads it.
     */
    private val recvTimeMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap<String, Long>()
    val deviceInfos = HashMap<String, DeviceInfo>()
    val deviceNvrs = HashMap<String, DeviceInfo>()
    var isStart = false
    private fun udp() {
        Thread(MsgUdp.getInstance()).start()
        // The steps run in this order so that a reply clears its pending entry, and a request gets
        // its acknowledgement, before any routing or callbacks run. Packets with malformed JSON
        // are dropped silently.
        MsgUdp.getInstance().setOnRecvMsgListener { bs, s ->
            try {
                recvTimeMap[s] = System.currentTimeMillis()
                val recvData = RecvData(bs)
                println("recv msg:$s,code: ${recvData.code}")
                remove(s, recvData)
                sendResp(recvData, s)
                checkRequst(recvData, s)
            } catch (e1: JsonSyntaxException) {
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Broadcasts a device scan and an NVR scan every 2 seconds until stop() clears isStart. A
     * second call while the loop is running returns at once.
     */
    fun startScan() {
        if (isStart) {
            return
        }
        isStart = true
        GlobalScope.launch {
            while (isStart) {
                scan()
                scanNvr()
                delay(2_000)
            }
        }
    }

    private val gson = Gson()
    private var isRun = true
    var seqNo = 1L

    /**
     * Runs after the property initializers above it, so gson exists and isRun is already true when
     * the resend loop starts.
     */
    init {
        udp()
        resend()
    }

    /**
     * Reports a device as timed out when its MAC has never been mapped to an address, when nothing
     * has been received from that address, or when the last packet is more than 5000 ms old. For
     * example, a last packet 6000 ms ago gives true.
     */
    fun checkTimeOut(mac: DeviceMac): Boolean {
        val ip = deviceMacIp[mac] ?: return true
        val recvTime = recvTimeMap[ip] ?: return true
        val timeOut = System.currentTimeMillis() - recvTime > 5000
        return timeOut
    }

    /**
     * Ends both the resend loop and the scan loop at their next check, then closes the shared
     * socket.
     */
    fun stop() {
        isRun = false
        isStart = false
        MsgUdp.getInstance().close()
    }

    /**
     * A call with only code, text and ip resolves to this overload rather than the one with a
     * defaulted port, because Kotlin prefers the candidate that uses no default arguments. The
     * port is left to MsgUdp.
     */
    fun sendText(code: Int, text: String, ip: String) {
        println(text)
        val data = Data(text, code)
        add(ip, data)
        MsgUdp.getInstance().sendPacket(ip, data.data, 0, data.data.size)
    }

    /**
     * Records the port on the packet before queueing it, so that resends carry the same port data.
     */
    fun sendText(code: Int, text: String, ip: String, port: Int = 9007) {
        println("sendText$text")
        val data = Data(text, code)
        data.setRecvPort(port)
        add(ip, data)
        MsgUdp.getInstance().sendPacket(ip, data.data, port)
    }

    /**
     * Keyed by code alone, so each code holds one callback across all devices. Registering again
     * replaces the old callback, and the first response with that code from any address consumes
     * it.
     */
    val callbackMap = HashMap<Int, RespCallback>()
    var callback: Callback? = null
    var dbCallback: Callback? = null
    fun sendText(code: Int, text: String, ip: String, port: Int = 9007, callback: RespCallback) {
        callbackMap[code] = callback
        sendText(code, text, ip, port)
    }

    fun sendToNvr(code: Int, text: String, ip: String, callback: RespCallback) {
        sendToNvr(code, text, ip, 9008, callback)
    }

    /**
     * Uses the buildeV3 framing and stores the send port on the packet, so that resend() uses the
     * same port.
     */
    fun sendToNvr(code: Int, text: String, ip: String, port: Int = 9007, callback: RespCallback) {
        callbackMap[code] = callback
        println("sendText$text")
        val data = Data.buildeV3(text, code)
        data.setSendPort(port)
        add(ip, data)
        MsgUdp.getInstance().sendPacket(ip, data.data, port)
    }

    fun setAdminAccount(acount: Acount, ip: String) {
        val text = MsgCode.addCode2(acount, 1000018)
        // On reply, the cached NVR entry for this address takes the new name, password and crc, if
        // the address has already been scanned.
        sendToNvr(1000018, text, ip) {
            deviceNvrs[ip]?.let {
                it.setNamePwd(acount.name, acount.pwd, acount.crc)
            }
        }
    }

    fun addAccount(acount: Acount, deviceInfo: DeviceInfo) {
        if (deviceInfo.isNvr) {
            val text = MsgCode.addCode2(acount, 1000020)
            sendToNvr(1000020, text, deviceInfo.ipAddress) {
            }
        } else {
            val text = MsgCode.addCode2(acount, 1000020)
            sendText(1000020, text, deviceInfo.ipAddress)
        }
    }

    fun getAccounts(ip: String) {
        sendText(100017, "", ip)
    }

    fun deleteAccount(acount: Acount, ip: String) {
        val text = MsgCode.addCode2(acount, 1000022)
        sendToNvr(1000022, text, ip) {
        }
    }

    fun sendShell(ip: String, shell: String) {
        sendText(100050, shell, ip)
    }

    fun getPlayerInfos(ip: String, callback: RespCallback) {
        callbackMap[100015] = callback
        sendText(100015, "{}", ip)
    }

    fun setPlayerInfos(infos: List<PlayerInfo>, ip: String) {
        val json = gson.toJson(infos)
        sendText(101008, json, ip)
    }

    /**
     * Only indexes 0 to 8 are sent. The wire code encodes the slot: index 2 gives 100008 + 100 * 3
     * = 100308. The JSON body is still built with the base code 100008.
     */
    fun setPlayerInfo(info: PlayerInfo, ip: String) {
        if (info.index > 8 || info.index < 0) {
            return
        }
        val code = 100008 + 100 * (info.index + 1)
        val text = MsgCode.addCode2(info, 100008)
        sendText(code, text, ip)
    }

    /**
     * Goes to the broadcast host and is not queued, so it is never resent.
     */
    fun setPlayInfo(code: Int, text: String, ip: String) {
        val data = Data(text, code)
        MsgUdp.getInstance().sendPacket(LkConfig.broadcastHost, data.data, 0, data.data.size)
    }

    fun getDeviceInfo(ip: String) {
        sendText(100013, "", ip)
    }

    /**
     * The IR bytes travel as the binary payload with an empty text part, and the packet is queued
     * for resend like a text command.
     */
    fun sendIr(ip: String, irData: ByteArray) {
        val data = Data("", 100030, 0, irData)
        add(ip, data)
        println("sendIr,size:" + data.data.size + ",irsize:" + irData.size)
        MsgUdp.getInstance().sendPacket(ip, data.data, 0, data.data.size)
    }

    fun captureIr(second: Int, size: Int = 39000, ip: String) {
        val model = CaptrueIr(second)
        model.size = size
        val text = MsgCode.addCode2(model, 100011)
        sendText(100011, text, ip)
    }

    fun captureIr(second: Int, deviceInfo: DeviceInfo) {
        captureIr(second, 39000, deviceInfo.ipAddress)
    }

    fun cancelCaptureIr(ip: String) {
        sendText(100024, "", ip)
    }

    fun sendUart(data: UartDataModel, ip: String) {
        val text = MsgCode.addCode2(data, 100005)
        sendText(100005, text, ip)
    }

    fun sendGpio(data: ByteArray, ip: String) {
        val model = UartDataModel()
        model.data = data
        model.type = 3
        val text = MsgCode.addCode2(model, 100005)
        sendText(100005, text, ip)
    }

    /**
     * The first byte is 4 minus the port number, so port 1 goes out as 3. num is truncated to one
     * byte.
     */
    fun sendGpio(port: Int, num: Int, ip: String) {
        val model = UartDataModel()
        var byteArray = byteArrayOf((4 - port).toByte(), num.toByte())
        model.data = byteArray
        model.type = 3
        val text = MsgCode.addCode2(model, 100005)
        sendText(100005, text, ip)
    }

    fun setDhcp(ip: String) {
        setIp("", true, ip)
    }

    fun setIp(newIp: String, dhcp: Boolean, ip: String) {
        val model = IpModel()
        model.dhcp = dhcp
        if (!dhcp) {
            model.ip = newIp
            var index = newIp.lastIndexOf(".")
            var gate = newIp.substring(0, index + 1)
            model.gate = "${gate}1"
            model.dns = "8.8.8.8"
            model.mask = "255.255.0.0"
        }
        val ipStr = MsgCode.addCode2(model, 100026)
        sendText(100026, ipStr, ip)
    }

    fun setVol(progress: Int, ip: String) {
        val volMap = mapOf("setVol" to progress)
        val text = MsgCode.addCode2(volMap, 100004)
        sendText(100004, text, ip)
    }

    /**
     * Sent to port 9006 and queued, so it is resent until a 200044 reply arrives.
     */
    fun sendDbVersion(ip: String, md5: String?, fileSize: Long, updateTime: Long) {
        val dbVersion = DbVersion()
        dbVersion.md5 = md5
        dbVersion.size = fileSize
        dbVersion.time = updateTime
        val text = gson.toJson(dbVersion)
        val data = Data.buildeV3(text, 200044)
        add(ip, data)
        MsgUdp.getInstance().sendPacket(ip, data.data, 9006)
    }

    fun getDbData(ip: String, port: Int) {
        println("getDbData:$ip")
        val portModel = PortMode()
        portModel.port = port
        val text = gson.toJson(portModel)
        val data = Data.buildeV3(text, 200042)
        add(ip, data)
        MsgUdp.getInstance().sendPacket(ip, data.data, 9006)
    }

    /**
     * Unlike the other database requests this one is not queued, so a lost packet is not resent.
     */
    fun getDbVersion(crc: Int, ip: String) {
        val data = Data.buildeV3(crc.toString(), 200040)
        MsgUdp.getInstance().sendPacket(ip, data.data, 0, data.data.size, 9006)
    }

    /**
     * Broadcasts two discovery requests, 100013 and 100036, to the default port. Devices answer
     * with 100013 requests, which checkRequst turns into deviceInfos entries.
     */
    fun scan() {
        val data = Data("{}", 100013)
        val airData = Data("", 100036)
        MsgUdp.getInstance().sendPacket(InetAddress.getByName(LkConfig.broadcastHost), data.data, 0, data.data.size)
        MsgUdp.getInstance().sendPacket(InetAddress.getByName(LkConfig.broadcastHost), airData.data, 0, airData.data.size)
    }

    fun scanNvr() {
        val data = Data.buildeV3("{}", 200000)
        MsgUdp.getInstance().sendPacket(LkConfig.broadcastHost, data.data, 9008)
    }


    /**
     * Runs for every received packet, request or not. A pending entry is dropped only when the
     * incoming seq is at least as high as its own, so a reply to an older send does not clear a
     * newer pending one.
     */
    private fun remove(ip: String, data: RecvData) {
        var data1 = commandQueueMap[ip]?.get(data.code)
        if (data1?.seq != null && data1.seq <= data.seq) {
            commandQueueMap[ip]?.remove(data.code)
            println("socket:remove:${ip},${data.code},${data.seq}")
        }
    }

    private fun add(ip: String, data: Data) {
        var map = commandQueueMap[ip]
        if (map == null) {
            map = ConcurrentHashMap<Int, Data>()
            commandQueueMap[ip] = map
        }
        map[data.code] = data

    }

    /**
     * Every 300 ms, each queued packet whose seq is more than 50 below the current time in
     * milliseconds is resent to its stored send port. Each resend increments the counter byte in
     * place, so later resends carry the updated value. Once the counter goes past 10 the entry is
     * dropped. Entries can be removed during iteration because ConcurrentHashMap iterators allow
     * it.
     */
    private fun resend() {
        GlobalScope.launch {
            while (isRun) {
                commandQueueMap.forEach { ip, map ->
                    val inetAddress = InetAddress.getByName(ip)
                    map.values.forEach map@{
                        if (System.currentTimeMillis() - it.seq > 50) {
                            println("socket:resend:${ip},${it.code},${it.seq}")
                            MsgUdp.getInstance().sendPacket(ip, it.data, it.getSendPort())
                            // byte 16 of the packet counts the resend attempts
                            it.data[16]++
                            if (it.data[16] > 10) {
                                map.remove(it.code)
                                return@map
                            }
                        }
                    }
                }
                delay(300)
            }
        }
    }

    /**
     * Long-lived listener, invoked on the receiving thread rather than through handler.
     */
    fun interface Callback {
        fun invoke(ip: String, code: Int, message: String?, bytes: ByteArray?)

    }

    /**
     * One-shot reply listener, taken from callbackMap and posted to the main thread.
     */
    fun interface RespCallback {
        fun invoke(respModel: UdpRespModel)

    }

    /**
     * The first time an NVR address appears, its account list is requested with code 100017. The
     * cached entry and its scanTime are refreshed on every announcement.
     */
    private fun addNvrDevice(message: String?) {
        if (message == null) {
            return
        }
        val deviceInfo = gson.fromJson(message, DeviceInfo::class.java)
        deviceInfo.scanTime = System.currentTimeMillis()
        if (!deviceNvrs.containsKey(deviceInfo.ipAddress)) {
            sendToNvr(100017, "22", deviceInfo.ipAddress) {
                println("GetAllAcount:${it.message}")
            }
        }
        deviceNvrs[deviceInfo.ipAddress] = deviceInfo
    }

    private val deviceMacIp = HashMap<DeviceMac, String>()
    /**
     * Used only to post callbacks onto the main thread. Returning false leaves any Message with no
     * callback unhandled.
     */
    val handler = Handler(Looper.getMainLooper()) { msg ->
        return@Handler false
    }

    /**
     * Handles only packets marked as requests, so replies stop after the pending-queue cleanup in
     * remove().
     */
    private fun checkRequst(recvData: RecvData, ip: String) {
        var code = recvData.code
        var msg = recvData.getMsg()
        println("code:${code},${msg?.length}")
        if (!recvData.isRequest) {
            return
        }
        var map = recvMap[ip]
        if (map == null) {
            map = ConcurrentHashMap<Int, Long>()
            recvMap[ip] = map
        }
        val recvSeq = map[recvData.code]
        map[recvData.code] = recvData.seq
        // Records the device under its sender address and maps its MAC to that address, which
        // checkTimeOut relies on. Parse failures leave both maps unchanged.
        if (recvData.code == 100013 && recvData.getMsg() != null) {
            try {
                val msgModel = gson.fromJson(recvData.getMsg(), BaseMsgMode::class.java)
                val deviceInfo = gson.fromJson(msgModel.data, DeviceInfo::class.java)
                println("code 22:${Arrays.toString(deviceInfo.mac)}")
                deviceInfo.scanTime = System.currentTimeMillis()

                deviceInfos[ip] = deviceInfo
                deviceMacIp[DeviceMac(deviceInfo.mac)] = ip
            } catch (e: Exception) {

            }
        }
        // NVR announcements return early, so they never reach the generic callback or the
        // code-specific branches below.
        if (recvData.code == 200000) {
            addNvrDevice(recvData.getMsg())
            callbackMap.remove(200000)?.let { cb -> handler.post { cb.invoke(UdpRespModel(ip, 200000, recvData.getMsg(), null)) } }
            return
        }
        // Removed before posting, so a duplicate request with the same code cannot fire the same
        // callback twice.
        val callback = callbackMap.remove(recvData.code)

        handler.post {
            if (callback != null) {
                callback.invoke(UdpRespModel(ip, recvData.code, recvData.getMsg(), null))
            }
        }

        // Database replies go to dbCallback on the receiving thread, alongside any one-shot
        // callback.
        if (recvData.code == 200044 || recvData.code == 200042 || recvData.code == 200040) {
            dbCallback?.invoke(ip, recvData.code, recvData.getMsg(), null)
        }

        if (recvData.code == 100017) {
            val baseModel = gson.fromJson(recvData.getMsg(), BaseMsgMode::class.java)
            if (baseModel.data != null && baseModel.data!!.isNotEmpty()) {
                // Each account in the list is handed to acountUtil, if one is set.
                gson.fromJson<List<Acount>>(baseModel.data!!, (object : TypeToken<List<Acount>>() {}).type).forEach {
                    println("MsgCode.GetAllAcount:${it.admin}")
                    acountUtil?.addAcount(it)
                }
            }
        } else {
            if (recvData.code == 100011) {
                var deviceInfo = deviceInfos[ip]
                if (deviceInfo != null) {
                    println("CaptrueIr:${Arrays.toString(deviceInfo.mac)}")
                    // The IR capture payload is read as size bytes starting at offset 20 of the
                    // raw packet.
                    LkCommand.onIrResonse(deviceInfo.mac, recvData.data.copyOfRange(20, recvData.size + 20), null, 0)
                }
                this.callback?.invoke(ip, recvData.code, null, recvData.data.copyOfRange(20, recvData.size + 20))
            } else if (recvData.getMsg() != null) {
                this.callback?.invoke(ip, recvData.code, recvData.getMsg(), null)
            }
        }
    }

    var acountUtil: AcountInterface? = null

    /**
     * Acknowledges a request by sending the packet's reply bytes back to the port the request
     * gave.
     */
    private fun sendResp(data: RecvData, ip: String) {
        if (data.isRequest) {

            val resp = data.getResp()
            MsgUdp.getInstance().sendPacket(ip, resp, data.port)
        }
    }

    /**
     * Drops pending resends and request tracking for the address. deviceInfos, deviceNvrs and the
     * last-heard time stay as they are.
     */
    fun closeIp(ip: String) {
        commandQueueMap.remove(ip)
        recvMap.remove(ip)
    }

    fun setDeviceName(name: String, deviceInfo: DeviceInfo) {
        if (deviceInfo.isNvr) {
            // The NVR and device branches build the same body and differ only in framing and port,
            // through sendToNvr or sendText.
            val text = MsgCode.addCode2(Pair("name", name), 100007)
            sendToNvr(100007, text, deviceInfo.ipAddress) {
            }
        } else {
            val text = MsgCode.addCode2(Pair("name", name), 100007)
            sendText(100007, text, deviceInfo.ipAddress)
        }
    }

    fun setDeviceName(name: String, ip: String) {
        val text = MsgCode.addCode2(mapOf("second" to name), 100007)
        sendText(100007, text, ip)
    }

    /**
     * Type 1 selects RS-232, type 2 RS-485 and type 3 the GPIO path. All three share code 100005.
     */
    fun send232(data: ByteArray, rate: Int, deviceInfo: DeviceInfo) {
        val model = UartDataModel()
        model.data = data
        model.type = 1
        model.baudrate = rate
        sendUart(model, deviceInfo.ipAddress)
    }

    fun send485(data: ByteArray, rate: Int, deviceInfo: DeviceInfo) {
        val model = UartDataModel()
        model.data = data
        model.type = 2
        model.baudrate = rate
        sendUart(model, deviceInfo.ipAddress)
    }

    fun reboot(ip: String) {
        sendText(100056, "{}", ip)
    }

}
