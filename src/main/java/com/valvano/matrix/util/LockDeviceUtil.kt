/*
 * Locks the keys of devices that support key control, once per MAC address for the life of each
 * instance, when auto-lock is on. Both flags start from MMKV. setAutoLock writes the lock flag
 * back and records that the lock dialog has been shown.
 */
package com.valvano.matrix.util

import com.valvano.matrix.db.DataCenter
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.tencent.mmkv.MMKV

class LockDeviceUtil {
    /**
     * description: if auto lock
     */
    var islock = MMKV.defaultMMKV().getBoolean("Lockislock", true)
    /**
     * description: if show lock alert dialog
     */
    var isShowLockDialog = MMKV.defaultMMKV().getInt("LockDialog", 0)

    private val deviceSet : MutableSet<String>

    init {
        deviceSet= LinkedHashSet()
    }


    fun lock(device: DeviceInfo) {
        if (!islock || !device.featKeyControl()) {
            return
        }
        var mac = device.macStr
        if (deviceSet.contains(mac)) {
            return
        }
        deviceSet.add(mac)
        // Only a MAC whose key-enable mark in DataCenter is 0 is marked and sent a lock command.
        if (DataCenter().isSetKeyEnable(mac) == 0) {
            DataCenter().setKeyEnable(mac)
            device.keyStatus = 1
            DeviceControl.get().setDeviceKey(device, 1)
        }
    }

    fun setAutoLock() {
        MMKV.defaultMMKV().putBoolean("Lockislock", islock)
        isShowLockDialog = 1
        MMKV.defaultMMKV().putInt("LockDialog", isShowLockDialog)
    }

}
