/*
 * Builds an outgoing packet: a header holding command code, sequence number and payload length,
 * followed by the payload. The constructor fills the header, the port setters patch header bytes
 * afterwards, and the companion builds variants with a 32-byte header.
 */
package com.valvano.video.udp

class Data {
    val code: Int
    var seq = 0L
    lateinit var data: ByteArray
    var head = 20
    private var mSendPort = 9007

    constructor(mode: String, code: Int, seqNo: Long = 0, irData: ByteArray? = null, headSize: Int = 20) {
        this.code = code
        // A zero seqNo falls back to the current time in milliseconds.
        seq = if (seqNo != 0L) seqNo else System.currentTimeMillis()
        val buf: ByteArray = mode.toByteArray()
        var bufSize = buf.size
        if (irData != null) {
            bufSize = irData.size
        }
        data = ByteArray(bufSize + headSize)

        // Byte 0 stays zero for the default 20-byte header and otherwise records the header size,
        // which RecvData reads back.
        if (headSize != 20) {
            data!![0] = headSize.toByte()
        }

        head = headSize

        //保存数据
        if (irData != null) {
            System.arraycopy(irData, 0, data, headSize, bufSize)
        } else {
            System.arraycopy(buf, 0, data, headSize, bufSize)
        }

        //保存命令码
        for (i in 0..3) {
            // The code goes big-endian into bytes 4 to 7, e.g. 100011 becomes 00 01 86 AB.
            data!![7 - i] = (code shr 8 * i).toByte()
        }

        //保存命令标识
        for (i in 0..7) {
            data!![7 - i + 8] = (seq shr 8 * i).toByte()
        }


        //保存数据长度
        for (i in 0..1) {
            // The payload length goes big-endian into bytes 17 and 18.
            data!![18 - i] = (bufSize shr 8 * i).toByte()
        }
    }

    fun setRecvPort(port: Int) {
        data!![2 - 1] = (port shr 8).toByte()
        data!![3 - 1] = port.toByte()
    }

    fun setSendPort(port: Int) {
        data!![22 - 1] = (port shr 8).toByte()
        data!![23 - 1] = port.toByte()
        mSendPort = port
    }

    fun getSendPort(): Int {
        return mSendPort
    }

    companion object {
        fun buildeV2(mode: String, code: Int): Data {
            return Data(mode, code, 0, null, 32)
        }

        fun buildeV3(mode: String, code: Int): Data {
            var data = Data(mode, code, 0, null, 32);
            data.setRecvPort(9006)
            return data;
        }
    }
}
