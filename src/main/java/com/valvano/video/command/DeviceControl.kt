/*
 * Discovers devices on the local network by repeated scan broadcasts and keeps a registry of them,
 * their accounts, video wall layouts and KVM bindings. Command methods build byte packets with
 * Command and send them through sendCommand, reliableSend or sendSimpleCommand, which add a
 * sequence number with addSeqNo, encrypt, and hand the bytes to CommandUdp on a single-threaded IO
 * dispatcher. reliableSend also parks each packet in a per-device queue that resendCommand repeats
 * every 300 ms until a matching reply removes it. Incoming datagrams go from startUdp through
 * decryption and splitting to handResp, which acknowledges queued packets, dispatches by command
 * id to LkCommand, the shared maps and at most one stored callback per id. The maps are written
 * from the UDP receiver, from coroutines and from a main-looper handler.
 */
package com.valvano.video.command

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.valvano.matrix.util.StringUtil
import com.valvano.video.CommandUdp
import com.valvano.video.LkConfig
import com.valvano.video.UdpUtil
import com.valvano.video.model.Acount
import com.valvano.video.model.IpModel
import com.valvano.video.model.VideoWallMode
import com.valvano.video.test.TestData
import com.valvano.video.util.AcountInterface
import com.valvano.video.util.AesUtil
import com.valvano.video.util.Crc16Util
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.ByteSpreadBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single shared controller, built only through the companion's get(); its init block starts the
 * resend loop and the UDP receiver, so constructing it has network side effects.
 */
class DeviceControl private constructor() {
    companion object {
        /** The commands' UDP sends, one at a time in the order they were made (a query sent after a set sees it). */
        private val sendContext = Dispatchers.IO.limitedParallelism(1)
        /**
         * The custom getter builds a controller whenever the field is empty, so get() never sees
         * null; stopScan clears the field, and the next get() then makes a new controller with its
         * own resend loop and receiver.
         */
        private var instance: DeviceControl? = null
            get() {
                if (field == null) {
                    field = DeviceControl()
                }
                return field
            }

        fun get(): DeviceControl {
            return instance!!
        }

        /**
         * Returns the 6 mac bytes that end [offset] bytes before the end of [data].
         */
        fun getMac(data: ByteArray, offset: Int = 1): ByteArray {
            // With the default offset of 1 and a 40-byte packet, the slice is bytes 33..38,
            // leaving out the final byte; a packet shorter than offset + 6 yields an empty array
            // rather than an exception.
            if (data.size < offset + 6)
                return byteArrayOf()
            return data.sliceArray(data.size - 6 - offset until data.size - offset)
        }
        /**
         * Reads the four bytes that sit just before the mac as a little-endian number; for a
         * 40-byte packet and offset 1 these are bytes 29..32, so bytes 5, 1, 0, 0 give 5 + 256 =
         * 261. Packets under 30 bytes, or null, give 0.
         */
        fun getSeqNo(data: ByteArray?, offset: Int = 1): Long {
            var seq: Long = 0L
            if (data != null && data.size >= 30) {
                var index = 0
                for (i in data.size - 10 - offset until data.size - 6 - offset) {
                    seq += (data[i].toInt() and 0xff).shl(index)
                    index += 8
                }
            }
            return seq
        }
        /**
         * Copies the string's UTF-8 bytes with no padding or terminator, relying on the target
         * buffer already being zero; a string longer than its slot runs into the following field,
         * and one reaching past the array end throws.
         */
        fun string2Bytes(str: String, data: ByteArray, index: Int) {
            val bytes = str.toByteArray()
            System.arraycopy(bytes, 0, data, index, bytes.size)
        }
        /**
         * Serialises a DeviceInfo into a fixed 300-byte record with fields at fixed offsets; bytes
         * 0..19 and the gaps skipped by the offset jumps stay zero.
         */
        fun deviceInfoToByteArray(deviceInfo: DeviceInfo): ByteArray {
            val b = ByteArray(300)
            var offset = 20
            // The mac goes to bytes 20..25 and random_mac to 26..31; offset is advanced once per
            // pass, so it ends at 26, not 32.
            for (i in 0..5) {
                b[offset] = deviceInfo.mac[i]
                b[offset + 6] = deviceInfo.random_mac[i]
                offset++
            }
            // From 26 the jumps put groupPort big-endian at 38..39, type at 44, mode at 46 and
            // feature big-endian at 51..52, after which offset reaches 59.
            offset += 12
            b[offset] = (deviceInfo.groupPort shr 8).toByte()
            offset += 1
            b[offset] = (deviceInfo.groupPort).toByte()
            offset += 5
            b[offset] = deviceInfo.type.toByte()
            offset += 2
            b[offset] = deviceInfo.mode.toByte()
            offset += 5
            b[offset] = (deviceInfo.feature shr 8).toByte()
            offset += 1
            b[offset] = (deviceInfo.feature).toByte()
            offset += 7
            // Each address is written in reverse byte order: ip at 59..62, netMask at 63..66,
            // gatWay at 67..70, so source bytes a, b, c, d are stored as d, c, b, a.
            for (i in 0..3) {
                b[offset + i] = deviceInfo.ip[3 - i]
                b[offset + +4 + i] = deviceInfo.netMask[3 - i]
                b[offset + +8 + i] = deviceInfo.gatWay[3 - i]
            }
            offset += 12
            // Each text field gets a 32-byte slot: name at 71, sysName at 103, sysPwd at 135.
            string2Bytes(deviceInfo.name, b, offset)
            offset += 32
            string2Bytes(deviceInfo.sysName, b, offset)
            offset += 32
            string2Bytes(deviceInfo.sysPwd, b, offset)
            offset += 32
            // crc is stored big-endian at 167..168, videoEnable at 169, audioEnable at 170, then
            // managerName at 171 and managerPwd at 203.
            b[offset] = (deviceInfo.crc shr 8).toByte()
            offset++
            b[offset] = (deviceInfo.crc).toByte()
            offset++
            b[offset] = deviceInfo.videoEnable.toByte()
            offset++
            b[offset] = deviceInfo.audioEnable.toByte()
            offset++
            string2Bytes(deviceInfo.managerName, b, offset)
            offset += 32
            string2Bytes(deviceInfo.managerPwd, b, offset)
            return b
        }
    }

    /**
     * Registry of known devices keyed by mac; addDevice inserts or replaces entries, while
     * isTimeOut, setVideoWall and removeDevice take them out.
     */
    val deviceMap = ConcurrentHashMap<DeviceMac, DeviceInfo>()
    var onScanCallback: ScanCallback? = null
    /**
     * Time in milliseconds of the last reply from each device, written for every handled reply and
     * read by isTimeOut; setVideoWall and reboot overwrite it to push timeout later or force it.
     */
    val recvMsgTimeMap = mutableMapOf<DeviceMac, Long>()
    /**
     * Devices are added here by addDevice according to isTx, and only if contains() does not
     * already find them; nothing in this class removes tx entries.
     */
    val  txList = CopyOnWriteArrayList<DeviceInfo>()
    val  rxList = CopyOnWriteArrayList<DeviceInfo>()
    /**
     * Synthetic type-20 entries built by createVideoWall, each holding in rxList the member macs
     * indexed by grid position.
     */
    val  videowallList = CopyOnWriteArrayList<DeviceInfo>()
    /**
     * Called for every handled reply, before the per-command dispatch, including scan replies.
     */
    var respCallback: RespCallback? = null
    /**
     * Accounts read from each device; addDevice clears the set before asking for page 1 again, and
     * handRespDevicePwd fills it.
     */
    val deviceAccountsMap = mutableMapOf<DeviceMac, MutableSet<Acount>>()
    var acountUtil: AcountInterface? = null
    var debug = false
    /**
     * GPIO counts reported in replies to command 168, read back by getGpioCount(DeviceInfo).
     */
    val ioCountMap = mutableMapOf<DeviceMac, Int>()
    /**
     * For each device with the KVM feature, the mac most recently reported in a 188 reply as bound
     * to it.
     */
    val kvmMap = mutableMapOf<DeviceMac, DeviceMac>()
    /**
     * Byte 21 of the last successful 186 reply per device, returned by getKvmUsbConfig.
     */
    val kvmUsbMap = mutableMapOf<DeviceMac, Int>()
    var onKvmChange: OnKvmChange? = null

    /**
     * One pending callback per request command id; a newer registration for the same id replaces
     * the older one whichever device it was meant for, and handResp removes and runs it once.
     */
    private var callbackMap = mutableMapOf<Int, Callback>()
    /**
     * Handles a 166 reply: the mac is read from the same position getMac uses; when
     * respToVideoWall reports a change, the orientation listener fires, then the device is filed
     * into its wall.
     */
    var videoWallCallback: Callback = Callback { data ->
        val mac = DeviceMac(data.sliceArray(IntRange(data.size - 7, data.size - 2)))
        val dev = deviceMap[mac]
        if (dev != null) {
           if ( CommandRespUtil().respToVideoWall(data,dev)){
              onOrientChange?.invoke(dev)
           }
        }
        // uid 0 also passes this check, so the private addVideoWall still clears that device's mac
        // from any wall that listed it.
        if (dev != null && dev.uid >= 0) {
            addVideoWall(deviceMap[mac])
        }
    }
    var onOrientChange: OnOrientChange? = null

    /**
     * Destination for sendCommand2 and for reliableSend without an address; commands carry the
     * target mac, so one host can reach several devices.
     */
    var host = LkConfig.broadcastHost
    private var commandUdp = CommandUdp()
    /**
     * Cipher pair used for every outgoing packet (unless debug) and every incoming datagram;
     * sendCommand2 and reliableSend each call encryptCommand themselves.
     */
    val encrypt = AesUtil.buildEncrytCipher()
    val decrypt = AesUtil.buildDecrytCipher()

    //reliable transport queue;
    private val commandQueueMap = ConcurrentHashMap<DeviceMac, ConcurrentHashMap<Int, CommadPackage>>()

    /**
     * Order here: resend loop, then receiver, then the local port given to Command.
     */
    init {
        resendCommand()
        startUdp()
        Command.setLocalPort(9199)
    }

    /**
     * Sequence counter appended to commands by addSeqNo; 0 turns sequence numbers off, otherwise
     * it is incremented before each use, so the first numbered command carries 2.
     */
    var seqNo = 1
    private var ip=""
    var scanInterval = 2000L
    /**
     * Last IR capture packet built by captureIr.
     */
    private var irCmd = byteArrayOf(0)
    val captrueIr = 2000
    /**
     * Set while an IR capture is pending; cleared by the timeout message and by cancelCaptureIr.
     */
    private var captrueIng = false
    /**
     * Runs on the main looper; message 112 is the IR capture timeout scheduled by captureIr.
     */
    var hander = Handler(Looper.getMainLooper()) {
        if (it.what == 112) {
            captrueIng = false
            Log.w("captrue_ir", "hander cancel")
            val cb = callbackMap.remove(112)
            if (cb != null) {
                // Hands the pending 112 callback a built reply, the device mac followed by byte 1,
                // so the caller learns the capture ended with no device answer.
                val builder = ByteSpreadBuilder(2)
                builder.addSpread(it.obj as ByteArray)
                builder.add(1)
                cb.invoke(builder.toArray())
            }
        }
        true
    }
    /**
     * Time of the last restartUdp run, used to drop restart requests less than 2 seconds apart.
     */
    var lastRestartTime = 0L

