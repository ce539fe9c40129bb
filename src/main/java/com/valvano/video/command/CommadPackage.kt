/*
 * Wraps a received frame's raw bytes, encrypted copy and sender ip, and decodes fields from the
 * raw bytes each time one is read.
 */
package com.valvano.video.command

class CommadPackage(val data: ByteArray,val encryptData: ByteArray, val ip: String) {


    val mac : DeviceMac
    get() {
        return DeviceMac(data.sliceArray(20..25))
    }


    val cmdId: Int
    get() {
        return (0xff and data[15].toInt()) shl 8 or (0xff and data[16].toInt())
    }
    var resendCount = 0


    /**
     * Reads the four bytes before the last as a little-endian number, lowest byte first. Frames
     * under 30 bytes give 0.
     */
    val seqNo: Long
        get() {
            if (data.size < 30) {
                return 0
            }
            var seq = 0L
            var offset = 0;
            for (i in data.size - 5..data.size - 2) {
                seq += ((0xff and data[i].toInt()) shl offset ).toLong()
                offset +=8
            }
            return seq
        }
}
