/*
 * Parses a received packet using the header layout Data writes: header size in byte 0, code in
 * bytes 4 to 7, sequence in 8 to 15, payload length in 17 and 18, and a port in bytes 1 and 2. The
 * payload text is decoded on first request and cached.
 */
package com.valvano.video.udp

class RecvData(val data: ByteArray) {
    var headSize = 20
    var seq = 0L
    var code = 0
    var size = 0
    var port:Int = 9007
    private var msg: String? = null

    init {
        var val0 = data[0]
        if(val0 > 20){
            headSize = val0.toInt()
        }
        // Arrays shorter than the header leave seq, code, size and port at their defaults.
        if (data.size >= headSize) {
            run {
                var i = 0
                while (i < 8) {
                    seq = (seq shl 8) + (data[i + 8].toInt() and 0xFF)
                    i++
                }
            }
            var i = 0
            while (i < 4) {
                code = (code shl 8) + (data[i + 4].toInt() and 0xFF)
                i++
            }
            i = 0
            while (i < 2) {
                size = (size shl 8) + (data[i + 8 + 4 + 2 + 3].toInt() and 0xFF)
                i++
            }
            if (headSize > 20) {
                port = (data[1].toInt() and 0xFF shl 8) + (data[2].toInt() and 0xFF)
                // A zero port falls back to 9007.
                if (port == 0) {
                    port = 9007
                }
            }
        }
    }

    fun setMsg(msg: String?) {
        this.msg = msg
    }

    fun getMsg(): String? {
        // Code 100011 and empty payloads yield no text; otherwise len is capped at the bytes
        // actually present after the header.
        if (size <= 0 || code == 100011) {
            return null
        }
        if (msg == null) {
            val len = minOf(size, data.size - headSize)
            if (len <= 0) {
                return null
            }
            msg = String(data, headSize, len)
        }
        return msg
    }

    /**
     * 判断消息是否为请求
     */
    val isRequest: Boolean get() {
        return size > 0
    }

    fun getResp(): ByteArray {
        // The reply echoes the first 20 header bytes, keeping code and seq, with byte 0 and the
        // length cleared.
        val resp: ByteArray =  data.copyOf(20)
        resp[0] = 0

        resp[17] = 0
        resp[18] = 0
        return resp
    }
}
