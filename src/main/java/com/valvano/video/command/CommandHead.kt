/*
 * Keeps its own copy of the frame header template, so each instance can hold a local ip and port.
 * It can then stamp them into frames that getCommand built from a different head.
 */
package com.valvano.video.command

class CommandHead {
    var head: ByteArray = byteArrayOf(0x49, 0x50, 0x54, 0x56, 0x5f, 0x43, 0x4d, 0x44, 0x0a, 0x0a, 0x0a, 0x12, 0x23, 0x2a, 0x74);


    fun setLocalIp(ip: String) {
        if (ip.isEmpty()) {
            return;
        }
        val ipArr = ip.split(".")
        ipArr.indices.forEach {
            head[it + 8] = Integer.parseInt(ipArr[it]).toByte();
        }
    }

    fun setLocalIp(data: ByteArray,ip: String){
        if (ip.isEmpty()) {
            return;
        }
        val ipArr = ip.split(".")
        ipArr.indices.forEach {
            data[it + 8] = Integer.parseInt(ipArr[it]).toByte();
        }
    }

    fun setLocalPort(port: Int) {
        head[12] = (port shr 8).toByte()
        head[13] = port.toByte()
    }

    fun setLocalPort(data: ByteArray,port: Int) {
        data[12] = (port shr 8).toByte()
        data[13] = port.toByte()
    }

    /**
     * Overwrites bytes 8–13 of data with this instance's ip and port. data must hold at least 14
     * bytes, and the header checksum at byte 19 is unaffected.
     */
    fun changHead(data: ByteArray){
        for (i in 0..3){
            data[i + 8] = head[i + 8]
        }
        data[12] = head[12]
        data[13] = head[13]
    }

}
