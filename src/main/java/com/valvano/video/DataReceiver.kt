/*
 * Joins a UDP multicast group, receives packets on a background thread, reassembles them into
 * video and audio frames and passes each finished frame to a callback. start sizes a ring of
 * reusable frame buffers and opens the socket, joinGroup joins the group and calls startRecv, and
 * rejoin re-joins every 10 seconds unless the group address contains ".36." or ".37.". Each packet
 * starts with a 40-byte header parsed by FrameInfo. Video goes into the ring, with I-frames in the
 * last, larger slot, and audio goes into its own buffer. stop clears isRun and mGroupIp, which
 * ends the receive and rejoin loops, and the thread then leaves the group and closes its socket.
 */
package com.valvano.video

import android.util.Log
import com.valvano.video.model.FrameInfo
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import java.util.PriorityQueue
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Deprecated("使用DataRecviverUdp")
class DataReceiver {
    /**
     * Gets completed video frames and, if audioEnable is set, completed audio frames; a video
     * array is a ring slot that may be overwritten once the ring wraps.
     */
    var mCallback: OnRecvFrame? = null
    /**
     * Used only when mPort is 5028, where every packet is passed here raw, cut to 40 + frameLen
     * bytes.
     */
    var mAudioCallback: OnRecvAudio? = null
    private var isRun = false
    /**
     * An empty value means not started; start ignores a new group while this is set, so stop must
     * come first.
     */
    var mGroupIp = ""

    private var mPort =  0
    private var bufferSize = 1536000
    /**
     * Number of slots for non-I frames; mDatas holds length + 1 buffers, and index length is the
     * I-frame slot.
     */
    var length = 6
    /**
     * With 0, frames are delivered at once; otherwise up to this many finished frames are held
     * before the oldest is released.
     */
    var cacheSize = 0
    var multicastSocket: MulticastSocket? = null
    /**
     * Incremented on socket timeouts, frame-number gaps and incomplete frames, and reset to 0
     * after each successful join.
     */
    var lostFrameCount = -1
    var audioEnable = true
    var name = "default"
    var mDatas = ArrayList<ByteArray>(length + 1);

    //是否仅解析I帧
    var onlyIfram = false;

    var uid = 0.2 ///随机标示，监听是否有多个播放同一个组播地址

    var rejoinCount = 10

    /**
     * Socket read timeout in milliseconds; each expiry while running adds one to lostFrameCount.
     */
    var timeout = 70

    /**
     * 0 leaves the socket's default receive buffer size unchanged.
     */
    var receiveBufferSize = 0


    /**
     * Example: defaults give six 512,000-byte slots (10 * 1024 * 50) plus a 1,536,000-byte I-frame
     * slot; a ".36." group gives twenty 10,240-byte slots plus a 30,720-byte slot. Any slot grows
     * later if a frame needs more room.
     */
    @Synchronized
    fun start(groupIp: String, port: Int) {
        if (mGroupIp == groupIp && mPort == port) {
            return;
        }
        if (mGroupIp.isNotEmpty()) {
            return;
        }
        var num = 50;
        if (groupIp.contains(".36.") || groupIp.contains(".37.")) {
            length = 20
            cacheSize = 10
            mDatas = ArrayList<ByteArray>(length + 1);
            num = 1
        }
        mDatas.clear()
        for (i in 0..length) {
            if (i == length) {
                mDatas.add(ByteArray(30 * 1024 * num));
            } else
                mDatas.add(ByteArray(10 * 1024 * num));
        }
        lastJoinTime = 0
        if (mGroupIp != "") {
            multicastSocket?.leaveGroup(InetAddress.getByName(mGroupIp))
        };
        mGroupIp = groupIp
        mPort = port;
        multicastSocket = MulticastSocket(mPort)
        multicastSocket?.soTimeout = timeout
        if (receiveBufferSize != 0) {
            multicastSocket?.receiveBufferSize = receiveBufferSize;
        }
        uid = Math.random();
        joinGroup()
    }

