/*
 * Builds a device label. Type 1 shows TX ID from groupId, and other types show ID or RX ID from
 * deviceId. Values below 10 get a leading zero, so 7 becomes 07.
 */
package com.valvano.matrix.model

import com.valvano.video.command.DeviceInfo

fun DeviceInfo.getDeviceId():String {
    return if (type==1){
        "TX ID : ${if (groupId < 10) "0$groupId" else groupId}"
    }else{
        if (onlyControl()) {
            "ID : ${if (deviceId < 10) "0$deviceId" else deviceId}"
        }else{
            "RX ID : ${if (deviceId < 10) "0$deviceId" else deviceId}"
        }
    }
}
