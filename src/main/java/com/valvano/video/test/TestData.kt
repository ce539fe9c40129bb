/*
 * Builds a fixed list of six DeviceInfo records with ids 200 to 205, deriving group, type, name,
 * MAC and IP bytes from each id.
 */
package com.valvano.video.test

import com.valvano.video.command.DeviceInfo

class TestData {
    companion object {
        fun getTestDeviceData(): List<DeviceInfo> {
            val list = mutableListOf<DeviceInfo>()

            for (i in 200..205) {
                val device = DeviceInfo()
                device.deviceId = i
                device.mode = 0
                // Even ids get type 0 and group i-200, odd ids type 1 and group i-199, so 201 and
                // 202 share group 2, and 203 and 204 share group 4.
                val isTx = (i % 2) == 0
                if (isTx) {
                    device.groupId = (i - 200)
                } else {
                    device.groupId = (i - 200 +1)
                }
                device.name = "RX-Audio " + (i - 200)
                device.type = if (isTx) 0 else 1
                device.mac = byteArrayOf(0x01,i.toByte(),0,0,0,0)
                device.ip = byteArrayOf(0x01.toByte(), i.toByte(), 0, 0)
                device.feature = 0x04003E
                list.add(device)
            }

            return list
        }
    }
}
