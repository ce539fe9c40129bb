/*
 * Comparator that sorts DeviceInfo values by groupId, smallest first; equal ids compare as 0.
 */
package com.valvano.matrix.fragment

import com.valvano.video.command.DeviceInfo

import kotlin.comparisons.compareValues

// group id 升序
class GroupIdOrder : Comparator<DeviceInfo> {
    override fun compare(o1: DeviceInfo, o2: DeviceInfo) =
        compareValues(o1.groupId, o2.groupId)
}
