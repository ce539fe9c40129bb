/*
 * Outbound channel contract: start with a target IP, then send raw bytes.
 */
package com.valvano.video

interface CommandSender {

    fun send(data: ByteArray)
    fun start(ip: String)
}
