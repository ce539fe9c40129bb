package com.valvano.stubs

import com.valvano.video.util.AesUtil

/**
 * Writes video frames in the stream format the app reads (FrameInfo's 40-byte header, then the payload encrypted
 * with the account crc's key through the app's AesUtil), for the TX stand-in's preview stream and the NVR
 * stand-in's recordings. The payload is H.265 Annex-B in form only: start codes and NAL headers (VPS/SPS/PPS and
 * an IDR slice for a key frame, a trailing slice otherwise) around the text it is given; no real picture.
 */
object StreamFrames {
    const val HEADER = 40
    const val DATAGRAM_PAYLOAD = 1400
    private const val H265 = 8
    private const val VI_1920X1080 = 6

    /** A whole frame: header with rtpLen = frameLen (as the NVR stores it), then the encrypted payload. */
    fun videoFrame(frameNo: Int, timestamp: Int, keyFrame: Boolean, crc: Int, text: String): ByteArray {
        val nal = annexB(keyFrame, text.toByteArray())
        val enc = AesUtil.buildAes(crc).encryptCommand(nal)
        val f = ByteArray(HEADER + enc.size)
        f[5] = H265.toByte()
        f[6] = if (keyFrame) 1 else 0
        f[7] = 3
        le(frameNo, f, 8, 4)
        f[13] = VI_1920X1080.toByte()
        le(timestamp, f, 16, 4)
        le(enc.size, f, 24, 4)
        le(enc.size, f, 32, 2)
        f[35] = (enc.size - nal.size).toByte()
        le(crc, f, 36, 2)
        enc.copyInto(f, HEADER)
        return f
    }

    /** Splits a whole frame into datagrams: each the frame's header with its own seqNo, rtpLen and first/last flags. */
    fun datagrams(frame: ByteArray, firstSeq: Int): List<ByteArray> {
        val payload = frame.size - HEADER
        val count = maxOf(1, (payload + DATAGRAM_PAYLOAD - 1) / DATAGRAM_PAYLOAD)
        return List(count) { i ->
            val from = HEADER + i * DATAGRAM_PAYLOAD
            val len = minOf(DATAGRAM_PAYLOAD, frame.size - from)
            ByteArray(HEADER + len).also {
                frame.copyInto(it, 0, 0, HEADER)
                frame.copyInto(it, HEADER, from, from + len)
                le(firstSeq + i, it, 0, 4)
                it[7] = ((if (i == 0) 1 else 0) or (if (i == count - 1) 2 else 0)).toByte()
                le(len, it, 32, 2)
            }
        }
    }

    private fun annexB(keyFrame: Boolean, body: ByteArray): ByteArray {
        val start = byteArrayOf(0, 0, 0, 1)
        val nals = if (keyFrame) listOf(0x40, 0x42, 0x44, 0x26) else listOf(0x02)
        var out = ByteArray(0)
        nals.forEachIndexed { i, type ->
            out += start + byteArrayOf(type.toByte(), 1)
            if (i == nals.size - 1) out += body
        }
        return out
    }

    fun le(value: Int, to: ByteArray, offset: Int, n: Int) {
        for (i in 0 until n) to[offset + i] = (value shr (8 * i)).toByte()
    }
}
