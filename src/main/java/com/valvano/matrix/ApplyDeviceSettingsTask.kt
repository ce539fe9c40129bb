/*
 * Pushes edited settings to one device from a coroutine: it renames the device locally and through
 * LkCommand, then either refreshes a transmitter's label and group IP or parses and sends a
 * receiver's id, and last sends any IP or DHCP change by one of three routes. Name, id and IP are
 * read from the AtomicReferences when the task runs, so the latest edits are used. Reply callbacks
 * either ignore the response or only log it.
 */
package com.valvano.matrix

import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand

import kotlinx.coroutines.CoroutineScope

import java.util.concurrent.atomic.AtomicReference

// Applies the edited name, id and network settings to the device.
internal class ApplyDeviceSettingsTask(
    private val info: DeviceInfo,
    private val name: AtomicReference<String?>,
    private val holder: MatrixActivity.MyHolder,
    private val activity: MatrixActivity,
    private val deviceId: AtomicReference<String?>,
    private val ipChanged: Boolean,
    private val ip: AtomicReference<String?>,
    private val oldIP: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        info.setDeviceName(name.get()!!)
        LkCommand.setDeviceName(info, name.get()) { _, _, _ -> }
        if (info.isTx) {
            holder.info.text = info.name
            activity.deviceControl.setGroupIp(info.groupId, info) { _ -> }
        } else {
            // parseInt throws NumberFormatException when the id is null or not digits, which stops
            // the rest of the task.
            info.deviceId = Integer.parseInt(deviceId.get())
            activity.deviceControl.setDeviceID(info.deviceId, info) { _ -> }
            holder.info.text = activity.getDeviceName(info)
        }
        // This must run before the next line overwrites dhcp_mode; for example, a stored 0 with
        // the box checked gives dhcpChanged = true.
        val dhcpChanged = holder.dhcp.isChecked != (info.dhcp_mode == 1)
        info.dhcp_mode = if (holder.dhcp.isChecked) 1 else 0
        if (ipChanged || dhcpChanged) {
            println("setDeviceIp ipChanged")
            // Rx Pro devices get the new IP, DHCP flag and old IP through udpClient; other devices
            // get a static IP when DHCP is off, otherwise DHCP mode by MAC.
            if (info.isRxPro()) {
                activity.udpClient.setIp(ip.get()!!, holder.dhcp.isChecked, oldIP)
            } else if (info.dhcp_mode == 0) {
                // The reply byte at index 20 is logged as the status.
                activity.deviceControl.setDeviceIp(ip.get()!!, info) { bytes: ByteArray ->
                    val statusByte = bytes[20]
                    println("setDeviceIp:${ip.get()},succec:$statusByte")
                }
            } else {
                activity.deviceControl.setDhcpMode(info.mac, 1) { bytes: ByteArray ->
                    val statusByte = bytes[20]
                    println("setDeviceIp dhcp ,succec:$statusByte")
                }
            }
        }
    }
}
