/*
 * Sends raw data out a device's 485 port from a coroutine. It builds a cmdsend485 frame addressed
 * by mac and passes it to deviceControl.reliableSend, with the given callback or one that logs the
 * reply.
 */
package com.valvano.video.command

import kotlinx.coroutines.CoroutineScope

internal class Send485Task(
    private val data: ByteArray,
    private val mac: ByteArray,
    private val uartType: Int,
    private val rate: Int,
    private val callback: DeviceControl.Callback?,
    private val deviceControl: DeviceControl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
          println("发送 uart:${data.contentToString()}")
         // Payload is the mac, the uart type, rate cut to one byte, four zero bytes, the data
         // length as two big-endian bytes, then the data.
         val bytes = Command.getCommand(Command.cmdsend485,
             *mac,
             uartType.toByte(),
             rate.toByte(),
             0.toByte(),
             0.toByte(),
             0.toByte(),
             0.toByte(),
             (data.size shr 8).toByte(),
             data.size.toByte(),
             *data)
        if ( callback != null ) {
            deviceControl.reliableSend(bytes,callback)
        }else{
            deviceControl.reliableSend(bytes){
                // Byte 20 is the first payload byte of the reply, so it is read only when the
                // reply is longer than 20 bytes.
                if (it.size > 20) {
                    println("send uart resp:${it[20]}")
                }
            }
        }
    }
}
