/*
 * Comparator that orders DeviceInfo values by deviceId ascending, using compareValues; equal ids
 * compare as 0.
 */
package com.valvano.matrix.fragment

import com.valvano.video.command.DeviceInfo

import kotlin.comparisons.compareValues

class VideoWallDeviceIdOrder : Comparator<DeviceInfo> {
    override fun compare(o1: DeviceInfo, o2: DeviceInfo) = compareValues(o1.deviceId, o2.deviceId)
}