    /**
     * The callback is replaced even when start returns early.
     */
    fun start(groupIp: String, port: Int, callback: OnRecvFrame) {
        mCallback = callback;
        start(groupIp, port);
    }

    var lastJoinTime: Long = 0;
    var timeoutCount = 0;
    /**
     * On failure it clears the buffers, closes the socket and empties mGroupIp, so a later start
     * can try again.
     */
    fun joinGroup() {
        timeoutCount = 0;
        if (mGroupIp.isNotEmpty()) {
            try {
                multicastSocket?.joinGroup(InetAddress.getByName(mGroupIp))
                lastJoinTime = System.currentTimeMillis();
                Log.e(
                    "DataReceiver",
                    "groupip:$mGroupIp,receiveBufferSize:${multicastSocket?.receiveBufferSize}"
                )
                startRecv()
                if (!mGroupIp.contains(".36.") && !mGroupIp.contains(".37.")) {
                    rejoin()
                }
                // Reset after startRecv has started the thread, so counts from before the join are
                // dropped.
                lostFrameCount = 0;
            } catch (e: Exception) {
                e.printStackTrace()
                mDatas.clear()
                multicastSocket?.close()
                multicastSocket = null
                mGroupIp = ""
            }
        }
    }

    /**
     * mGroupIp is checked before each 10-second delay, so after stop one more join attempt can
     * happen; errors are ignored.
     */
    private fun rejoin() {
        GlobalScope.launch {
            while (true) {
                if (mGroupIp.isEmpty()) {
                    break;
                }
                delay(10 * 1000)
                try {
                    var address = InetAddress.getByName(mGroupIp);
                    multicastSocket?.joinGroup(address)
                } catch (e: Exception) {

                }
            }
        }
    }

    var lastPrintTime: Long = 0;

