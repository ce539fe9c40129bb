/*
 * onrecvData is synchronized and processes one datagram at a time. It drops other accounts'
 * datagrams, sends audio to onAudio, counts gaps in handLostFrame and appends video payloads to a
 * slot buffer. Non-I-frames rotate through six slots and I-frames always use the seventh, so a
 * slot handed to the callback is written again when the ring comes round six non-I-frames later. A
 * frame is delivered on its end datagram, or flagged incomplete when the next frameNo arrives
 * before that end.
 */
package com.valvano.video

import android.util.Log
import com.valvano.video.model.FrameInfo

/**
 * Reassembles the stream datagrams of one source into frames, as DataReceiver.startRecv does: each datagram is a
 * 40-byte header and rtpLen payload bytes; a frame is the first header followed by all payloads of its frameNo.
 * Audio frames are passed on with header byte 4 = 2, incomplete video frames with byte 4 = 1; I-frames use
 * their own buffer. [audioTx]: the source is an audio-only preview, its video datagrams are dropped.
 */
class VaDataHandle(private val audioTx: Boolean, val ip: ByteArray) {
    private var mCallback: DataReceiver.OnRecvFrame? = null
    var length = 6
    var lostFrameCount = 0
    private val mDatas = ArrayList<ByteArray>(length + 1)
    /**
     * All-zero header: frameNo 0 makes handLostFrame skip the first datagram, and frameLength 0
     * keeps the first new frame from emitting anything.
     */
    private var lastFrameInfo = FrameInfo(ByteArray(40))
    private var index = 0
    private var seq = 0
    private var frameLength = 0
    /**
     * Only a datagram repeating the one just before it is dropped as a duplicate.
     */
    private var lastSeq = 0
    private var audioNo = -1
    private var audioBuffer = ByteArray(4 * 1000)
    private var aframeIndex = 0

    init {
        for (i in 0..length) {
            mDatas.add(ByteArray(if (i == length) 30 * 1024 else 10 * 1024))
        }
    }

    fun setMCallback(callback: DataReceiver.OnRecvFrame) {
        mCallback = callback
    }

    @Synchronized
    fun onrecvData(data: ByteArray, id: Byte) {
        val frameInfo = FrameInfo(data)
        if (frameInfo.crc != LkConfig.crc) {
            return
        }
        if (!frameInfo.isVideoFrame) {
            onAudio(data, frameInfo)
            return
        }
        if (audioTx) {
            return
        }
        handLostFrame(frameInfo, lastFrameInfo, id)
        var current = index
        if (lastSeq == frameInfo.seqNo) {
            return
        }
        lastSeq = frameInfo.seqNo
        // the first packet of a frame is copied together with its 40-byte header
        val skip: Int
        if (seq != frameInfo.frameNo) {
            if (!lastFrameInfo.isEnd && frameLength > 0) {
                // The ring index has not moved yet, so the unfinished frame is still in current,
                // or in the I-frame slot.
                val last = if (lastFrameInfo.isIframe) length else current
                mDatas[last][4] = 1
                mCallback?.onRecvFrame(mDatas[last])
            }
            if (!frameInfo.isIframe) {
                index++
                index %= length
                current = index
            }
            seq = frameInfo.frameNo
            frameLength = 0
            skip = 0
        } else {
            skip = 40
        }
        lastFrameInfo = frameInfo
        if (frameInfo.isIframe) {
            current = length
        }
        // Example: a 3300-byte frame in datagrams of 1400, 1400 and 500 bytes writes 1440, 1400
        // and 500 bytes, ending with frameLength 3340 = frameLen + 40.
        val size = frameInfo.rtpLen + 40 - skip
        if (mDatas[current].size < 40 + frameInfo.frameLen) {
            mDatas[current] = ByteArray(40 + frameInfo.frameLen)
        }
        // A datagram that would overrun the slot is logged and dropped, so the frame comes out
        // short and is flagged incomplete when delivered.
        if (frameLength + size > mDatas[current].size) {
            Log.e("VaDataHandle", "$frameInfo")
            return
        }
        System.arraycopy(data, skip, mDatas[current], frameLength, size)
        frameLength += size
        if (frameInfo.isEnd) {
            if (frameLength != frameInfo.frameLen + 40) {
                Log.e("VaDataHandle", "${ip[0]} lost frame ${frameInfo.frameNo} mid")
                if (mDatas[current][4] == 0.toByte()) {
                    lostFrameCount++
                }
                mDatas[current][4] = 1
            }
            mCallback?.onRecvFrame(mDatas[current])
            frameLength = 0
        }
    }

    private fun onAudio(data: ByteArray, frameInfo: FrameInfo) {
        if (audioNo == frameInfo.frameNo) {
            // Later datagrams of an audio frame are placed at 1400-byte steps after the header:
            // the second goes to offset 1440.
            System.arraycopy(data, 40, audioBuffer, aframeIndex * 1400 + 40, frameInfo.rtpLen)
            aframeIndex++
        } else {
            // A fresh array per audio frame, so the one already handed to the callback is not
            // overwritten.
            audioBuffer = ByteArray(frameInfo.frameLen + 40)
            System.arraycopy(data, 0, audioBuffer, 0, 40 + frameInfo.rtpLen)
            aframeIndex = 1
        }
        if (frameInfo.frameNo < audioNo) {
            Log.e("VaDataHandle", "audio frameError ${frameInfo.frameNo}:${audioNo}")
        } else if (audioNo + 1 < frameInfo.frameNo) {
            Log.e("VaDataHandle", "audio lost ${frameInfo.frameNo}:${audioNo}")
        }
        audioNo = frameInfo.frameNo
        if (frameInfo.isEnd) {
            audioBuffer[4] = 2
            mCallback?.onRecvFrame(audioBuffer)
            aframeIndex = 0
        }
    }

    private fun handLostFrame(frame: FrameInfo, lastFrame: FrameInfo, id: Byte) {
        // Checks only when the frame number moved forward. A jump over one or more numbers counts
        // once, a next frame whose predecessor never ended counts once, and a new frame starting
        // without its first flag counts again.
        if (lastFrame.frameNo != 0 && lastFrame.frameNo < frame.frameNo) {
            if (frame.frameNo - lastFrame.frameNo > 1) {
                Log.e("VaDataHandle", "$id lost frame ${frame.frameNo}-${lastFrame.frameNo}")
                lostFrameCount++
            } else if (!lastFrame.isEnd) {
                Log.e("VaDataHandle", "$id lost frame ${lastFrame.frameNo} end")
                lostFrameCount++
            }
            if (!frame.isFirst) {
                Log.e("VaDataHandle", "$id lost frame ${frame.frameNo} first")
                lostFrameCount++
            }
        }
    }

    /**
     * Datagrams still arriving are assembled but no longer delivered.
     */
    fun release() {
        mCallback = null
    }
}
