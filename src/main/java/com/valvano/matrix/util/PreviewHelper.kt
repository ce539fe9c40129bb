/*
 * Tracks which device previews are shown in three groups (tx, rx, temporary) and opens or closes
 * them through DeviceControl. Replacing a group opens its new ids at once, while ids shown in no
 * group any more are closed by a delayed Handler message whose what is the id. Opening an id
 * cancels its pending close.
 */
package com.valvano.matrix.util

import android.os.Handler
import com.valvano.video.command.DeviceControl

class PreviewHelper {

    val visibleDevice = mutableSetOf<Int>()

    val txDevices = mutableSetOf<Int>()
    val rxDevices = mutableSetOf<Int>()
    val tempIds = mutableSetOf<Int>()

    val deviceControl = DeviceControl.get()

    fun setTxDevices(devices: MutableSet<Int>) {
        val all = mutableSetOf<Int>()
        all.addAll(rxDevices)
        all.addAll(tempIds)
        all.addAll(devices)
        setDevice(devices, txDevices, all)
    }

    fun setRxDevices(devices: MutableSet<Int>) {
        val all = mutableSetOf<Int>()
        all.addAll(txDevices)
        all.addAll(tempIds)
        all.addAll(devices)
        setDevice(devices, rxDevices, all)
    }

    fun setTempDevices(devices: MutableSet<Int>) {
        println("setTempDevices: " + devices.size)
        val all = mutableSetOf<Int>()
        all.addAll(txDevices)
        all.addAll(rxDevices)
        all.addAll(devices)
        setDevice(devices, tempIds, all)
    }

    /**
     * Example: tx={1,2}, rx={2}, setTxDevices({3}) gives all={2,3}, retained against old {1,2} as
     * {2}, so only 1 is scheduled to close and tx becomes {3}.
     */
    fun setDevice(
        devices: MutableSet<Int>,
        oldDevice: MutableSet<Int>,
        all: MutableSet<Int>
    ) {
        for (id in devices) {
            println("openPreview:$id")
            handler.removeMessages(id)
            deviceControl.openPreview(id)
        }
        // The copy keeps the full new list, because the removeAll calls below change the caller's
        // set.
        val visibleId = mutableListOf<Int>()
        visibleId.addAll(devices)
        devices.removeAll(txDevices)
        devices.removeAll(rxDevices)
        devices.removeAll(tempIds)

        // This leaves the old ids that are still shown in another group or in the new list.
        all.retainAll(oldDevice)
        oldDevice.removeAll(all)
        // Previews no longer shown anywhere are closed after a 10 s delay
        for (id in oldDevice) {
            handler.removeMessages(id)
            handler.sendEmptyMessageDelayed(id, 1000 * 10L)

        }
        // The group is replaced in place, so the caller's set object is never stored.
        oldDevice.clear()
        oldDevice.addAll(visibleId)
    }

    fun addRx(groupId: Int) {
        if (!rxDevices.contains(groupId)) {
            rxDevices.add(groupId)
            handler.removeMessages(groupId)
            deviceControl.openPreview(groupId)
        }
    }

    fun addTemp(groupId: Int) {
        if (!tempIds.contains(groupId)) {
            tempIds.add(groupId)
            handler.removeMessages(groupId)
            deviceControl.openPreview(groupId)
        }
    }

    /**
     * Only the sets are emptied; open previews and pending close messages are left as they are.
     */
    fun clear() {
        rxDevices.clear()
        txDevices.clear()
        tempIds.clear()
    }

    fun contains(groupId: Int): Boolean {
        if (txDevices.contains(groupId)) {
            return true
        }
        if (rxDevices.contains(groupId)) {
            return true
        }
        if (tempIds.contains(groupId)) {
            return true
        }
        return false
    }

    fun getVisibleIds(): Set<Int> {
        val result = mutableSetOf<Int>()
        txDevices.forEach { result.add(it) }
        rxDevices.forEach { result.add(it) }
        tempIds.forEach { result.add(it) }
        return result
    }

    /**
     * Works on DeviceControl directly, leaving the three groups unchanged.
     */
    fun setVisibleTx(groupIds: HashSet<Int>) {
        for (id in groupIds) {
            val tx = deviceControl.getTxDevice(id)
            // Opens unless the tx is audio-only with its audio not playing. An unknown id is still
            // opened.
            if (tx == null || !tx.onlyAudio()||PlayerLiveData.get().audioIsPlay(tx.groupId)) {
                deviceControl.openPreview(id)
            } else {
                deviceControl.closePreview(tx.mac)
            }
        }
        // Any tx whose group is not requested is closed by mac.
        val list = deviceControl.getAllTx()
        for (tx in list) {
            if (!groupIds.contains(tx.groupId)) {
                deviceControl.closePreview(tx.mac)
            }
        }
    }

    /**
     * The no-argument-Looper constructor binds to the creating thread, which must have a Looper.
     */
    val handler = Handler(Handler.Callback { msg ->
        deviceControl.closePreview(msg.what)
        true
    })
}
