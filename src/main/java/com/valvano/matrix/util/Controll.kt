/*
 * Checks the values entered for a device and returns the first matching error message from the
 * string resources, or an empty string when all checks pass. The name must take 1 to 32 bytes, the
 * id must parse to 0 to 255, and the IP must pass IpUtil. A changed id must not belong to another
 * transmitter or, for type 0, to another receiver.
 */
package com.valvano.matrix.util

import android.content.Context
import com.valvano.imms.R
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo

public fun saveInfo(name: String, id:String, ip:String, dhcp: Boolean, deviceInfo: DeviceInfo, context: Context):String {
    val nameSize =  name.toByteArray().size
    if (nameSize > 32 || nameSize == 0){
        return context.getString(R.string.DeviceNameInvalid)
    }
    var intId:Int = 0
    try {
        intId = id.toInt()
    }catch (e: Exception){
        return context.getString(R.string.DeviceIDInvalid)
    }

    if (intId > 0xff || intId < 0){
        return context.getString(R.string.DeviceIDInvalid)
    }


    if (IpUtil.isInvaliIp(ip)){
        return context.getString(R.string.DeviceIpInvalid)
    }

    if (deviceInfo.isTx && deviceInfo.groupId != intId) {
        val device = DeviceControl.get().getTxDevice(intId)
        if (device != null && device != deviceInfo) {
            return context.getString(R.string.DeviceIDSame)
        }
    }

    if (deviceInfo.type == 0 && deviceInfo.deviceId != intId) {
        val device = DeviceControl.get().getRxDevice(intId)
        if (device != null && device != deviceInfo) {
            return context.getString(R.string.DeviceIDSame)
        }
    }

    return ""

}
