/*
 * infoChanged reports whether two device records differ in checksum, group id, device id, name or
 * IP contents. getDeviceName labels a transmitter by group id and zero-pads ids below 10, so id 7
 * gives "TX ID:07 (name)".
 */
package com.valvano.matrix.util

import com.valvano.video.command.DeviceInfo

class DeviceUtil

public fun infoChanged(d1: DeviceInfo, d2: DeviceInfo): Boolean {
    if (d1.checkSum != d2.checkSum) {
        return true
    }
    if (d1.groupId != d2.groupId) {
        return true
    }
    if (d1.deviceId != d2.deviceId) {
        return true
    }
    if (d1.name != d2.name) {
        return true
    }

    if (!d1.ip.contentEquals(d2.ip)) {
        return true
    }


    return false;
}
fun getDeviceName(deviceInfo: DeviceInfo): String {
    if (deviceInfo.groupId < 10) {
        return "TX ID:0" + deviceInfo.groupId + " (" + deviceInfo.name + ")"
    } else {
        return "TX ID:" + deviceInfo.groupId + " (" + deviceInfo.name + ")"
    }
}