    /**
     * Queues a reliable packet under its device mac and command id, creating the inner map on
     * first use; a second packet with the same id for the same mac replaces the first, so only the
     * latest is resent.
     */
    private fun addCommand(data: CommadPackage) {
        val commandPackageMap = commandQueueMap[data.mac] ?: run {
            commandQueueMap[data.mac] = ConcurrentHashMap()
            commandQueueMap[data.mac]
        }
        commandPackageMap?.put(data.cmdId, data)
    }

    /**
     * Clears the queued request a reply answers: the reply id minus one is the request id, and the
     * reply's sequence number must be at least the queued one.
     */
    private fun removeCommand(data: ByteArray) {
        val cmdId = Command.getCmdId(data) - 1
        // Replies with id 245 never match a queued packet, so they return early.
        if (cmdId == 244) {
            return
        }
        // A reply with id 192 clears a queued command 112, the IR capture request.
        val cmdId1 = if (cmdId == 191) {
            112
        } else {
            cmdId
        }

        val mac = DeviceMac(getMac(data))
        val commandPackageMap = commandQueueMap[mac] ?: return
        val cp = commandPackageMap[cmdId1] ?: return
        // Packets with a sequence number of 0 or less are not cleared by any reply and stay until
        // resendCommand drops them.
        if (cp.seqNo <= 0) {
            return
        }
        // An older or equal queued seqNo is cleared; a reply to an earlier copy cannot clear a
        // packet sent later with a higher number.
        if (cp.seqNo <= getSeqNo(data)) {
            commandPackageMap.remove(cmdId1)
        }
    }
    /**
     * Drops a queued command for a mac without a reply, as captureIr does for command 170.
     */
    private fun removeCommand(mac:ByteArray,cmdId:Int) {
        val mac = DeviceMac(mac)
        val commandPackageMap = commandQueueMap[mac] ?: return
        commandPackageMap.remove(cmdId)
    }

    /**
     * Background loop that repeats reliable packets every 300 ms; each pass raises resendCount,
     * skips the pass where it becomes 1 because reliableSend already sent that copy, and sends the
     * rest.
     */
    private fun resendCommand() {//udp 可靠传输，重发数据包
        GlobalScope.launch {
            while (true) {
                commandQueueMap.values.forEach {
                    val map = it
                    it.forEach { (key, value) ->
                        value?.apply {
                            this.resendCount++
                            if (resendCount == 1) {
                                return@forEach
                            }
                            //skip first send;
                            if (this.resendCount > 30) {
                                // When the count passes 30 the packet leaves the queue but is
                                // still sent this last time, giving 30 resends over about 9
                                // seconds.
                                map.remove(key)
                            }
                            // encryptData was encrypted once in reliableSend, so it goes out
                            // through sendCommand(ip, ...) without being encrypted again.
                            sendCommand(this.ip, this.encryptData)
                        }
                    }
                }
                delay(300)
            }
        }
    }

    /**
     * receivede udp data
     */
    private fun startUdp() {
        // Receiver callback for every datagram; it checks size, decrypts, validates the header and
        // passes one or more replies to handResp.
        commandUdp.start { data, ip ->
            if (data.size < 21) {//data len too short;
                return@start
            }
            // Only whole 16-byte blocks are passed to the decrypter; any other length is dropped.
            if (data.size % 16 != 0) {
                return@start
            }
            // In debug mode the bytes are taken as plain; a failed decryption returns null and
            // drops the datagram.
            val raw = if (debug) data else decrypt.decryptCommand(data) ?: return@start//data decrypt error;

            val cmdId = Command.getCmdId(raw)
            // getCmdId returns 0xFFFF and 0xFFFE in place of an id; both drop the datagram here.
            if (cmdId == 0xFFFF) {
                Log.e("udp", "check sum error")
                return@start
            }
            if (cmdId == 0xFFFE) {
                Log.e("udp", "cmd id error")
                return@start
            }
            // handle resp packages
            val payLoadSize = (raw[17].toUByte().toInt() shl 8) + raw[18].toUByte().toInt()
            // Bytes 17..18 hold the big-endian payload length; a reply is 20 header bytes plus
            // that payload, and a datagram shorter than that is dropped.
            if (payLoadSize + 20 > raw.size) {//resp data len error;
                Log.e("udp", "cmd payloadSize error")
                return@start
            }
            // Longer datagrams hold several replies back to back; for 60 bytes where the first
            // length is 11, bytes 0..30 are handled first, then the 29 bytes from 31 if their
            // length field is 9.
            if (raw.size > 20 + payLoadSize) {//one udp package maybe include muti resp
                var start = 0
                var size = payLoadSize
                while (true) {
                    val resp = raw.sliceArray(IntRange(start, (start + 20 + size - 1)))
                    handResp(resp)
                    start += 20 + size
                    // The walk stops when fewer than 21 bytes remain, when the next id is a
                    // sentinel, or when its length field overruns the rest.
                    if (raw.size - start < 21) break
                    val next = raw.sliceArray(IntRange(start, raw.size - 1))
                    val nextId = Command.getCmdId(next)
                    if (nextId == 0xFFFF || nextId == 0xFFFE) break
                    size = (next[17].toUByte().toInt() shl 8) + next[18].toUByte().toInt()
                    if (size + 20 > next.size) break
                }
            } else {
                handResp(raw)
            }
        }
    }

    /**
     * Called once per scan cycle; Command only gets a new local address when the interface address
     * has changed and is not null.
     */
    private fun setLocalIp() {
        //local ip change;
        val ip = UdpUtil.getNativeIpAddress()
        if (ip != null && ip != this.ip) {
            Command.setLocalIp(ip)
            this.ip = ip
        }
    }

    /**
     * handle responed data
     */
    fun handResp(data: ByteArray) {
        //remove responed cmd in commandQueueMap;
        this.removeCommand(data)
        // Order matters: the queued request is cleared first, the receive time and respCallback
        // follow, then the per-id dispatch, and the one-shot callback last; request ids are the
        // reply id minus one throughout.
        val cmdId = Command.getCmdId(data)
        val paylaodSize = ((data[17].toUByte().toInt() shl 8) + data[18].toUByte().toInt()) - 2
        for (i in 0..paylaodSize) {
            val b = data[i + 20]
        }
        // Mac and receive time are taken from every reply, so any reply keeps its device from
        // timing out.
        val mac = DeviceMac(getMac(data))
        recvMsgTimeMap[mac] = System.currentTimeMillis()
       if (seqNo!=0){
           val seqNo = Companion.getSeqNo(data)
       }

        // The seqNo handed over here is this class's send counter, not the number read from the
        // reply.
        respCallback?.invoke(cmdId, mac, seqNo, data)

        // Replies with id 245 are parsed into a DeviceInfo and registered; the lock stops two such
        // replies from running addDevice at once.
        if (cmdId - 1 == 244) {
            synchronized(this) {
                addDevice(getDeviceInfoIMM(data))
            }
        } else if (cmdId - 1 == 517) {
            Log.e("cmd", "cmdGetPreviewStatus:${mac.macStr}")
        }

        // Each branch turns the payload into a typed result for LkCommand, keyed by the request
        // id.
        when (cmdId - 1) {
            82 -> {
                // The value is the big-endian 16-bit number in bytes 21..22.
                LkCommand.onIntResonse(mac.mac,cmdId - 1, ((data[21].toUByte().toInt() shl 8) + data[22].toUByte().toInt()))
            }
            84,
            88,
            92,
            120,
            158,
            172,
            523,
            -> {
                // Byte 20 is the status byte that getRespCode also reads; for these ids it is the
                // whole result.
                LkCommand.onResponse(mac.mac,cmdId - 1, data[20].toInt())
            }
            86 -> {
                // The name is the 32 bytes from byte 20 with surrounding spaces and control
                // characters trimmed.
                LkCommand.onStringResonse(mac.mac,cmdId - 1, String(data, 20, 32, Charsets.UTF_8).trim { it <= ' ' })
            }
            90,
            96,
            130,
            142,
            174,
            -> {
                // For these ids the value is byte 21 as a signed byte, so values above 127 come
                // out negative.
                val deviceID = data[21]
                LkCommand.onIntResonse(mac.mac,cmdId - 1, deviceID.toInt())
            }
            94 -> {
                val ipModel = IpModel()
                // Address, mask and gateway are three 4-byte groups starting at bytes 21, 25 and
                // 29, each written as dotted decimal.
                ipModel.ip =byteToIp(data, 21)
                ipModel.mask =byteToIp(data, 25)
                ipModel.gate =byteToIp(data, 29)
                LkCommand.onIpResonse(mac.mac,cmdId - 1, ipModel)
            }
            110 -> {
                Log.e("cmd", "cmdGET_HDMI_OFF_DELAY:${mac.macStr},${Arrays.toString(data)}")
            }
            112 -> {
                // Bytes 21..22 give the length of the IR data that starts at byte 23; shorter
                // replies are reported as an error carrying status byte 20.
                val dataLen =
                    (data[21].toUByte().toInt() shl 8) + data[22].toUByte().toInt()
                if (data.size >= 30 && dataLen >= 30) {
                    LkCommand.onIrResonse(mac.mac,data.copyOfRange(23, 23 + dataLen),null,0)
                }else{
                    LkCommand.onIrResonse(mac.mac,null, "error", data[20].toInt())
                }
            }
            122 -> {
                LkCommand.onIntResonse(mac.mac,cmdId - 1, data[22].toInt())
            }
            138 -> {
                println("cmdGetPwd ")
            }
            150 -> {

            }
            154 -> {
                val acount = Acount()
                // Admin name is bytes 27..58 and password bytes 59..90, both trimmed.
                val name = String(data, 27, 32)
                acount.admin =name.trim { it <= ' ' }
                val pwd = String(data, 59, 32)
                acount.adminPwd =pwd.trim { it <= ' ' }
                LkCommand.onAccountResonse(mac.mac,cmdId - 1, acount)
            }
            166 -> {
                // The VideoWallMode is built from the whole reply.
                LkCommand.onVideoWallResonse(mac.mac,VideoWallMode(data))
            }
            182 -> {
                println("SET_RX_BIND_KVM. mac:$mac;${data[20]}")
            }
            184 -> {
                if (data[20] == 0.toByte() && data.size > 30) {
                    println("SET_TX_KVM_FUNCTION_CONFIG. mac:$mac;${data[20]}")
                }

            }
            186 -> {
                if (data[20] == 0.toByte() && data.size > 30) {
                    println("GET_TX_KVM_FUNCTION_CONFIG. mac:$mac;${data[20]},${data[21]}")
                    // Stored only when status byte 20 is 0 and the reply is over 30 bytes.
                    kvmUsbMap[mac] = data[21].toInt()
                }
            }
            188 -> {
                if (data[20] == 0.toByte() && data.size > 30) {
                    // Bytes 21..26 are the bound mac; the listener fires only when it differs from
                    // the one stored before, including the first time.
                    val mac2 = DeviceMac(data.sliceArray(IntRange(21, 26)))
                    val mac1 = kvmMap[mac]
                    kvmMap[mac] = mac2
                    if (mac1!=mac2){
                        onKvmChange?.invoke(mac)
                        println("--GET_TX_KVM_BIND_DEV_MAC:$mac1,$mac2,$mac")
                    }
                }
            }
            190 -> {
                if (data[20] == 0.toByte() && data.size > 30) {
                    println("SET_TX_UNBIND_KVM:${data[20].toInt()}")
                }
            }
            521 -> {
                // The 16-bit value in bytes 21..22 is handed over as decimal text.
                LkCommand.onStringResonse(mac.mac,cmdId - 1, ((data[21].toUByte().toInt() shl 8) + data[22].toUByte().toInt()).toString())
            }
            else -> {
                // Ids not listed above report status byte 20.
                LkCommand.onResponse(mac.mac,cmdId-1,data[20].toInt())
            }
        }
        if (cmdId - 1 == 138) {
            // Password list replies are also passed to the paging handler after the dispatch
            // above.
            handRespDevicePwd(data)
        }
        if (cmdId-1 == 515){
            Log.e("cmd", "cmd_delay_time:${mac.macStr},${data[20]}")
        }
        if (cmdId-1== 158){
            Log.e("cmd", "cmdsend485 resp:${mac.macStr},${Arrays.toString(data)}")
        }
        if (cmdId-1== 517){
            Log.e("cmd", "cmdGetPreviewStatus:${mac.macStr}")
        }

        if (cmdId - 1 == 82) {
            Log.e("cmd_get_group_id", "resp for device:${data.size}")
        }
        if (cmdId - 1 == 112) {
            Log.e("captrue_ir", "resp for device:${data.size}")
            // IR replies under 60 bytes end here, so the 112 callback stays registered for a later
            // full reply or for the timeout message.
            if (data.size < 60) return
        }
        if (cmdId-1 == 136){
            Log.e("deviceControl", "cmdSetPwd resp for device:${mac.macStr}")
        }
        if (cmdId - 1 == 166) {
            // Wall replies also update the wall registry through videoWallCallback.
            videoWallCallback.invoke(data)
        }
        if (cmdId - 1 == 168 && data.size > 25) {
            println("gpioCount:${data[21]}")
            // Stored only for replies longer than 25 bytes; byte 21 is the count.
            ioCountMap[mac] = data[21].toInt()
        }
        // Removed before it runs, so each callback fires at most once.
        val cb = callbackMap.remove(cmdId - 1)
        cb?.invoke(data)
    }

