/*
 * Sorts DeviceInfo entries by ascending deviceId using compareValues; the vertical video wall
 * screen sorts its receiver list this way.
 */
package com.valvano.phone.adapter

import com.valvano.video.command.DeviceInfo
import java.util.Comparator

class VerticalWallDeviceIdOrder : Comparator<DeviceInfo> {
    override fun compare(o1: DeviceInfo, o2: DeviceInfo): Int {
        return compareValues(o1.deviceId, o2.deviceId)
    }
}