    /**
     * The isRun guard allows a single thread. The thread keeps the socket and group from when it
     * was started and stops once multicastSocket refers to a different socket.
     */
    fun startRecv() {
        if (isRun) {
            return;
        }
        isRun = true;

        // Placeholder header compared with the first real packet.
        var lastFrameInfo = FrameInfo(ByteArray(40));


        // Held frames leave in timestamp order, smallest first.
        var frameQueue = PriorityQueue<FrameInfo>(Comparator { o1, o2 ->
            o1.timestamp - o2.timestamp
        })

        // Audio is held until the first video frame leaves frameQueue; after that, each new audio
        // frame releases one held frame.
        var audioQueue = LinkedBlockingQueue<ByteArray>()
        var videoEnable = false
        val groupIp = mGroupIp
        val socket = multicastSocket
        var mThread = Thread(
            Runnable {
                var index = 0;
                var seq = 0;
                // Bytes written to the current slot so far; it hides the field, which the code
                // reaches as this.length.
                var length = 0;
                var lastSeq = 0
                var buf = ByteArray(5 * 8 * 1024);
                // The packet reuses buf, so data always refers to the same array and is
                // overwritten by the next receive.
                var packet = DatagramPacket(buf, buf.size)
                var audioNo = -1;
                var audioBuffer = ByteArray(4 * 1000)
                var aframeIndex = 0;
                while (isRun && socket === multicastSocket) {

                    try {
                        socket?.receive(packet)
                        timeoutCount = 0;
                        var data = packet.data;

                        var frameInfo = FrameInfo(data);

                        if (mPort == 5028) {
                            mAudioCallback?.invoke(data.copyOfRange(0, 40 + frameInfo.frameLen))
                            continue
                        }

                        if (frameInfo.crc != LkConfig.crc) {
                            continue;
                        }
                        if (!frameInfo.isVideoFrame) {
                            if (!audioEnable)
                                continue;


                            // A continuation packet lands at aframeIndex * 1400 + 40, so each
                            // earlier packet is taken to carry 1400 bytes; with aframeIndex 2 the
                            // offset is 2840.
                            if (audioNo == frameInfo.frameNo) {
                                System.arraycopy(
                                    data,
                                    40,
                                    audioBuffer,
                                    aframeIndex * 1400 + 40,
                                    frameInfo.rtpLen
                                )
                                aframeIndex++
                            } else {
                                // A new audio frame number starts a buffer of frameLen + 40 bytes,
                                // and its first packet is copied with its header.
                                audioBuffer = ByteArray(frameInfo.frameLen + 40)
                                System.arraycopy(data, 0, audioBuffer, 0, 40 + frameInfo.rtpLen);
                                aframeIndex = 1;
                            }

                            if (frameInfo.frameNo < audioNo) {
                                Log.e("udp", "audio frameError ${frameInfo.frameNo}:${audioNo}")

                            } else if (audioNo + 1 < frameInfo.frameNo) {
                                Log.e("udp", "audio lost ${frameInfo.frameNo}:${audioNo}")
                            }
                            audioNo = frameInfo.frameNo

                            if (frameInfo.isEnd) {
                                // Byte 4 set to 2 marks the buffer as audio for the callback.
                                audioBuffer[4] = 2
                                if (cacheSize == 0) {
                                    mCallback?.onRecvFrame(audioBuffer)
                                } else {
                                    audioQueue.add(audioBuffer)
                                    if (videoEnable) {
                                        audioQueue.poll()?.run {
                                            mCallback?.onRecvFrame(this)
                                        }
                                    }
                                }
                                aframeIndex = 0;

                            }
                            continue;
                        }

                        handLostFrame(frameInfo, lastFrameInfo);
                        if (frameInfo.frameNo < seq) {
                            Log.e("udp", "frameError ${frameInfo.frameNo}:${seq}")
                        }
                        var current = index
                        // A repeated seqNo is a duplicate packet and is dropped.
                        if (lastSeq == frameInfo.seqNo) {
                            Log.e("DataRecv", "$frameInfo,$name,$mGroupIp,$mPort,uid$uid")
                            continue;
                        }
                        lastSeq = frameInfo.seqNo;
                        // the first packet of a frame is copied together with its 40-byte header
                        var skip: Int
                        // When a new frame starts and the previous one never got its end packet,
                        // that slot is still delivered with byte 4 set to 1. Only non-I frames
                        // move the ring index: with length 6, index 5 becomes 6 % 6 = 0.
                        if (seq != frameInfo.frameNo) {
                            if (!lastFrameInfo.isEnd) {
                                val last = if (lastFrameInfo.isIframe) this.length else current
                                mDatas[last][4] = 1
                                mCallback?.onRecvFrame(mDatas[last])
                            }
                            if (!frameInfo.isIframe) {
                                index++;
                                index %= this.length;
                                current = index
                            }
                            seq = frameInfo.frameNo
                            length = 0;
                            skip = 0
                        } else {
                            // Later packets of a frame drop their header, so payloads join up with
                            // no gaps.
                            skip = 40
                        }
                        lastFrameInfo = frameInfo;
                        if (frameInfo.isIframe) {
                            current = this.length;
                        }
                        // The first packet adds rtpLen + 40 bytes, and each later one adds rtpLen.
                        val size = frameInfo.rtpLen + 40 - skip
                        if (mDatas[current].size < 40 + frameInfo.frameLen) {
                            mDatas[current] = ByteArray(40 + frameInfo.frameLen);
                        }
                        // A packet that would overrun the slot is logged and dropped.
                        if (length + size > mDatas[current].size) {
                            Log.e("DataRecv", "$frameInfo,$name,$mGroupIp,$mPort,uid$uid");
                            continue;
                        }
                        System.arraycopy(data, skip, mDatas[current], length, size)
                        length += size
                        if (frameInfo.isEnd) {
                            // Example: frameLen 3000 in packets of 1400, 1400 and 200 bytes gives
                            // 1440 + 1400 + 200 = 3040 = 3000 + 40, so the frame is complete.
                            if (length != frameInfo.frameLen + 40) {
                                Log.e("udp", "$mGroupIp lost frame ${frameInfo.frameNo} mid")
                                // Counted only while byte 4 is still 0, then marked 1 for the
                                // callback.
                                if (mDatas[current][4] == 0.toByte()) {
                                    lostFrameCount++
                                }
                                mDatas[current][4] = 1;
                            }
                            if (cacheSize == 0) {
                                mCallback?.onRecvFrame(mDatas[current])
                            } else {
                                frameInfo.data = mDatas[current];
                                frameQueue.add(frameInfo)
                                // The frame was already added, so a timestamp below 40 drops it
                                // together with all frames held before it.
                                if (frameInfo.timestamp < 40) {
                                    frameQueue.clear()
                                }

                                // Each frame over cacheSize releases the oldest one and lets audio
                                // start flowing.
                                if (frameQueue.size > cacheSize) {
                                    frameQueue.poll()?.run {
                                        mCallback?.onRecvFrame(this.data)
                                    }
                                    videoEnable = true
                                }
                            }
                            length = 0
                        }
                    } catch (e: SocketTimeoutException) {
                        if (isRun) {
                            lostFrameCount++
                        }

                    } catch (e: IOException) {

                    }
                }
                // Leave and close errors are ignored so cleanup goes on.
                try {
                    socket?.leaveGroup(InetAddress.getByName(groupIp))
                    socket?.close()
                } catch (e: Exception) {

                }
                // In this lambda, this is the DataReceiver, so this shares the lock of start.
                // Buffers are cleared only when no newer start has put in its own socket.
                synchronized(this) {
                    if (multicastSocket === socket) {
                        multicastSocket = null
                        mDatas.clear()
                    }
                }
                frameQueue.clear()
                audioQueue.clear()
                System.out.println("mutilcast thread stoped")
            }
        )
        mThread.priority = Thread.MAX_PRIORITY;
        mThread.start()
    }