    fun byteToIp(data: ByteArray,index:Int):String{
        var ip = ""
        for (i in index..index+3) {
            ip += (data[i].toInt() and 0xff)
            if (i<index+3){
                ip += "."
            }
        }
        return ip
    }

    /**
     * A null or unknown mac counts as timed out.
     */
    fun isTimeOut(mac: ByteArray?): Boolean {
        if (mac == null) {
            return true
        }
        val d = deviceMap[DeviceMac(mac)] ?: return true
        return isTimeOut(d)
    }

    fun isTimeOut(deviceInfo: DeviceInfo): Boolean {
        // For a wall, each member slot is checked in turn; a timed-out member's slot is emptied
        // and it is removed from the registry, and the wall counts as timed out if any member did.
        if (deviceInfo.type==20){
            var timeOut = false
            deviceInfo.rxList?.iterator()
            deviceInfo.rxList?.forEachIndexed { index, bytes ->
                bytes as ByteArray
                if (bytes.isNotEmpty() && this.isTimeOut(bytes)){
                    deviceInfo.rxList!![index] = byteArrayOf()
                    this.deviceMap.remove( DeviceMac(bytes))
                    timeOut = true
                }
             }
            return timeOut
        }else {
            if (deviceInfo.type != 20) {
                val d = this.deviceMap[deviceInfo.deviceMac]
                // A device missing from the registry, or one whose crc differs from LkConfig.crc,
                // counts as timed out at once.
                if (d==null||d.crc != LkConfig.crc){
                    return true
                }

            }
            // No reply on record means no timeout yet.
            val lastTime = this.recvMsgTimeMap[deviceInfo.deviceMac!!] ?: return false
            // Each check also probes the device at its own address, 166 for high-end type-0
            // devices and 90 for others, so a live device refreshes its receive time before the
            // next check.
            if (deviceInfo.type == 0&& deviceInfo.highEnd()){
                sendSimpleCommand(deviceInfo.ipAddress,deviceInfo.mac,166,null)
            }else {
                sendSimpleCommand(deviceInfo.ipAddress,deviceInfo.mac,90,null)
            }
            if (deviceInfo.isTx&&deviceInfo.featImKvm()){
                this.getTxKvmRx(deviceInfo)
            }
            // More than 6000 ms without a reply removes the device; a receive time set in the
            // future by setVideoWall delays this further.
            val timeOut = System.currentTimeMillis() - lastTime > 6000
            if (timeOut) {
                this.deviceMap.remove(deviceInfo.deviceMac)
            }
            return timeOut
        }
    }

    /**
     * Registers a parsed scan reply: repeated and unchanged devices only refresh scanTime, new or
     * changed ones are stored, given follow-up queries and conflict fixes, and reported when their
     * crc and account version fit the local config.
     */
    fun addDevice(deviceInfo: DeviceInfo) {
        // A device that reports audio enabled is sent status 0 at once.
        if (deviceInfo.audioEnable==1){
            setAudioStatus(deviceInfo,0,null)
        }
        // For an unchanged device only scanTime moves, plus one report when it has just gained a
        // uid while matching the local crc.
        this.deviceMap[deviceInfo.deviceMac!!]?.let {
            it.scanTime = System.currentTimeMillis()
            if (compair(it, deviceInfo)) {
                if (LkConfig.crc==deviceInfo.crc&&deviceInfo.uid!=0L&&it.uid==0L){
                    this.scanCallback?.invoke(deviceInfo)
                }
                return
            }
        }
        // The GPIO count reply fills ioCountMap.
        if (deviceInfo.onlyIO()) {
            this.getGpioCount(deviceInfo.mac, null)
        }
        if (deviceInfo.isTx) {
            if (!txList.contains(deviceInfo))
                txList.add(deviceInfo)
        } else {
            if (!rxList.contains(deviceInfo))
                rxList.add(deviceInfo)
        }
        // Wall layout fields learned from 166 replies are copied from the old entry, so a changed
        // scan reply does not wipe them.
        val deviceInfo1 = deviceMap[deviceInfo.deviceMac]
        if (deviceInfo1 != null) {
            deviceInfo.apply {
                uid = deviceInfo1.uid
                maxRaw = deviceInfo1.maxRaw
                maxColumn = deviceInfo1.maxColumn
                column = deviceInfo1.column
                raw = deviceInfo1.raw
                orientation = deviceInfo1.orientation
                state = deviceInfo1.state
            }
        }
        deviceInfo.scanTime=System.currentTimeMillis()
        // The device is stored before the id checks below, so setRxDeviceId and setTxGroupId count
        // its own id among those in use.
        this.deviceMap[deviceInfo.deviceMac!!] = deviceInfo
        if (deviceAccountsMap[deviceInfo.deviceMac] == null) {
            deviceAccountsMap[deviceInfo.deviceMac!!] = mutableSetOf()
        }
        if (deviceInfo.type == 0) {
            if (deviceInfo.highEnd()&&deviceInfo.featVideo()) {
                getVideoWall(deviceInfo.mac, null)
            }
            setRxDeviceId(deviceInfo)
        }
        if (deviceInfo.type==1){
            setTxGroupId(deviceInfo)
        }
        // The account set is emptied just before page 1 is requested, so it holds only what the
        // device returns now.
        deviceAccountsMap[deviceInfo.deviceMac]?.clear()
        if (deviceInfo.type != 10) {
            getDevicePwd(deviceInfo, 1, null)
        }
        // Any device with a nonzero crc has its manager credentials given to acountUtil, even if
        // the checks below leave it unreported.
        if (deviceInfo.crc != 0) {
            val acount = Acount().apply {
                name = deviceInfo.managerName
                pwd = deviceInfo.managerPwd
                admin = deviceInfo.managerName
                adminPwd = deviceInfo.managerPwd
            }
            acountUtil?.addAcount(acount)
        }
        // Devices with another crc, or with a newer account version than the local one when the
        // local crc is set, are kept but not reported.
        if (LkConfig.crc != deviceInfo.crc) {
            return
        }
        if (LkConfig.crc != 0 &&LkConfig.accountVersion < deviceInfo.acountVersion) {
            return
        }

        // Devices without a uid go straight to scanCallback; others are filed into their wall,
        // which reports the wall.
        if (deviceInfo.uid==0L){
            scanCallback?.invoke(deviceInfo)
        }else{
            addVideoWall(deviceInfo)
        }

    }

    /**
     * Reports two scans of a device as the same only when checksum, crc, account version, group
     * id, device id, address bytes and state all match; type 10 devices never count as the same.
     */
    fun compair(d1: DeviceInfo, d2: DeviceInfo): Boolean {
        if (d1.checkSum != d2.checkSum)
            return false
        if (d1.type != 10 && d1.crc == d2.crc && d1.acountVersion == d2.acountVersion &&
            d1.groupId == d2.groupId && d1.deviceId == d2.deviceId && d1.ip.contentEquals(d2.ip)&&d1.state==d2.state
        ) {
            println("compair ,d1.state:${d1.state},d2.state:${d2.state}")
            return true
        }
        return false
    }

    /**
     * Payload is the mac followed by one flag byte, sent as command 98.
     */
    fun setDhcpMode(mac: ByteArray, flag: Int, callback: Callback? = null) {
        val data = ByteSpreadBuilder(2).apply {
            addSpread(mac)
            add(flag.toByte())
        }
        val cmd = Command.getCommand(98, *data.toArray())
        reliableSend(cmd, callback)
    }

    /**
     * Removes only the first wall with this uid.
     */
    fun deleteVideoWall(uid: Long) {
        for (i in 0 until videowallList.size) {
            if (videowallList[i].uid == uid) {
                videowallList.removeAt(i)
                break
            }
        }
    }

    /**
     * Looks the device up by mac; an unknown mac does nothing.
     */
    fun addVideoWall(mac: ByteArray) {
        this.addVideoWall(deviceMap[DeviceMac(mac)])
    }

    /**
     * Like the private addVideoWall, but for a wall that already exists it also copies groupId and
     * reports the wall even if the slot did not change; a device without a positive uid is cleared
     * from every wall and reported itself.
     */
    fun addVideoWall2(device: DeviceInfo?) {
        if (device == null) {
            return
        }
        if (device.crc!= LkConfig.crc){
            removeToViedoWall(device)
            return
        }
        synchronized(this) {
            if (device.uid > 0) {
                videowallList.forEachIndexed { index, deviceInfo ->
                    if (deviceInfo.uid == device.uid) {
                        deviceInfo.groupId = device.groupId
                        if (deviceInfo.maxRaw < device.maxRaw) {
                            deviceInfo.maxRaw = device.maxRaw
                        }
                        if (deviceInfo.maxColumn < device.maxColumn) {
                            deviceInfo.maxColumn = device.maxColumn
                        }
                        // Max rows and columns only grow; when the slot list is shorter than rows
                        // times columns it is replaced with that many empty slots, dropping
                        // earlier placements.
                        if (deviceInfo.rxList==null||deviceInfo.rxList!!.size<deviceInfo.maxColumn*deviceInfo.maxRaw){
                            deviceInfo.rxList = ArrayList<ByteArray>(deviceInfo.maxColumn * deviceInfo.maxRaw).apply {
                                for (i in 0 until deviceInfo.maxColumn * deviceInfo.maxRaw) {
                                    add(byteArrayOf())
                                }
                            }
                        }
                        // Positions outside the slot list are ignored, yet the method still
                        // returns.
                        val p = device.positionForCloumRaw
                        if (p < deviceInfo.rxList!!.size) {
                            println("addVideoWall video wall 222${device.name},position:$p,uid:${device.uid}")
                            deviceInfo.rxList!![p] = device.mac
                            scanCallback?.invoke(deviceInfo)
                        }
                        return
                    }
                }

                val videoWall = createVideoWall(device)
                val p = device.positionForCloumRaw
                println("addVideoWall video wall111${device.name},position:$p,uid:${device.uid}")
                if (p < videoWall.rxList!!.size) {
                    videoWall.rxList!![p] = device.mac
                }
                videowallList.add(videoWall)
                this.scanCallback?.invoke(videoWall)
            }else{
                // Only the first matching slot in each wall is cleared.
                for (i in 0 until videowallList.size) {
                    val videoWall2 = videowallList[i]
                    val rxList2 = videoWall2.rxList
                    if (rxList2 != null) {
                        for (index in 0 until rxList2.size) {
                            if (Arrays.toString(rxList2[index] as ByteArray) == Arrays.toString(device.mac)) {
                                videowallList[i].rxList!![index] = byteArrayOf()
                                scanCallback?.invoke(videowallList[i])
                                break
                            }
                        }
                    }
                }
                scanCallback?.invoke(device)
            }
        }
    }

