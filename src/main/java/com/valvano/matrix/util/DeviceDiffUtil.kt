/*
 * Inserts a device into a list ordered by compare1, before the first larger key, and returns its
 * index, or -1 if an equal device is already there. For keys 1, 3, 5, a new 3 lands at index 2.
 */
package com.valvano.matrix.util

import com.valvano.video.command.DeviceInfo

class DeviceDiffUtil {
    companion object {
        fun addDevice(deviceArr: MutableList<DeviceInfo>, device: DeviceInfo): Int {
            if (deviceArr.indexOf(device) >= 0) {
                return -1
            }

            var index = -1
            for ((i, d) in deviceArr.withIndex()) {
                if (device.compare1() < d.compare1()) {
                    index = i
                    break
                }
            }
            if (index == -1) {
                index = deviceArr.size
                deviceArr.add(device)
            } else {
                deviceArr.add(index, device)
            }
            return index
        }
    }

}
