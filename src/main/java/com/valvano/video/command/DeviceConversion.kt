package com.valvano.video.command

/**
 * Reads the device record of a scan reply (0xF5) in the layout DeviceControl.deviceInfoToByteArray writes.
 * The IP, mask and gateway come in forward order and are stored reversed, as DeviceInfo keeps them.
 * checkSum is the reply's payload checksum (its last byte), so a changed record compares as changed.
 * Group id [32..33], device id [34], account version [40..43] and the feature's high bytes [49..50] sit in gaps
 * of that layout (this app's choice): nothing else tells the app a device's group and id.
 */
object DeviceConversion {

    fun byteToDevice(data: ByteArray): DeviceInfo {
        val deviceInfo = DeviceInfo()
        deviceInfo.mac = data.copyOfRange(20, 26)
        deviceInfo.random_mac = data.copyOfRange(26, 32)
        deviceInfo.groupId = toInt(data, 32, 2)
        deviceInfo.deviceId = data[34].toInt() and 0xff
        deviceInfo.acountVersion = toInt(data, 40, 4)
        deviceInfo.groupPort = toInt(data, 38, 2)
        deviceInfo.type = data[44].toInt() and 0xff
        deviceInfo.mode = data[46].toInt()
        deviceInfo.feature = toInt(data, 49, 4)
        val ip = ByteArray(4)
        for (i in 0..3) {
            ip[3 - i] = data[59 + i]
            deviceInfo.netMask[3 - i] = data[63 + i]
            deviceInfo.gatWay[3 - i] = data[67 + i]
        }
        deviceInfo.ip = ip
        deviceInfo.name = toString(data, 71)
        deviceInfo.sysName = toString(data, 103)
        deviceInfo.sysPwd = toString(data, 135)
        deviceInfo.crc = toInt(data, 167, 2)
        deviceInfo.videoEnable = data[169].toInt()
        deviceInfo.audioEnable = data[170].toInt()
        deviceInfo.managerName = toString(data, 171)
        deviceInfo.managerPwd = toString(data, 203)
        deviceInfo.checkSum = data[data.size - 1].toInt()
        return deviceInfo
    }

    private fun toInt(data: ByteArray, offset: Int, len: Int): Int {
        var value = 0
        for (i in offset until offset + len) {
            value = (value shl 8) + (data[i].toInt() and 0xff)
        }
        return value
    }

    // a 32-byte field, zero-padded UTF-8
    private fun toString(data: ByteArray, offset: Int): String {
        var end = offset
        while (end < offset + 32 && data[end] != 0.toByte()) {
            end++
        }
        return String(data, offset, end - offset, Charsets.UTF_8)
    }
}
