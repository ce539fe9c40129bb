/*
 * Holds a remote device's name, optional id, MAC and uid.
 */
package com.valvano.matrix.model

data class RemoteDevice(
    var name:String,
    var deviceId:String? = null,
    var mac:ByteArray? = null ,
    var uid:Int = 0
)
