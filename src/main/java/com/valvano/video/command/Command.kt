/*
 * Builds the byte frames sent to devices and names their command ids and response codes. Every
 * builder hands its payload to getCommand. getCommand copies the shared 15-byte head template and
 * adds a big-endian command id, a length, a header checksum, the payload and a payload checksum.
 * Most builders start the payload with the target mac bytes, then add fixed-width fields such as
 * big-endian shorts and 32-byte strings. Because head is one companion-level array, setLocalIp and
 * setLocalPort must run before building any frame that should carry the local address.
 */
package com.valvano.video.command

import com.valvano.video.LkConfig

/**
 * Instances carry only an id. Every builder and constant lives in the companion, so frames are
 * built without creating a Command.
 */
class Command(val cmdId: Int) {

    companion object {


        fun setLocalIp(ip: String) {
            println("command recv ip:$ip");
            if (ip.isEmpty()) {
                return;
            }
            val ipArr = ip.split(".")
            ipArr.indices.forEach {
                head[it + 8] = Integer.parseInt(ipArr[it]).toByte();
            }
        }

        /**
         * Applies the same parsing to an already built frame. The header checksum at byte 19
         * covers only bytes 15–18, so it stays valid after this patch.
         */
        fun setLocalIp(data: ByteArray,ip: String){
            if (ip.isEmpty()) {
                return;
            }
            val ipArr = ip.split(".")
            ipArr.indices.forEach {
                data[it + 8] = Integer.parseInt(ipArr[it]).toByte();
            }
        }

        /**
         * Stores the port big-endian in head bytes 12–13, e.g. 8000 (0x1F40) gives 0x1F, 0x40.
         * Bits above 16 are dropped.
         */
        fun setLocalPort(port: Int) {
              head[12] = (port shr 8).toByte()
              head[13] = port.toByte()
        }

        fun setLocalPort(data: ByteArray,port: Int) {
            data[12] = (port shr 8).toByte()
            data[13] = port.toByte()
        }

        /**
         * Copied into the first 15 bytes of every frame. Once set, bytes 8–11 hold the local ip
         * and bytes 12–13 the local port.
         */
        var head: ByteArray = byteArrayOf(0x49, 0x50, 0x54, 0x56, 0x5f, 0x43, 0x4d, 0x44, 0x0a, 0x0a, 0x0a, 0x12, 0x23, 0x2a, 0x74);

        fun scan(): ByteArray {
            return getCommand(cmd_scan)
        }

        fun scanMuti(): ByteArray {
            return getCommand(cmd_scan_imm)
        }

        /**
         * Payload is the mac, then the group id as two big-endian bytes, so only its low 16 bits
         * are sent.
         */
        fun setGroupIdUdp(groupId: Int, mac: ByteArray): ByteArray {
            return getCommand(cmd_set_group_id_udp,
                *mac,
                (groupId shr 8).toByte(),
                groupId.toByte())
        }

        /**
         * 子网掩码为空时使用 255.255.255.0，网关为空时使用 ip 的 x.x.x.1
         */
        fun setDeviceIp(mac: ByteArray, ip: String, netMask: String = "", gatWay: String = ""): ByteArray {
            val ipBytes = ip2BytesRverse(ip)
            val gatWayBytes: ByteArray
            if (gatWay.isEmpty()) {
                gatWayBytes = ipBytes.copyOf()
                gatWayBytes[3] = 1
            } else {
                gatWayBytes = ip2BytesRverse(gatWay)
            }
            // Bytes of -1 are 0xFF, so the default mask is 255.255.255.0.
            val netMaskBytes = if (netMask.isEmpty()) byteArrayOf(-1, -1, -1, 0) else ip2BytesRverse(netMask)
            // Payload order is mac, ip, mask, gateway, with four bytes each after the mac.
            return getCommand(cmd_set_ip, *mac, *ipBytes, *netMaskBytes, *gatWayBytes)
        }

        fun setDHCP(mac: ByteArray, status: Int = 0): ByteArray {
            return getCommand(cmd_set_dhcp, *mac, status.toByte())
        }

        /**
         * The name is padded with zeros or cut to exactly 32 bytes.
         */
        fun setDeviceName(name: String, mac: ByteArray): ByteArray {
            return getCommand(cmd_set_device_name, *mac, *string2Bytes(name))
        }

        /**
         * Only the low 8 bits of id are sent, so 300 goes out as 44.
         */
        fun setDeviceId(id: Int, mac: ByteArray): ByteArray {
            return getCommand(cmd_set_device_id, *mac, id.toByte())
        }

        fun setPreviewStatus(
            mac: ByteArray,
            enable_preview: Byte,
            preview_bitrate: Int,
            preview_width: Int,
            preview_height: Int
        ): ByteArray {
            // Bitrate, width and height are each sent as two big-endian bytes, e.g. width 1920 as
            // 0x07, 0x80.
            return getCommand(cmdSetPreviewStatus,
                *mac,
                enable_preview,
                (preview_bitrate shr 8).toByte(),
                preview_bitrate.toByte(),
                (preview_width shr 8).toByte(),
                preview_width.toByte(),
                (preview_height shr 8).toByte(),
                preview_height.toByte())
        }

        fun setMaxBitrate(mac: ByteArray, maxBitrate: Int): ByteArray {
            return getCommand(cmdSetMaxBitrate,
                *mac,
                (maxBitrate shr 8).toByte(),
                maxBitrate.toByte())
        }

        /**
         * timeout is cut to one byte, so values above 255 wrap.
         */
        fun captureIr(mac: ByteArray, timeout: Int): ByteArray {
            return getCommand(cmd_captrue_ir, *mac, timeout.toByte())
        }

        fun setGPIO(mac: ByteArray, num: Byte, value: Byte): ByteArray {
            return getCommand(cmd_set_gpio, *mac, num, value)
        }

        /**
         * Appends the caller's bytes after the mac unchanged, for a payload the caller has already
         * laid out.
         */
        fun setGPIO(mac: ByteArray, data: ByteArray): ByteArray {
            return getCommand(cmd_set_gpio, *mac, *data)
        }

        fun getGPIO(mac: ByteArray, num: Byte): ByteArray {
            return getCommand(cmd_get_gpio, *mac, num)
        }

        fun setManagerPwd(mac: ByteArray, crc: Int, name: String, pwd: String, oldPwd: String = ""): ByteArray {
            // Payload is the mac, the crc as two big-endian bytes, then name, pwd and oldPwd as
            // 32-byte fields. The default empty oldPwd sends 32 zero bytes.
            return getCommand(cmdSetManagerPwd,
                *mac,
                (crc shr 8).toByte(),
                crc.toByte(),
                *string2Bytes(name),
                *string2Bytes(pwd),
                *string2Bytes(oldPwd))
        }

        fun setPwd(mac: ByteArray, type: Int, sysName: String, sysPwd: String): ByteArray {
            // 账号版本号按大端写入 4 字节
            var accountVersion = LkConfig.accountVersion
            val versionBytes = byteArrayOf(0, 0, 0, 0)
            for (i in 0 until 4) {
                // Each pass stores the lowest byte in the next slot from the end, so 0x01020304
                // yields 01 02 03 04.
                versionBytes[3 - i] = accountVersion.toByte()
                accountVersion = accountVersion shr 8
            }
            // Payload is the mac, the type byte, four version bytes, then sysName and sysPwd as
            // 32-byte fields.
            return getCommand(cmdSetPwd,
                *mac,
                type.toByte(),
                *versionBytes,
                *string2Bytes(sysName),
                *string2Bytes(sysPwd))
        }

        /**
         * 命令格式: 头(15) | cmdId(2) | 长度(2) | 头校验(1) | 数据 | 数据校验(1)
         */
        fun getCommand(cmdId: Int, vararg data: Byte): ByteArray {
            // Frame size is payload plus 21: 15 head bytes, 2 id, 2 length, 1 header checksum and
            // 1 payload checksum.
            val bytes = ByteArray(data.size + 21)
            // head is copied as it is at this moment, so later setLocalIp or setLocalPort calls do
            // not change frames already returned.
            System.arraycopy(head, 0, bytes, 0, head.size)
            bytes[15] = (cmdId shr 8).toByte()
            bytes[16] = cmdId.toByte()
            var index = 20
            var checkSum = 0
            for (b in data) {
                bytes[index] = b
                // Bytes are added as signed values, but only the low 8 bits are kept below, which
                // equals the unsigned sum modulo 256.
                checkSum += b
                index++
            }
            bytes[index] = checkSum.toByte()
            // At this point index is 20 plus the payload size, so length counts the payload plus
            // its checksum byte. For example, scan() with no payload gives a 21-byte frame with
            // length 1 and checksum 0.
            val length = index - 19
            bytes[17] = (length shr 8).toByte()
            bytes[18] = length.toByte()
            // The header checksum is the low byte of the sum of the id and length bytes only. The
            // head bytes are not included.
            bytes[19] = (bytes[15] + bytes[16] + bytes[17] + bytes[18]).toByte()
            return bytes
        }

        /**
         * Frames too short to hold bytes 15–16 return respCheckSumError instead of an id.
         * Otherwise the id is read big-endian, as getCommand writes it.
         */
        fun getCmdId(data: ByteArray): Int {
            if (data.size < 17) {
                return respCheckSumError
            }
            return (0xff and data[15].toInt()) shl 8 or (0xff and data[16].toInt())
        }

        /**
         * 字符串转为固定 32 字节，超出部分截断
         */
        fun string2Bytes(str: String): ByteArray {
            val bytes = ByteArray(32)
            // encodeToByteArray uses UTF-8, so the 32-byte limit counts bytes, not characters, and
            // a multibyte character at the edge is cut.
            val strBytes = str.encodeToByteArray()
            System.arraycopy(strBytes, 0, bytes, 0, if (strBytes.size <= 32) strBytes.size else 32)
            return bytes
        }

        fun ip2Bytes(str: String): ByteArray {
            val ipArr = str.split(".")
            val bytes = ByteArray(4)
            for (i in 0 until 4) {
                bytes[i] = Integer.parseInt(ipArr[3 - i]).toByte()
            }
            return bytes
        }

        fun ip2BytesRverse(str: String): ByteArray {
            // Same parsing as ip2Bytes but in dotted order, as setDeviceIp uses it.
            val ipArr = str.split(".")
            val bytes = ByteArray(4)
            for (i in 0 until 4) {
                bytes[i] = Integer.parseInt(ipArr[i]).toByte()
            }
            return bytes
        }

        /**
         * 扫描设备命令
         */
        const val cmd_scan = 0xFE;

        /**
         * 生产设备定时扫描
         */
        const val cmd_scan_muti = 0xF2;

        /**
         * 生产设备立即扫描
         */
        const val cmd_scan_imm = 0xf4;


        /**
         * 群组扫描
         * 单播
         */
        const val cmd_get_group_id_tcp = 0x13


        /**
         * 群组扫描
         * 广播
         */
        const val cmd_get_group_id_udp = 0x52

        /**
         * 设置群组命令
         */
        const val cmd_set_group_id_tcp = 0x05


        /**
         * 依据机器码设置群组
         */
        const val cmd_set_group_id_udp = 0x50


        /**
         * 修改设备名称
         */
        const val cmd_set_device_name = 0x54

        /**
         * 获取设备名称
         */
        const val cmd_get_device_name = 0x56


        /**
         * 设置设备id
         */
        const val cmd_set_device_id = 0x58

        /**
         * 获取设备id
         */
        const val cmd_get_device_id = 0x5A


        /**
         * 设置设备 ip 地址
         */
        const val cmd_set_ip = 0x5C

        /**
         * 获取设备ip 地址
         */
        const val cmd_get_ip = 0x5E

        /**
         * dhcp模式 0 dhcp 模式 1 静态模式
         */
        const val cmd_get_dhcp = 0x60

        /**
         * 设置dhcp模式
         */
        const val cmd_set_dhcp = 0x62


        /**
         * 恢复出厂设置
         */
        const val cmdReset = 0x66;

        /**
         * 设备重启
         */
        const val cmdReboot = 0x64;


        const val cmdGET_VIDEO_LOCK = 0x68;

        const val cmdGET_MONITOR = 0x6a;


        /**
         * 设置熄灭屏幕时间
         */
        const val cmdSET_HDMI_OFF_DELAY = 0x6C;


        /**
         * 获取熄灭屏幕时间
         */
        const val cmdGET_HDMI_OFF_DELAY = 0x6e;

        const val cmd_get_hdmi = 0x82; //获取hdmi信息

        const val cmd_set_hdmi = 0x80; //设置hdmi信息

        const val cmd_get_gpio = 0x7a;//获取gpio

        const val cmd_set_gpio = 0x78;//设置gpio

        const val cmdset485Rate = 0xa0;//设置485波特率

        /**
         * Used by Send485Task, whose payload adds the uart type, rate, padding and a two-byte
         * length before the data.
         */
        const val cmdsend485 = 0x9e;//数据从485 发出去


        const val cmdRecv485 = 0x9c


        /// <summary>
        ///     设备管理员密码
        /// </summary>
        const val cmdSetManagerPwd = 0x98

        /// <summary>
        ///     获取管理员密码
        /// </summary>
        const val cmdGetManagerPwd = 0x9a;

        /// <summary>
        ///     设置用户名密码
        /// </summary>
        const val cmdSetPwd = 0x88

        /// <summary>
        ///     读用户名密码
        /// </summary>
        const val cmdGetPwd = 0x8a;

        /// <summary>
        ///     从发送端写密码
        /// </summary>
        const val cmdGetDeviceKey = 0x8e;

        /// <summary>
        ///     从终端写密码
        /// </summary>
        const val cmdSetDeviceKey = 0x8c;

        /// <summary>
        ///     获取平台类型
        /// </summary>
        const val cmdGetPlatformType = 0x84;

        /// <summary>
        ///     设置mac地址
        /// </summary>
        const val cmdSetMac = 0x86;

        /**
         * 设置拼接屏信息
         */
        const val cmdSET_Video_Wall = 0xA4;


        /**
         * 获取虚拟显示屏信息
         */
        const val cmdGET_Video_Wall = 0xA6

        /**
         * 设置
         */
        const val cmdSetPreview = 0xac;




        const val cmdGetPreview = 0xae


        /**
         * 取消抓取
         */
        const val cmdCancelCaptrueIr =  0xaa


        /**
         * 开启视频接口
         */
        const val cmdVideoEnable = 0x90;

        /**
         * 获取视频接口
         */
        const val cmdGetVideoEnable = 0x92;

        /**
         * 开启声音接口
         */
        const val cmdAudioEnable = 0x94;

        /**
         * 获取声音接口
         */
        const val cmdGetAudioEnable = 0x96;



        /**
         * 设置网络视频状态
         */
        const val cmdSetPreviewStatus = 0x207;

        /**
         * 获取网络视频流状态
         */
        const val cmdGetPreviewStatus= 0x205

        /**
         * 获取网络延迟
         */
        const val cmdGetUdpDelay = 0x201;



        /**
         * 设置最大码流
         */
        const val cmdSetMaxBitrate = 0x20b;


        /**
         * 获取最大码流
         */
        const val cmdGetMaxBitrate = 0x209;

        /// <summary>
        ///     获取接收端ir信息状态，可以看到ir一次收到的数据流
        /// </summary>
        const val cmd_captrue_ir = 0x70;

        /// <summary>
        ///     发送端获取接受的ir信息
        /// </summary>
        const val cmd_playback_ir = 0x72;

        /**
         * 打开ir低噪抓包
         */
        const val cmd_captrue_ir_start = 0xbf;

        /// <summary>
        ///     获取接收端串口的数据
        /// </summary>
        const val cmd_recv_uart = 0x74;

        /// <summary>
        ///     发送端发送串口数据
        /// </summary>
        const val cmd_send_uart = 0x76;


        /**
         * 设置延迟
         */
        const val cmd_delay_time = 0x203;


        /**
         * 恢复出厂设置
         */
       const val cmdFACTORY_RESET = 0x66;


        /**
         * 获取串口波特率
         */
        const val GET_UART_BAUD_RATE = 0x7E;

        /**
         * 设置串口波特率
         */
        const val SET_UART_BAUD_RATE = 0x7C;



        /**
         * 设置tx kvm 功能
         */
        const val SET_TX_KVM_FUNCTION_CONFIG  = 0xB8;

        /**
         * 获取tx kvm功能
         */
        const val GET_TX_KVM_FUNCTION_CONFIG = 0xBA;




        const val SET_RX_BIND_KVM = 0xB6;


        const val SET_MULTIPLE_GPIO_DATA = 0xB2;

        /**
         * 获取 gpio 设置
         */
        const val GetGPIOMaxNum = 0xA8;


        const val SET_TX_UNBIND_KVM = 0xBE;

        const val GET_TX_KVM_BIND_DEV_MAC = 0xBC;



        /**
         * 回包码
         */
        const val respCmdUnsupport = 0xFFFE;
        /**
         * getCmdId also returns this for frames shorter than 17 bytes. Both response codes fill
         * the full two id bytes and are above every command id defined here.
         */
        const val respCheckSumError = 0xFFFF;

    }


}