    /**
     * Returns false and does nothing unless mPort is 5028.
     */
    private fun audioTx(data: ByteArray): Boolean {
        if (mPort != 5028) {
            return false;
        }
        mAudioCallback?.invoke(data);
        return true;
    }


    /**
     * Checks only when lastFrame has a nonzero, smaller frameNo. Example: last 10 and new 13 is a
     * gap of 3, which adds one; frames 10 and 11 add one if 10 lacked its end packet. Either case
     * adds one more if the new packet is not the frame's first.
     */
    fun handLostFrame(frame: FrameInfo, lastFrame: FrameInfo) {
        if (lastFrame.frameNo != 0 && lastFrame.frameNo < frame.frameNo) {
            if (frame.frameNo - lastFrame.frameNo > 1) {
                Log.e("udp", "$mGroupIp lost frame ${frame.frameNo}-${lastFrame.frameNo}")
                lostFrameCount++
            } else {
                if (!lastFrame.isEnd) {
                    Log.e("udp", "$mGroupIp lost frame ${lastFrame.frameNo} end")
                    lostFrameCount++
                }
            }
            if (!frame.isFirst) {
                Log.e("udp", "$mGroupIp lost frame ${frame.frameNo} first")
                lostFrameCount++;
            }
        }
    }


    /**
     * The thread sees isRun at its next pass, at the latest after one timeout of timeout
     * milliseconds.
     */
    public fun stop() {
        mCallback = null;
        isRun = false;
        mGroupIp = "";
    }

    public fun release() {
        Log.e("mutilcast", "release ,groupIp:$mGroupIp");
        stop();
    }


    fun interface OnRecvFrame {
        fun onRecvFrame(data: ByteArray)
    }

    interface OnRecvAudio {
        fun invoke(data: ByteArray)
    }
}