    /**
     * Files a device into the wall for its uid, creating or enlarging the wall as needed, then
     * clears the device's mac from walls with other uids, so a device listed under a new uid
     * leaves its old wall.
     */
    private fun addVideoWall(device: DeviceInfo?) {
        if (device == null) {
            return
        }
        if (device.crc!= LkConfig.crc){
            removeToViedoWall(device)
            return
        }
        synchronized(this) {
            if (device.uid > 0) {
                // findVideoWall creates the wall if it is missing, so a positive uid always yields
                // a wall.
                val videoWall = findVideoWall(device)
                val p = device.positionForCloumRaw
                // The wall is reported only when the slot held something other than this mac.
                if (p < videoWall.rxList!!.size && !(videoWall.rxList!![p] as ByteArray).contentEquals(device.mac)) {
                    println("addVideoWall video wall 222${device.name},position:$p,uid:${device.uid}")
                    videoWall.rxList!![p] = device.mac
                    scanCallback?.invoke(videoWall)
                }
            }
        }
        // This sweep runs outside the lock and also for uid 0 and negative uids.
        for (i in 0 until videowallList.size) {
            val videoWall2 = videowallList[i]
            if (videoWall2.uid != device.uid) {
                val rxList2 = videoWall2.rxList
                if (rxList2 != null) {
                    for (index in 0 until rxList2.size) {
                        if (Arrays.toString(rxList2[index] as ByteArray) == Arrays.toString(device.mac)) {
                            videowallList[i].rxList!![index] = byteArrayOf()
                            scanCallback?.invoke(videowallList[i])
                            break
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds a synthetic wall entry of type 20 whose size comes from the member's max rows and
     * columns, with one empty slot per grid cell.
     */
    private fun createVideoWall(device: DeviceInfo): DeviceInfo {
        val videoWall = DeviceInfo()
        videoWall.raw = device.maxRaw
        videoWall.column = device.maxColumn
        videoWall.uid = device.uid
        // Only the low byte of uid goes into the name, so uid 258 gives "Video Wall2".
        videoWall.name = "Video Wall" + (device.uid and 0xFF)
        videoWall.groupId = device.groupId
        videoWall.type = 20
        // The wall's mac is filled from low bytes of uid so it can be keyed like a real device.
        videoWall.mac[0] = device.uid.toByte()
        videoWall.mac[1] = (device.uid shr 8).toByte()
        videoWall.mac[2] = (device.uid shr 16).toByte()
        videoWall.mac[3] = (device.uid shr 16).toByte()
        videoWall.feature = 3
        // A 2-row, 3-column layout gives 6 empty slots.
        videoWall.rxList = ArrayList<ByteArray>(device.maxColumn * device.maxRaw).apply {
            for (i in 0 until device.maxColumn * device.maxRaw) {
                add(byteArrayOf())
            }
        }
        return videoWall

    }

    /**
     * Returns the wall with the device's uid, growing its max size and replacing its slot list
     * when too short, or creates and registers a new wall.
     */
    private fun findVideoWall(device: DeviceInfo): DeviceInfo {
        videowallList.iterator().forEach {
            if (it.uid == device.uid) {
                if (it.maxRaw < device.maxRaw) {
                    it.maxRaw = device.maxRaw
                }
                if (it.maxColumn < device.maxColumn) {
                    it.maxColumn = device.maxColumn
                }
                // A 2 x 2 wall joined by a device reporting 3 rows gets 6 new empty slots; members
                // already placed are lost until they are placed again.
                if (it.rxList==null||it.rxList!!.size<it.maxColumn*it.maxRaw){
                    it.rxList = ArrayList<ByteArray>(it.maxColumn * it.maxRaw).apply {
                        for (i in 0 until it.maxColumn * it.maxRaw) {
                            add(byteArrayOf())
                        }
                    }
                }
                return it
            }
        }
        val videoWall = createVideoWall(device)
        videowallList.add(videoWall)
        return videoWall
    }

    /**
     * Places the device in the wall with its uid, or for uid 0 removes its mac from wall slot
     * lists, which shortens them.
     */
    private fun vwAddDevice(device: DeviceInfo) {
        for (i in 0..videowallList.size - 1) {
            val deviceInfo = videowallList[i]
            if (deviceInfo.uid == device.uid) {
                deviceInfo.groupId = device.groupId
                if (deviceInfo.maxRaw < device.maxRaw) {
                    deviceInfo.maxRaw = device.maxRaw
                }
                if (deviceInfo.maxColumn < device.maxColumn) {
                    deviceInfo.maxColumn = device.maxColumn
                }
                if (deviceInfo.rxList==null||deviceInfo.rxList!!.size<deviceInfo.maxColumn*deviceInfo.maxRaw){
                    deviceInfo.rxList = ArrayList<ByteArray>(deviceInfo.maxColumn * deviceInfo.maxRaw).apply {
                        for (i in 0 until deviceInfo.maxColumn * deviceInfo.maxRaw) {
                            add(byteArrayOf())
                        }
                    }
                }
                val p = device.positionForCloumRaw
                if (p < deviceInfo.rxList!!.size) {
                    println("addVideoWall video wall 222${device.name},position:$p,uid:${device.uid}")
                    deviceInfo.rxList!![p] = device.mac
                    scanCallback?.invoke(deviceInfo)
                    return
                }
            } else if (device.uid == 0L){
                deviceInfo.rxList?.forEachIndexed { index, any ->
                    if (Arrays.toString(any as ByteArray) == Arrays.toString(device.mac)){
                        deviceInfo.rxList!!.removeAt(index)
                    }
                }
            }
        }
    }
    /**
     * Clears the device's slot in the wall with its uid and reports that wall; uid 0 does nothing.
     */
    fun removeToViedoWall(device: DeviceInfo){
        if (device.uid==0L){
            return
        }
        for (i in 0 until videowallList.size) {
            if (videowallList[i].uid == device.uid){
                val rxList2 = videowallList[i].rxList
                if (rxList2 != null) {
                    for (index in 0 until rxList2.size) {
                        if (Arrays.toString(rxList2[index] as ByteArray) == Arrays.toString(device.mac)) {
                            videowallList[i].rxList!![index] = byteArrayOf()
                            scanCallback?.invoke(videowallList[i])
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all walls from the type-0 devices in the registry.
     */
    fun refreshVideoWall() {
        videowallList.clear()
        deviceMap.values.forEach {
            if (it.type == 0) {
                addVideoWall(it)
            }
        }
    }

    /**
     * Resolves device id clashes among type-0 video devices by giving the new device the lowest id
     * no such device uses.
     */
    private fun setRxDeviceId(deviceInfo: DeviceInfo) {
        if (deviceInfo.type != 0) {
            return
        }
        // The set includes the new device itself, because addDevice stores it first.
        val idSet = mutableSetOf<Int>()
        deviceMap.forEach { (key, value) ->
            if (value.type == 0&&value.featVideo()) {
                idSet.add(value.deviceId)
            }
        }
        deviceMap.forEach { (key, value) ->
            if (value.type == 0&&value.featVideo()) {
                if (value != deviceInfo && value.deviceId == deviceInfo.deviceId) {
                    // With ids {0, 1, 3} in use and another device also on 1, the new device is
                    // given 2; when all 256 are taken nothing is changed.
                    for (id in 0..255) {
                        if (!idSet.contains(id)) {
                            println("setRxDeviceId:" + deviceInfo.deviceId.toString() + "," + id)
                            deviceInfo.deviceId = id
                            this.setDeviceID(id, deviceInfo) { }
                            return
                        }
                    }
                    return
                }
            }
        }
    }

    /**
     * Same clash handling as setRxDeviceId, for group ids of type-1 devices with the matrix
     * feature.
     */
    private fun setTxGroupId(deviceInfo: DeviceInfo) {
        if (deviceInfo.type != 1) {
            return
        }
        val idSet = mutableSetOf<Int>()
        deviceMap.forEach { (key, value) ->
            if (value.type == 1&&value.featMatrix()) {
                idSet.add(value.groupId)
            }
        }
        deviceMap.forEach { (key, value) ->
            if (value.type == 1&&value.featMatrix()) {
                if (value != deviceInfo && value.groupId == deviceInfo.groupId) {
                    for (id in 0..255) {
                        if (!idSet.contains(id)) {
                            deviceInfo.groupId = id
                            this.setGroupIp(id, deviceInfo) { }
                            return
                        }
                    }
                    return
                }
            }
        }
    }

    // set same account in batch;
    fun addAount(sysName: String, sysPwd: String, managerName: String, managerPwd: String) {
        // Adds the account to each registered device whose manager name and password match.
        deviceMap.forEach { (mac, deviceInfo) ->
            if (deviceInfo.managerName == managerName && deviceInfo.managerPwd == managerPwd) {
                addDevicePwd(deviceInfo.mac, sysName, sysPwd, null)
            }
        }
    }

    /**
     * Set while scanning; the scan loop, the reporting in addDevice and the UDP restart checks
     * depend on it.
     */
    private var scanCallback: ScanCallback? = null
    /**
     * Starts a loop that, while scanCallback is set, broadcasts scanMuti, asks high-end video
     * devices for their wall, waits scanInterval and refreshes the local IP; calling it again
     * starts another loop.
     */
    fun scan(callback: ScanCallback) {
        println("device start scan")
        this.scanCallback = callback

        GlobalScope.launch {
            delay(200)
            while (this@DeviceControl.scanCallback!=null) {
                val cmd = Command.scanMuti()
                // Goes through sendCommand2, so the scan packet gets no sequence number.
                this@DeviceControl.sendCommand2(cmd, null)
                this@DeviceControl.getVideoWallStatus()
                delay(scanInterval)
                this@DeviceControl.setLocalIp()
            }
        }

    }
    /**
     * Registers the fixed devices from TestData as if they had been scanned.
     */
    private fun addTestData(){
       TestData.getTestDeviceData().forEach {
            addDevice(it)
        }
    }

    /**
     * Single scan packet with sequence number and no callback.
     */
    fun scan() {
        sendCommand(Command.scan(), null)
    }

    /**
     * Starts an IR capture of second seconds (11 by default): a pending 170 for the mac is dropped
     * so its resends cannot stop the new capture, and the 112 timeout message is rescheduled.
     */
    fun captureIr(device: DeviceInfo, mac: ByteArray,second:Int=11, callback: Callback?) {
        GlobalScope.launch {
            removeCommand(mac,170)
           captrueIng = true
            hander.removeMessages(112)
            val msg = Message()
            msg.what = 112
            msg.obj = device.mac
            // The delay matches the capture time, so 11 seconds gives 11000 ms before the handler
            // hands the callback its timeout reply.
            this@DeviceControl.hander.sendMessageDelayed(msg, second*1000L)
            // Devices reported as isRxPro get the timer but no capture command, so no callback is
            // registered.
            if (!device.isRxPro()) {
                Log.w("captrue_ir", "start captrue")
                val data = ByteSpreadBuilder(2).apply {
                    addSpread(mac)
                    add(second.toByte())
                }
                // Payload is the mac followed by the capture time in seconds as one byte.
                irCmd = Command.getCommand(112, *data.toArray())
                println(StringUtil.bytesToHexString(irCmd))
                reliableSend(irCmd, callback)
            }
        }
    }

    /**
     * Cancels the timeout and drops the pending 112 callback before sending 170 with mac and 1, so
     * the caller's capture callback no longer fires.
     */
    fun cancelCaptureIr(mac: ByteArray, callback: Callback?=null) {
        hander.removeMessages(112)
        callbackMap.remove(112)
        captrueIng = false
        val data = ByteSpreadBuilder(2).apply {
            addSpread(mac)
            add(1)
        }
        val stopCaptureIr = Command.getCommand(170, *data.toArray())
        reliableSend(stopCaptureIr, callback)
    }

    /**
     * Finds a type-10 device in rxList by mac.
     */
    fun getRxMutilview(mac: ByteArray):DeviceInfo?{
        rxList.iterator().forEach {
            if (it.type==10&&mac.contentEquals(it.mac)){
                return it
            }
        }
        return null
    }
    /**
     * Turns uartType into the device code (1 gives 2, 4 gives 1, 2 gives 0); any other value sends
     * nothing.
     */
    fun sendUart(mac: ByteArray,data: ByteArray,rate: Int =6,uartType: Int,callback: Callback){
        val tp = when(uartType){
            1-> 2
            4-> 1
            2-> 0
            else ->return
        }
        send485(mac,data, rate = rate,uart_type = tp,callback)
    }
    fun sendUart(mac: ByteArray,data: ByteArray,rate: Int = 6, callback: Callback){
        send485(mac,data, rate = rate,uart_type = 2,callback)
    }
    /**
     * Payload: mac, uart type, rate, data length as two big-endian bytes, then the data; 300 bytes
     * of data give length bytes 1 and 44.
     */
    fun send485(mac: ByteArray,data: ByteArray,rate: Int = 6, uart_type: Int = 0,callback: Callback?) {
        GlobalScope.launch {
            val item = ByteSpreadBuilder(6).apply {
                addSpread(mac)
                add(uart_type.toByte())
                add(rate.toByte())
                add((data.size shr 8).toByte())
                add(data.size.toByte())
                addSpread(data)
            }.toArray()
            sendCommand(Command.getCommand(158, *item), callback)
        }
    }
    /**
     * Payload: mac, uart type, rate type, four zero bytes, big-endian read length, wait time; the
     * default 1024 gives length bytes 4 and 0.
     */
    fun getUart(mac: ByteArray,uart_type: Int,rateType:Int,dataLen:Int = 1024, waitTime:Int = 10,callback: Callback){

        val item = ByteSpreadBuilder(10).apply {
            addSpread(mac)
            add(uart_type.toByte())
            add(rateType.toByte())
            add(0x00)
            add(0x00)
            add(0)
            add(0)
            add((dataLen shr 8).toByte())
            add(dataLen.toByte())
            add(waitTime.toByte())
        }.toArray()
        sendCommand(Command.getCommand(156, *item), callback)
    }

    /**
     * Reply bytes are only printed.
     */
    fun getUartBaudRate(mac: ByteArray){
        sendCommand(Command.getCommand(126, *mac.copyOf())){
            println("uart rate${Arrays.toString(it)}")
        }
    }
    /**
     * Payload is the mac followed by the rate as one byte.
     */
    fun setUartBaudRate(mac: ByteArray, rate: Int, callback: Callback?){
        val item = ByteSpreadBuilder(2).apply {
            addSpread(mac)
            add(rate.toByte())
        }.toArray()
        sendCommand(Command.getCommand(124, *item), callback)
    }
    /**
     * Payload is mac, type byte, rate byte.
     */
    fun set485BaudRate(mac: ByteArray, rate: Int, type: Int, callback: Callback?){
        val item = ByteSpreadBuilder(3).apply {
            addSpread(mac)
            add(type.toByte())
            add(rate.toByte())
        }.toArray()
        sendCommand(Command.getCommand(160, *item), callback)
    }
    fun setGpio(mac: ByteArray,data:ByteArray,callback: Callback?=null){
        sendCommand(Command.setGPIO(mac,data)){
            println("setGpio${Arrays.toString(it)}")
        }
    }
    /**
     * Packet comes from Command.setGPIO with port and value, sent reliably.
     */
    fun setGpio(mac: ByteArray,num:Byte,value:Byte,callback: Callback?=null){
        println("setGpio data:$num,${value.toInt()}")
        val cmd = Command.setGPIO(mac,num,value)
        println(StringUtil.bytesToHexString(cmd))
        this.reliableSend(cmd,callback)
    }

    /**
     * The data bytes follow the mac directly, sent reliably as command 178.
     */
    fun setMultipleGpio(mac: ByteArray,data:ByteArray,callback: Callback?=null){
        println("setMultipleGpio data:${Arrays.toString(data)}")
        val item = ByteSpreadBuilder(2).apply {
            addSpread(mac)
            addSpread(data)
        }.toArray()
        this.reliableSend(Command.getCommand(178,*item),callback)
    }


    /**
     * The registry entry is not updated here, unlike the mac overload.
     */
    fun setGroupIp(id: Int, device: DeviceInfo, callback: Callback?) {
        reliableSend(Command.setGroupIdUdp(id, device.mac), callback)
    }

    /**
     * Reply is reported through the 82 branch of handResp as a 16-bit value.
     */
    fun getGroupIp(device: DeviceInfo) {
        val cmd = Command.getCommand(82, *device.mac.copyOf())
        println(StringUtil.bytesToHexString(cmd))
        reliableSend(cmd, null)
    }

    /**
     * Nothing is sent for unknown devices or ones whose crc differs from the local config;
     * otherwise the cached group id changes before the device answers.
     */
    fun setGroupIp(id: Int, mac: ByteArray, callback: Callback) {
        val deviceInfo = deviceMap[DeviceMac(mac)] ?: return
        if (deviceInfo.crc != LkConfig.crc) {
            return
        }
        deviceInfo.groupId = id
        reliableSend(Command.setGroupIdUdp(id, mac), callback)
    }

    /**
     * With dhcp_mode 0 the DHCP off command is sent first and the address command only from its
     * reply callback, so the address is set only after the device answers.
     */
    fun setDeviceIp(ip: String, device: DeviceInfo, callback: Callback) {
        if (device.dhcp_mode == 0) {
            reliableSend(Command.setDHCP(device.mac, 0)) {
                println("setDeviceIp dhcp ,succes" + it[20].toInt())
                device.dhcp_mode = 0
                reliableSend(Command.setDeviceIp(device.mac, ip), callback)
            }
        } else {
            reliableSend(Command.setDeviceIp(device.mac, ip), callback)
        }
    }

    /**
     * Same order as the overload above, with mask and gateway and no caller callback.
     */
    fun setDeviceIp(ip: String, mask: String, gate: String, device: DeviceInfo) {
        if (device.dhcp_mode == 0) {
            reliableSend(Command.setDHCP(device.mac, 0)) {
                println("setDeviceIp dhcp ,succes" + it[20].toInt())
                device.dhcp_mode = 0
                reliableSend(Command.setDeviceIp(device.mac, ip, mask, gate), null)
            }
        } else {
            reliableSend(Command.setDeviceIp(device.mac, ip, mask, gate), null)
        }
    }

    /**
     * Used by setRxDeviceId to push a newly chosen id.
     */
    fun setDeviceID(id: Int, device: DeviceInfo, callback: Callback?) {
        val data = Command.setDeviceId(id, device.mac)
        this.reliableSend(data, callback)
    }

    /**
     * Cached hdmiStatus is set to 1 before sending; command 128 with flag 1, no resends.
     */
    fun closeHdmi(device: DeviceInfo, callback: Callback? = null) {
        device.hdmiStatus = 1
        val item = ByteSpreadBuilder(2).apply {
            addSpread(device.mac)
            add(1)
        }
        this.sendCommand(Command.getCommand(128, *item.toArray()), callback)
    }

    /**
     * Flag 0 on command 128, with the cached status set to 0.
     */
    fun openHdmi(device: DeviceInfo, callback: Callback? = null) {
        device.hdmiStatus = 0
        val item = ByteSpreadBuilder(2).apply {
            addSpread(device.mac)
            add(0)
        }
        this.sendCommand(Command.getCommand(128, *item.toArray()), callback)
    }

    fun openHdmi(mac: ByteArray, callback: Callback? = null) {
        val item = ByteSpreadBuilder(2).apply {
            addSpread(mac)
            add(0)
        }
        this.sendCommand(Command.getCommand(128, *item.toArray()), callback)
    }

    /**
     * Reply is reported through the byte-21 branch of handResp.
     */
    fun getHdmiStatus(device: DeviceInfo, callback: Callback? = null) {
        this.sendCommand(Command.getCommand(130, *device.mac.copyOf()), callback)
    }

    fun setDeviceName(name: String, device: DeviceInfo, callback: Callback? = null) {
        this.reliableSend(Command.setDeviceName(name, device.mac), callback)
    }

    /**
     * Reply goes through the 86 branch, which reads a 32-byte name.
     */
    fun getDeviceName(device: DeviceInfo, callback: Callback? = null) {
        println(
            StringUtil.bytesToHexString(
                Command.getCommand(
                    86,
                    *device.mac.copyOf()
                )
            )
        )
        this.reliableSend(Command.getCommand(86, *device.mac.copyOf()), callback)
    }

    /**
     * IR data under 30 bytes is not sent; otherwise the payload is mac, 16-bit big-endian length
     * and the data.
     */
    fun sendIr(mac: ByteArray, irData: ByteArray, callback: Callback? = null) {
        if (irData.size < 30) {
            return
        }
        Log.e("irLearn","发送 ir data:${Arrays.toString(irData.copyOfRange(0,30))},mac:${Arrays.toString(mac)}")
        val item = ByteSpreadBuilder(4).apply {
            addSpread(mac)
            add((irData.size shr 8).toByte())
            add(irData.size.toByte())
            addSpread(irData)
        }
        this.reliableSend(Command.getCommand(114, *item.toArray()), callback)
    }

    /**
     * Parses a scan reply; when the manager name and crc disagree (name empty with crc set, or
     * name set with crc 0) it sends setManagerPwd with crc 0 and empty name and password.
     * onScanCallback sees every parsed device before any of addDevice's filtering.
     */
    fun getDeviceInfoIMM(data: ByteArray): DeviceInfo {
        val deviceInfo = DeviceConversion.byteToDevice(data)
        if (deviceInfo.managerName.length == 0 && deviceInfo.crc != 0) {
            this.setManagerPwd(deviceInfo.mac, 0, "", "", deviceInfo.managerPwd, null)
        } else if (deviceInfo.managerName.length > 0 && deviceInfo.crc == 0) {
            this.setManagerPwd(deviceInfo.mac, 0, "", "", deviceInfo.managerPwd, null)
        }
        onScanCallback?.invoke(deviceInfo)
        return deviceInfo
    }

    var i = 0

    /**
     * Sequence-numbered, encrypted by sendCommand2 and sent once; the callback is keyed by request
     * id and fires on the first reply whose id is one higher.
     */
    fun sendCommand(cmd: ByteArray, callback: Callback? = null) {
        sendCommand2(addSeqNo(cmd), callback)
        if (callback != null) {
            this.callbackMap[Command.getCmdId(cmd)] = callback
        }
    }

    /**
     * Adds the sequence number, queues an encrypted copy for resendCommand, stores the callback
     * before the first send, and sends that first copy through sendCommand2.
     */
    fun reliableSend(cmd: ByteArray, callback: Callback? = null) {
        val cmdRaw = addSeqNo(cmd)
        val cmdId = Command.getCmdId(cmd)
        val cmdEncrypt = encrypt.encryptCommand(cmdRaw)
        addCommand(CommadPackage(cmdRaw,cmdEncrypt,host))
        if (callback != null) {
            this.callbackMap[cmdId] = callback
        }
        sendCommand2(cmdRaw,null)
    }
    /**
     * Resends go to ip, while the first copy goes to host through sendCommand2.
     */
    fun reliableSend(ip:String,cmd: ByteArray, callback: Callback? = null) {
        val cmdRaw = addSeqNo(cmd)
        val cmdId = Command.getCmdId(cmd)
        val cmdEncrypt = encrypt.encryptCommand(cmdRaw)
        addCommand(CommadPackage(cmdRaw,cmdEncrypt,ip))
        sendCommand2(cmdRaw,null)
        if (callback != null) {
            this.callbackMap[cmdId] = callback
        }
    }
    /**
     * Calls within 2 seconds of the last restart are ignored; otherwise the socket is stopped,
     * started again after 400 ms, and a scan is broadcast 100 ms later.
     */
    fun restartUdp() {
        if (System.currentTimeMillis() - lastRestartTime < 2000) {
            return
        }
        println("udp restartUdp")
        lastRestartTime = System.currentTimeMillis()
        commandUdp.stop()
        GlobalScope.launch {
            delay(400)
            startUdp()
            commandUdp.sendTime = 0
            delay(100)
            val cmd = Command.scanMuti()
            sendCommand(cmd, null)
        }
    }

    /**
     * Encrypts unless debug and sends to host; while scanning, a disconnected socket triggers
     * restartUdp before the send is queued.
     */
    fun sendCommand2(cmd2: ByteArray, callback: Callback? = null) {
        val cmdEcrypt = if (!debug)encrypt.encryptCommand(cmd2) else cmd2
        if (scanCallback!=null&&!commandUdp.isConnect()) {
            commandUdp.sendTime=0
            println("udp isConnect false")
            restartUdp()
        }
        GlobalScope.launch(sendContext) {
            commandUdp.send(cmdEcrypt, host)
        }
    }

    /**
     * Sends bytes as given, with no encryption, so callers must pass packets already encrypted.
     */
    private fun sendCommand(ip:String,cmd: ByteArray) {
        if (scanCallback!=null&&!commandUdp.isConnect()) {
            commandUdp.sendTime=0
            println("udp isConnect false")
            restartUdp()
        }
        GlobalScope.launch(sendContext) {
            commandUdp.send(cmd,ip)
        }
    }

    /**
     * Returns a packet 4 bytes longer with the sequence number inserted before the checksum; a
     * 27-byte packet becomes 31 bytes, with the number in bytes 26..29, length bytes 0 and 11, and
     * the checksum in byte 30.
     */
    fun addSeqNo(cmd: ByteArray): ByteArray {
        if (seqNo == 0) {
            return cmd
        }
        seqNo++
        val newCmd = ByteArray(cmd.size + 4)
        // The old final byte is the checksum; it is left out of the copy and used as the starting
        // sum.
        System.arraycopy(cmd, 0, newCmd, 0, cmd.size - 1)
        val oldSum = cmd[cmd.size - 1].toInt()
        var checkSum = oldSum
        var seq = seqNo
        var i = cmd.size - 1
        // The four sequence bytes go low byte first, each also added to the running sum, which
        // keeps the checksum right when truncated to a byte.
        while (i <= cmd.size - 1 + 3) {
            newCmd[i] = seq.toByte()
            checkSum = checkSum + newCmd[i]
            seq = seq shr 8
            i++
        }
        // New length is the old packet size minus 16, equal to the new size minus the 20 header
        // bytes.
        val payloadLength: Int = cmd.size - 16
        newCmd[17] = (payloadLength shr 8).toByte()
        newCmd[18] = (payloadLength).toByte()
        // Header byte 19 is the byte-wrapped sum of bytes 15..18, recomputed because the length
        // changed.
        newCmd[19] =     (newCmd[15] + newCmd[16]+newCmd[17]+newCmd[18]).toByte()
        newCmd[19 + payloadLength] =checkSum.toByte() //reCaclute crc
        return newCmd
    }

    /**
     * Byte 0x14 (20) is the reply status.
     */
    fun getRespCode(data: ByteArray): Int {
       return data[0x14].toInt()
    }

    /**
     * Ends the scan loop, drops pending callbacks, receive times and queued packets, stops the
     * socket and clears the singleton, so the next get() builds a new controller.
     */
    fun stopScan() {
        this.scanCallback=null
        println("device stop scan")
        callbackMap.clear()
        recvMsgTimeMap.clear()
        instance = null
        commandUdp.stop()
        commandQueueMap.clear()
    }

    /**
     * Sends a command whose payload is just the mac.
     */
    fun sendSimpleCommand(
        device: DeviceInfo,
        cmdId: Int,
        callback: Callback?
    ) {
        this.sendCommand(Command.getCommand(cmdId, *device.mac.copyOf()), callback)
    }

    fun sendSimpleCommand(
        mac: ByteArray,
        cmdId: Int,
        callback: Callback?
    ) {
        this.sendCommand(Command.getCommand(cmdId, *mac.copyOf()), callback)
    }

    /**
     * Sent once to the given address; it is not queued and no callback is stored.
     */
    fun sendSimpleCommand(
        ip:String,
        mac: ByteArray,
        cmdId: Int,
        callback: Callback?
    ) {
        val cmd = Command.getCommand(cmdId, *mac.copyOf())
        val cmdSeq = addSeqNo(cmd)
        val cmdEncrypt = encrypt.encryptCommand(cmdSeq)
        GlobalScope.launch(sendContext) {
            commandUdp.send(cmdEncrypt,ip)
        }
    }

    /**
     * Goes through setDelay with 40003.
     */
    fun closeAudioPreview(deviceInfo: DeviceInfo, callback: Callback?) {
        setDelay(deviceInfo, 40003, callback)
    }

    fun openAudioPreview(deviceInfo: DeviceInfo, callback: Callback?) {
        setDelay(deviceInfo, 40004, callback)
    }

    /**
     * Payload is the mac followed by time as two big-endian bytes; 40003 gives 156 and 67.
     */
    fun setDelay(deviceInfo: DeviceInfo, time: Int, callback: Callback?) {
        val data = ByteSpreadBuilder(3).apply {
            addSpread(deviceInfo.mac)
            add((time shr 8).toByte())
            add(time.toByte())
        }
        val cmd = Command.getCommand(515, *data.toArray())
        sendCommand(cmd, callback)
    }

    /**
     * Packet built by Command.setMaxBitrate; the reply is not read by any branch except the
     * default one.
     */
    fun setMaxBitrate(deviceInfo: DeviceInfo, bitrate: Int, callback: Callback?) {
        val cmd = Command.setMaxBitrate(deviceInfo.mac, bitrate)
        sendCommand(cmd, callback)
    }


    /**
     * Reply is handled by the 521 branch, which reports bytes 21..22 as decimal text.
     */
    fun getMaxBitrate(deviceInfo: DeviceInfo, callback: Callback?) {
        sendSimpleCommand(deviceInfo, 521, callback)
    }

    fun getPlatformType(deviceInfo: DeviceInfo, callback: Callback?) {
        sendSimpleCommand(deviceInfo, 132, callback)
    }

    /**
     * The reboot command is sent three times 100 ms apart, then the receive time is set to 0 so
     * the next isTimeOut removes the device.
     */
    fun reboot(deviceInfo: DeviceInfo, callback: Callback? = null) {
        sendSimpleCommand(deviceInfo, 100, callback)
        GlobalScope.launch {
            delay(100)
            sendSimpleCommand(deviceInfo, 100, callback)
            delay(100)
            sendSimpleCommand(deviceInfo, 100, callback)
            this@DeviceControl.recvMsgTimeMap[deviceInfo.deviceMac!!] = 0
        }
    }

    fun reset(deviceInfo: DeviceInfo, callback: Callback? = null) {
        sendSimpleCommand(deviceInfo, 102, callback)
    }

    /**
     * crc is the CRC-16 of name followed by pwd; the device must be registered because its current
     * manager password is sent as the old one.
     */
    fun setManagerPwd(mac: ByteArray, name: String, pwd: String) {
        val crc = Crc16Util.getCrc16((name + pwd).toByteArray())
        val device = deviceMap[DeviceMac(mac)] ?: return
        setManagerPwd(mac, crc, name, pwd, device.managerPwd, null)
    }

    /**
     * Sent reliably, so it is repeated until the device answers.
     */
    fun setManagerPwd(
        mac: ByteArray,
        crc: Int,
        name: String,
        pwd: String,
        oldPwd: String = "",
        callback: Callback? = null
    ) {
        this.reliableSend(Command.setManagerPwd(mac, crc, name, pwd, oldPwd), callback)
    }

    fun getManagerPwd(deviceInfo: DeviceInfo, callback: Callback? = null) {
        sendSimpleCommand(deviceInfo, 154, callback)
    }

    /**
     * Mode 1 on Command.setPwd.
     */
    fun addDevicePwd(mac: ByteArray, name: String, pwd: String, callback: Callback? = null) {
        Log.e("DeviceControl", "set device :${Arrays.toString(mac)}")
        val cmd = Command.setPwd(mac, 1, name, pwd)
        reliableSend(cmd, callback)
    }

    /**
     * Mode 2 on Command.setPwd; the reply status is only printed.
     */
    fun deleteDevicePwd(mac: ByteArray, name: String, pwd: String, callback: Callback? = null) {
        Log.e("DeviceControl", "set device 2 :${Arrays.toString(mac)}")
        val cmd = Command.setPwd(mac, 2, name, pwd)
        reliableSend(cmd){
          println("delete pwd:"+ it[20].toInt())
        }
    }

    /**
     * Requests one page of the account list; the reply goes through handRespDevicePwd from
     * handResp.
     */
    fun getDevicePwd(deviceInfo: DeviceInfo, page: Int, callback: Callback? = null) {
        val builder = ByteSpreadBuilder(2).apply {
            addSpread(deviceInfo.mac)
            add(page.toByte())
        }
        val cmd = Command.getCommand(138,*builder.toArray())
        this.reliableSend(cmd) { }
    }

    /**
     * Reads one page of accounts from a 138 reply, adds them to the device's set and to
     * acountUtil, then either requests the next page or publishes the full list.
     */
    fun handRespDevicePwd(data: ByteArray) {
        if (data[20] != 0.toByte()) {
            Log.e("handRespDevicePwd", "error")
            return
        }
        // Header bytes: 21 is start, 22 the current page, 23 the number of records on this page.
        val start = data[21]
        val current = data[22]
        val total = data[23]
        var list: List<Acount>? = null
        val mac = DeviceMac(getMac(data))
        // Records are 64 bytes from byte 24, name then password, 32 bytes each; record 1 has name
        // at 88..119 and password at 120..151.
        for (i in 0 until total) {
            val name =
                String(data, 24 + i * 64, 32).trim { it <= ' ' }
            val pwd =
                String(data, 24 + i * 64 + 32, 32).trim { it <= ' ' }
            val item = deviceMap[mac]
            if (item != null) {
                val acount = Acount().apply {
                    this.name = name
                    this.pwd = pwd
                    crc = item.crc
                    admin = item.managerName
                    adminPwd = item.managerPwd
                    version = item.acountVersion
                }
                deviceAccountsMap[mac]?.add(acount)
                acountUtil?.addAcount(acount)
            }

        }
        // A full page of 16 with start under 64 and above current * 16 asks for page current + 1,
        // with the callback feeding the reply back here; anything else ends the paging.
        if (total.toInt() == 16 && start < 64 && start > current * 16) {
            val builder = ByteSpreadBuilder(2).apply {
                addSpread(getMac(data))
                add((current + 1).toByte())
            }
            var cmd = Command.getCommand(138,*builder.toArray())
            this.reliableSend(cmd) {
                handRespDevicePwd(it)
            }
        } else {
            // Publishes the gathered accounts, or null if the device has no set.
            list = deviceAccountsMap[mac]?.toList()
            LkCommand.onAccountResonse(mac.mac,138,list)
        }
    }

    /**
     * Cached keyStatus is set before the device answers.
     */
    fun setDeviceKey(deviceInfo: DeviceInfo, status: Int, callback: Callback? = null) {
        println("setDeviceKey:${deviceInfo.name},status:$status")
        deviceMap[deviceInfo.deviceMac!!]?.keyStatus=status
        val builder = ByteSpreadBuilder(2).apply {
            addSpread(deviceInfo.mac)
            add(status.toByte())
        }
        this.reliableSend(Command.getCommand(140, *builder.toArray()), callback)
    }

    /**
     * Payload is mac and status byte, sent once.
     */
    fun setVideoStatus(deviceInfo: DeviceInfo, status: Int, callback: Callback? = null) {
        val builder = ByteSpreadBuilder(2).apply {
            addSpread(deviceInfo.mac)
            add(status.toByte())
        }
        this.sendCommand(Command.getCommand(144, *builder.toArray()), callback)
    }

    /**
     * The reply's status byte 20 is stored as videoEnable.
     */
    fun getVideoStatus(deviceInfo: DeviceInfo, callback: Callback? = null) {
        this.sendSimpleCommand(deviceInfo, 146, callback={
            deviceInfo.videoEnable = it[20].toInt()
        })
    }

    /**
     * Run every scan cycle; asks each high-end type-0 video device in rxList for its wall
     * settings.
     */
    fun getVideoWallStatus(){
        rxList.iterator().forEach {
            if (it.type==0&&it.featVideo()&&it.highEnd()){
                getVideoWall(it.mac,null)
            }
        }
    }
    /**
     * addDevice calls this with 0 for devices reporting audio enabled.
     */
    fun setAudioStatus(deviceInfo: DeviceInfo, status: Int, callback: Callback? = null) {
        val builder = ByteSpreadBuilder(2).apply {
            addSpread(deviceInfo.mac)
            add(status.toByte())
        }
        this.sendCommand(Command.getCommand(148, *builder.toArray()), callback)
    }

    fun getAudioStatus(deviceInfo: DeviceInfo, callback: Callback? = null) {
        this.sendSimpleCommand(deviceInfo, 150, callback = {  })
    }

    fun factoryReset(mac: ByteArray, callback: Callback? = null) {
        sendSimpleCommand(mac, 102, callback)
    }

    fun getVideoLock(mac: ByteArray, callback: Callback? = null) {
        sendSimpleCommand(mac, 104, callback)
    }
    fun getMonitor(mac: ByteArray, callback: Callback? = null) {
        sendSimpleCommand(mac, 106, callback)
    }
    /**
     * Payload is mac and the delay as two big-endian bytes; 300 gives 1 and 44.
     */
    fun cmdSetHDMI_OFF_DELAY(mac: ByteArray, delayTime:Int, callback: Callback? = null) {
        val item = ByteSpreadBuilder(3).apply {
            addSpread(mac)
            add((delayTime.shr(8)).toByte())
            add(delayTime.toByte())
        }
        val cmd = Command.getCommand(108, *item.toArray())
        sendCommand(cmd,callback)
    }
    fun cmdGetHdmiOffDelayY(mac: ByteArray,callback: Callback? = null) {
        sendSimpleCommand(mac, 110, callback)
    }


    /**
     * Sends a wall layout for the device from its stored row, column, uid and orientation, then
     * reads the wall back after 1 second.
     */
    fun setVideoWall(
        deviceInfo: DeviceInfo,
        maxRow: Int,
        maxCloum: Int,
        previewStatus: Int, //preview status
        callback: Callback? = null
    ) {
        // A device whose stored max rows or columns exceed 1 gets (raw - 1) * maxCloum + column;
        // row 2, column 3 and 4 columns give 7; others get 1.
        var previewNum = 1
        if (deviceInfo.maxRaw > 1 || deviceInfo.maxColumn > 1) {
            previewNum = (deviceInfo.raw - 1) * maxCloum + deviceInfo.column
        }
        val row = deviceInfo.raw
        val column = deviceInfo.column
        val group = deviceInfo.uid.toInt()
        // Orientation is taken modulo 4, so 5 sends 1.
        val orientation = deviceInfo.orientation % 4
        val item = ByteSpreadBuilder(12).apply {
            addSpread(deviceInfo.mac)
            add(maxRow.toByte())
            add(maxCloum.toByte())
            add(row.toByte())
            add(column.toByte())
            add((group shr 24).toByte())
            add((group shr 16).toByte())
            add((group shr 8).toByte())
            add(group.toByte())
            add(orientation.toByte())
            add(previewStatus.toByte())
            add(previewNum.toByte())
        }.toArray()
        val cmd = Command.getCommand(164, *item)
        val device = deviceMap[DeviceMac(deviceInfo.mac)]
        // With preview status 0 the cached layout is updated before the device answers.
        if (previewStatus==0&&device!=null){
            device.maxRaw=maxRow
            device.maxColumn=maxCloum
            device.raw=row
            device.column=column
            device.orientation=orientation
            device.uid = group.toLong()
        }
        println("VideoWall: ${Arrays.toString(cmd)}")
        // Only registered devices are sent the layout, at their own address.
        if (null != device) {
            reliableSend(device.ipAddress,cmd) {
                println("resp video wall:${Arrays.toString(it)}")
            }
        }
        GlobalScope.launch {
            delay(1000)
            getVideoWall(deviceInfo.mac, callback)
        }
        // After 5 seconds the receive time is set 15 seconds ahead, so the device is not timed out
        // until about 26 seconds after this call unless it answers sooner.
        GlobalScope.launch {
            delay(5000)
            recvMsgTimeMap[DeviceMac(deviceInfo.mac)] = System.currentTimeMillis() + 15000
        }
    }
 /**
  * Sends a single-cell layout with group 0 and the given orientation, then after 2 seconds forgets
  * the device so the next scan adds it fresh.
  */
 fun setVideoWall(
        deviceInfo: DeviceInfo, orientation:Int
    ) {
     setVideoWall(deviceInfo.mac, 1, 1, 1, 1,0,orientation,0,1, null)
     GlobalScope.launch {
         delay(2000)
         recvMsgTimeMap[deviceInfo.deviceMac!!] = 0
         deviceMap.remove(deviceInfo.deviceMac)
     }
    }

    /**
     * Sends the layout in a VideoWallMode with preview number 1.
     */
    fun setVideoWall(deviceInfo: DeviceInfo,videoWallMode: VideoWallMode, callback: Callback?){

        setVideoWall(deviceInfo.mac, videoWallMode.maxRow, videoWallMode.maxColumn, videoWallMode.row, videoWallMode.column,videoWallMode.groupid,videoWallMode.orientation,videoWallMode.previewStatus,1, callback)

    }
    /**
     * Payload: mac, max rows, max columns, row, column, group id as four big-endian bytes,
     * orientation, preview status, preview number.
     */
    fun setVideoWall(
        mac: ByteArray,
        maxRow: Int,
        maxCloum: Int,
        row: Int,
        cloum: Int,
        groupId: Int,
        orientation: Int,
        previewStatus: Int, //preview status
        previewNum: Int,
        callback: Callback? = null
    ) {
        val item = ByteSpreadBuilder(12).apply {
            addSpread(mac)
            add(maxRow.toByte())
            add(maxCloum.toByte())
            add(row.toByte())
            add(cloum.toByte())
            add((groupId shr 24).toByte())
            add((groupId shr 16).toByte())
            add((groupId shr 8).toByte())
            add(groupId.toByte())
            add(orientation.toByte())
            add(previewStatus.toByte())
            add(previewNum.toByte())
        }.toArray()
        val cmd = Command.getCommand(164, *item)
        val device = deviceMap[DeviceMac(mac)]
        // As in the other overload, preview status 0 writes the layout into the cached entry.
        if (previewStatus==0){
            if (device!=null){
                device.maxRaw=maxRow
                device.maxColumn=maxCloum
                device.raw=row
                device.column=cloum
                device.orientation=orientation
                device.uid = groupId.toLong()
            }
        }
        println("VideoWall: ${Arrays.toString(cmd)}")
        reliableSend(cmd) {
            println("resp video wall:${Arrays.toString(it)}")
        }
        GlobalScope.launch {
            delay(1000)
            getVideoWall(mac, callback)
        }
    }

    fun getVideoWall(deviceInfo: DeviceInfo, callback: Callback? = null) {
        this.getVideoWall(deviceInfo.mac, callback)
    }

    /**
     * Reply goes through handResp's 166 handling and videoWallCallback.
     */
    fun getVideoWall(mac: ByteArray, callback: Callback? = null) {
        this.sendCommand(Command.getCommand(166, *mac.copyOf()), callback)
    }

    /**
     * Clears every registry and queue and restarts the socket through restartUdp.
     */
    fun refresh() {
        deviceMap.clear()
        videowallList.clear()
        recvMsgTimeMap.clear()
        txList.clear()
        rxList.clear()
        commandQueueMap.clear()
        commandUdp.stop()
        restartUdp()
    }

    /**
     * Type-1 video devices matching the local crc whose account version is not newer than the
     * local one, unless the local crc is 0.
     */
    fun getAllVideoTX(): List<DeviceInfo> {
        val itemList = mutableListOf<DeviceInfo>()
        for (deviceInfo in deviceMap.values) {
            if (deviceInfo.type == 1 && deviceInfo.featVideo() && LkConfig.crc == deviceInfo.crc) {
                if (LkConfig.crc==0||deviceInfo.acountVersion<= LkConfig.accountVersion){
                    itemList.add(deviceInfo)
                }
            }
        }
        return itemList
    }

    /**
     * As getAllVideoTX but without the account version check, returned as a set.
     */
    fun getAllTx(): Set<DeviceInfo> {
        val deviceList = mutableSetOf<DeviceInfo>()
        for (deviceInfo in deviceMap.values) {
            if (deviceInfo.type  == 1 && deviceInfo.featVideo()&& LkConfig.crc == deviceInfo.crc) {
                deviceList.add(deviceInfo)
            }
        }
        return deviceList
    }

    /**
     * First type-1 device with the group id in map iteration order, or null.
     */
    fun getTxDevice(groupId: Int): DeviceInfo? {
        deviceMap.forEach { (mac, value) ->
            if (value.type == 1&&value.groupId==groupId) {
                return value
            }
        }
        return null
    }
    /**
     * First type-0 video device with the device id, or null.
     */
    fun getRxDevice(deviceId: Int): DeviceInfo? {
        deviceMap.forEach { (mac, value) ->
            if (value.type == 0&&value.featVideo()&&value.deviceId==deviceId) {
                return value
            }
        }
        return null
    }

    fun getDeviceForMac(mac: ByteArray): DeviceInfo? {
        return deviceMap[DeviceMac(mac)]
    }

    /**
     * Only type-10 devices leave rxList and the registry; other types are just logged.
     */
    fun removeDevice(deviceInfo: DeviceInfo) {

        Log.e("deviceControl", "remove device:"+deviceInfo.name+",mac:"+deviceInfo.deviceMac?.macStr)
        if (deviceInfo.type==10){
            this.rxList.remove(deviceInfo)
            deviceMap.remove(deviceInfo.deviceMac)
        }
    }

    /**
     * An account fits when its crc matches the device: crc 0 always fits, and the manager name or
     * membership in the device's account set also fits; a set match also copies the device's
     * account version into LkConfig.
     */
    fun containsAcount(acount: Acount, device: DeviceInfo): Boolean {
        if (device.crc==acount.crc){
            if (acount.crc==0){
                return true
            }else{
                if (acount.name==device.managerName){
                    return true
                }else {
                    deviceAccountsMap[device.deviceMac]?.let {
                        if (it.contains(acount)) {
                            LkConfig.accountVersion = device.acountVersion
                            return true
                        }
                    }
                    return false
                }
            }
        }
        return false
    }

    /**
     * Same rules as above, but a local account version at or above the device's also fits, and an
     * unknown mac never does.
     */
    fun containsAcount(acount: Acount, mac: ByteArray): Boolean {
        val device = deviceMap[DeviceMac(mac)]?: return false
        if (device.crc==acount.crc){
            if (acount.crc==0){
                return true
            }else{
                if (acount.name==device.managerName){
                    return true
                }else if(LkConfig.accountVersion>=device.acountVersion){
                    return true
                }else{
                    deviceAccountsMap[device.deviceMac]?.let {
                        if (it.contains(acount)) {
                            LkConfig.accountVersion = device.acountVersion
                            return true
                        }
                    }
                    return false
                }
            }
        }
        return false
    }

    /**
     * rxList iterates over a snapshot, so removing type-20 entries during the walk is allowed.
     */
    fun clearVideoWalls() {
        this.rxList.iterator().forEach {
            if (it.type==20){
                rxList.remove(it)
            }
        }
    }

    /**
     * Marks the tx device for the group as previewing and sends 172 with 1; unknown groups do
     * nothing.
     */
    fun openPreview(groupId: Int) {
        val txDevice = getTxDevice(groupId) ?: return
        txDevice.preview=1
        openPreview(txDevice.mac)
    }

    fun closePreview(groupId: Int) {
        val txDevice = getTxDevice(groupId) ?: return
        txDevice.preview=0
        closePreview(txDevice.mac)
    }

    /**
     * Payload is mac and 1, sent reliably with an empty callback.
     */
    fun openPreview(mac: ByteArray) {
            val data = ByteSpreadBuilder(2).apply {
                addSpread(mac)
                add(1.toByte())
            }.toArray()
            reliableSend(Command.getCommand(172, *data)) { }
    }

    fun closePreview(mac: ByteArray) {
            val data = ByteSpreadBuilder(2).apply {
                addSpread(mac)
                add(0.toByte())
            }
            reliableSend(Command.getCommand(172, *data.toArray())){
                println("closePreview${Arrays.toString(mac)}")
            }
    }

    /**
     * Reply byte 21 is printed; the 174 branch in handResp reports it too.
     */
    fun getPreviewStatus(mac: ByteArray) {
        reliableSend(Command.getCommand(174, *mac.copyOf())){
            println("getPreviewStatus:${it[21]}")
        }
    }

    /**
     * Deletes the account from every tx and rx device whose manager credentials match.
     */
    fun delAccount(name: String, pwd: String, admin: String, adminPwd: String) {
        this.txList.iterator().forEach { deviceInfo ->
            if (admin == deviceInfo.managerName && adminPwd == deviceInfo.managerPwd)
                deleteDevicePwd(deviceInfo.mac, name, pwd, null)
        }
        this.rxList.iterator().forEach { deviceInfo ->
            if (admin == deviceInfo.managerName && adminPwd ==deviceInfo.managerPwd)
                deleteDevicePwd(deviceInfo.mac, name, pwd, null)
        }
    }

    /**
     * Receives the decrypted reply bytes, or the built timeout reply for IR capture.
     */
    fun interface Callback {
        fun invoke(data: ByteArray)
    }

    fun interface OnKvmChange {
        fun invoke(deviceMac: DeviceMac)
    }

    fun interface OnOrientChange {
        fun invoke(device: DeviceInfo)
    }

    /**
     * Gets the reply id as received, not minus one.
     */
    fun interface RespCallback {
        fun invoke(cmdId: Int, mac: DeviceMac, seqNo: Int, data: ByteArray)
    }

    /**
     * Gets devices or synthetic wall entries from scans and wall updates.
     */
    fun interface ScanCallback {
        fun invoke(device: DeviceInfo)
    }

    /**
     * Registers an already built wall and reports it.
     */
    fun addVideoWall1(deviceVideoWall: DeviceInfo) {
        videowallList.add(deviceVideoWall)
        scanCallback?.invoke(deviceVideoWall)
    }

    /**
     * Reply reaches the 90 branch, which reports byte 21.
     */
    fun getDeviceID(deviceInfo: DeviceInfo,callback: Callback?){
        var cmd = Command.getCommand(90,*deviceInfo.mac.copyOf())
        println(StringUtil.bytesToHexString(cmd))
        reliableSend(cmd,callback)
    }
    //getip  dhcp devciekey
    fun getDeviceIp(deviceInfo: DeviceInfo){
        // Address, DHCP and key queries are reliable sends with no callback; their replies come
        // through handResp.
        var cmd = Command.getCommand(94,*deviceInfo.mac.copyOf())
        reliableSend(cmd,null)
    }
    fun getDhcp(deviceInfo: DeviceInfo){
        var cmd = Command.getCommand(96,*deviceInfo.mac.copyOf())
        reliableSend(cmd,null)
    }
    fun getDeviceKey(deviceInfo: DeviceInfo){
        var cmd = Command.getCommand(142,*deviceInfo.mac.copyOf())
        reliableSend(cmd,null)
    }
    /**
     * Payload is mac and port byte; the reply value is byte 22.
     */
    fun getGpio(mac: ByteArray,port:Int){
        val item = ByteSpreadBuilder(2).apply {
            addSpread(mac)
            add(port.toByte())
        }.toArray()
        val cmd = Command.getCommand(122,*item)
        reliableSend(cmd,null)
    }
    fun setGpio(mac: ByteArray,port:Int, data:Int){
        reliableSend(Command.setGPIO(mac,port.toByte(),data.toByte()),null)
    }
    /**
     * The reply fills ioCountMap through handResp's 168 check.
     */
    fun getGpioCount(mac: ByteArray,callback: Callback?){
        val cmd = Command.getCommand(168,*mac.copyOf())
        reliableSend(cmd,callback)
    }
    /**
     * Devices with no count reply yet are given 3.
     */
    fun getGpioCount(deviceInfo: DeviceInfo):Int{
        val count = ioCountMap[DeviceMac(deviceInfo.mac)]
        if (count!=null){
            return count
        }
        return 3
    }

    /**
     * Needs the KVM feature; bind 0 unbinds through the tx device (for an rx, the tx found by its
     * group id), other values send 182 with the bind byte to the device's address.
     */
    fun rxBindKvm(deviceInfo: DeviceInfo,bind:Int){
        if (!deviceInfo.featImKvm()){
            return
        }
        var txDevice:DeviceInfo? = deviceInfo
        if (bind==0){
           if (deviceInfo.isRx()){
               txDevice = getTxDevice(deviceInfo.groupId)
           }
            if (txDevice==null){
                return
            }
            unbindTxKvmRx(txDevice)
          return
        }
        println("rxBindKvm:${deviceInfo.deviceMac}")
        val data = ByteSpreadBuilder(2).apply {
            addSpread(deviceInfo.mac)
            add(bind.toByte())
        }.toArray()
        reliableSend(deviceInfo.ipAddress,Command.getCommand(182,*data)) { }
    }
    /**
     * Config bytes go camera, usb, audio, then three 1s, after the mac.
     */
    fun setTxKvmFunction(deviceInfo: DeviceInfo,usb:Int,camera: Int,audio:Int){
        if (!deviceInfo.featImKvm()){
            return
        }
        val config = byteArrayOf(camera.toByte(),usb.toByte(),audio.toByte(),0x01,0x01,0x01)
        println("setTxKvmFunction params:${Arrays.toString(config)}")
        val data = ByteSpreadBuilder(2).apply {
            addSpread(deviceInfo.mac)
            addSpread(config)
        }.toArray()
        reliableSend(deviceInfo.ipAddress,Command.getCommand(184,*data)) { }
    }
    /**
     * The reply fills kvmUsbMap.
     */
    fun getTxKvmFunction(deviceInfo: DeviceInfo){
        if (!deviceInfo.featImKvm()){
            return
        }
        reliableSend(deviceInfo.ipAddress,Command.getCommand(186,*deviceInfo.mac.copyOf())) { }
    }
    /**
     * The reply fills kvmMap and may fire onKvmChange; isTimeOut calls this for KVM tx devices on
     * every check.
     */
    fun getTxKvmRx(deviceInfo: DeviceInfo){
        if (!deviceInfo.featImKvm()){
            return
        }
        reliableSend(deviceInfo.ipAddress,Command.getCommand(188,*deviceInfo.mac.copyOf())) { }
    }
    /**
     * Payload is mac and 1, sent to the device's address.
     */
    fun unbindTxKvmRx(deviceInfo: DeviceInfo){
        if (!deviceInfo.featImKvm()){
            return
        }
        val item = ByteSpreadBuilder(2).apply {
            addSpread(deviceInfo.mac)
            add(1.toByte())
        }
        reliableSend(deviceInfo.ipAddress,Command.getCommand(190,*item.toArray())) { }
    }
    /**
     * Devices seen in the last 4000 ms with the local crc and non-empty icInfo, sorted by compare1
     * then device id.
     */
    fun getIcDeviceList():MutableList<DeviceInfo>{
        val deviceList = mutableListOf<DeviceInfo>()
        deviceMap.values.forEach {
            if (System.currentTimeMillis()-it.scanTime>4000){
                return@forEach
            }
            if (it.crc!= LkConfig.crc||it.icInfo.isEmpty()){
                return@forEach
            }
            deviceList.add(it)
        }
        deviceList.sortWith(compareBy<DeviceInfo>{it.compare1()}.thenBy{it.deviceId})
        return deviceList
    }
    /**
     * True when any device seen in the last 4000 ms with the local crc is high-end or has icInfo.
     */
    fun isHighEnd():Boolean{
        deviceMap.values.forEach {
            if (System.currentTimeMillis()-it.scanTime>4000){
                return@forEach
            }
            if (it.crc!= LkConfig.crc){
                return@forEach
            }
            if (it.highEnd()){
                return true
            }
            if (it.icInfo.isNotEmpty()){
                return true
            }
        }
        return false
    }
    /**
     * -1 when the device's group has no tx or the tx lacks the KVM feature, 1 when that tx's bound
     * mac is this device, otherwise 0.
     */
    fun getKvmStatus(deviceInfo: DeviceInfo):Int{
        val tx = this.getTxDevice(deviceInfo.groupId)
        if (tx==null||!tx.featImKvm()){
            return -1
        }
        val rx = kvmMap[tx.deviceMac]
        println("getKvmStatus:${rx},${deviceInfo.deviceMac}")
        if (rx!=null&&rx==deviceInfo.deviceMac){
            return 1
        }else{
            return 0
        }
    }
    /**
     * 0 until a 186 reply has been stored for the device.
     */
    fun getKvmUsbConfig(deviceInfo: DeviceInfo):Int{
        val config = kvmUsbMap[deviceInfo.deviceMac] ?: return 0
        return config
    }

}
