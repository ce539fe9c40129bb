/*
 * Streams frames from a directory of numbered segment files named with the lastName suffix to
 * callback, at their recorded pace. pushVideo picks the segment and the offset within it, then
 * launches a coroutine. The coroutine reads 40-byte headers, waits until each frame is due and
 * passes it to sendFrame, moving on to the next numbered file at each end of file. seekTo,
 * setProgress and start stop the loop and call pushVideo again. The generation counter makes any
 * older loop exit.
 */
package com.valvano.nvr.video

import android.util.Log

import com.valvano.video.DataReceiver
import com.valvano.video.model.FrameInfo
import com.tencent.mmkv.MMKV

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoReader {
    var mFile: File? = null
    var firstTime = 0
    var firstSysTime: Long = 0
    var timeStamp = 0
    var seek = -1
    var status = 0
    private var isSending = false
    /**
     * Each pushVideo call increments this. A loop keeps its own copy and quits once a newer call
     * has changed it, so only the latest loop sends frames.
     */
    @Volatile
    private var generation = 0
    var lastName = ".h265"
    /**
     * Each segment file covers this many units of the offset passed to pushVideo.
     */
    private val fileDuration = 10
    var index = 1
    var isAudio = true
    interface OnNextFile {
        fun invoke(index:Int)
    }
    var onNextFile: OnNextFile? = null

    fun pushVideo(file: File, msec: Int) {
        if (!file.exists()) {
            println("VideoReader :$msec file 不存在")
            return
        }
        index = 1
        var sec = 0

        val list = file.listFiles()
        if (list == null || list.isEmpty()) {
            println("VideoReader :$msec file 列表为空")
            return
        }

        // Example: msec 25 gives index 3 and sec 5. Frames from 3.h265 are read but not delivered
        // until their timestamp is 5000 past the first frame, and then the timing base resets.
        if (msec > 0) {
            index = msec / fileDuration + 1
            sec = msec % fileDuration
            println("VideoReader file:$index")
        }

        firstTime = 0

        val file2 = File(file, "$index$lastName")
        if (!file2.exists()) {
            println("VideoReader : file1 不存在")
            return
        }
        var input = FileInputStream(file2)
        val gen = ++generation
        isSending = true
        mFile = file
        val head = ByteArray(40)
        Log.e("VideoReader", "file ${file2.absolutePath},file size${file.length()}")
        // A .pcm suffix marks the stream as audio.
        isAudio = lastName == ".pcm"
        status = 0;
        GlobalScope.launch {

            var lastTS = -1
            var lastFNo = -1
            var sendFrameLen = 0
            try {
                while (isSending && gen == generation) {

                    if (input.read(head) != -1) {
                        val frameInfo = FrameInfo(head)
                        if (firstTime == 0) {
                            firstTime = frameInfo.timestamp
                            firstSysTime = System.currentTimeMillis()
                        }
                        if (sec > 0 && (frameInfo.timestamp - firstTime) / 1000 >= sec) {
                            firstTime = frameInfo.timestamp
                            firstSysTime = System.currentTimeMillis()
                            sec = 0
                        }
                        timeStamp = frameInfo.timestamp
                        // When paired with another reader, this waits for the gap between this
                        // frame's timestamp and that reader's latest one, keeping the two in step.
                        // A non-positive delay returns at once.
                        if (audioPush != null) {
                            if (sec <= 0) {
                                delay((frameInfo.timestamp - audioPush!!.timeStamp).toLong())
                            }
                        } else if (lastTS != -1 && sec <= 0) {
                            // Media time since the first frame minus wall time since then.
                            // Example: a frame 400 ms in, with 300 ms elapsed, waits 100 ms.
                            val tick = frameInfo.timestamp - firstTime - (System.currentTimeMillis() - firstSysTime)
                            delay(tick)
                        }
                        if (frameInfo.isAudioFrame && lastFNo != 1) {
                            if (frameInfo.frameNo > lastFNo + 1) {
                                Log.e("VideoReader", "lost frame:" + frameInfo.frameNo + "," + lastFNo)
                            }
                        }
                        // The generation is checked again after the wait, because a seek during
                        // the delay may have started a newer loop.
                        if (gen != generation) {
                            break
                        }
                        val start = System.currentTimeMillis()
                        sendFrameLen = sendFrame(head, input, sec <= 0)
                        if (sendFrameLen <= 0) {
                            Log.e("VideoReader", "sendFrameLen:$sendFrameLen")
                            break
                        }
                        lastTS = frameInfo.timestamp
                        lastFNo = frameInfo.frameNo
                    } else {
                        // At end of file, listeners are told index+2 and the stream is closed. The
                        // next numbered file then opens. If it is missing, status becomes 1 and
                        // the loop ends.
                        onNextFile?.invoke(index+2)
                        Log.e("VideoReader", "next file :" + (index + 1))
                        try {
                            input.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        index++
                        val nf = File(file, "$index$lastName")
                        if (!nf.exists()) {
                            status = 1
                            break
                        }
                        input = FileInputStream(nf)
                        Log.e("VideoReader", "${nf.absolutePath}, size:${nf.length()}")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Only the current loop clears isSending, so an error in an older loop cannot stop
                // a newer one.
                if (gen == generation) {
                    isSending = false
                }
            } finally {
                try {
                    input.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun start() {
        // Restarts from the first segment of the last directory pushed.
        val file = mFile ?: return
        pushVideo(file, 0);

    }

    private fun fileExists(fileName: String, parent: File): Boolean {
        // This is true only when MMKV holds a non-empty value under the name and the file exists
        // in parent.
        val duration= MMKV.defaultMMKV().getString(fileName,"");
        if (duration.isNullOrEmpty()){
            return false
        }
        return File(parent, fileName).exists()
    }

    fun getPlayIndex():Int{
        return index
    }

    private fun sendFrame(head: ByteArray, input: FileInputStream, sendVideo: Boolean): Int {
        val frameInfo = FrameInfo(head)
        val frameLen = frameInfo.frameLen.toLong()
        // A negative length, or one past the bytes left in the channel, returns -1, which ends the
        // read loop.
        if (frameLen < 0 || frameLen > input.channel.size() - input.channel.position()) {
            return -1
        }
        // The buffer holds the 40-byte header followed by the payload.
        val data = ByteArray(40 + frameInfo.frameLen)
        if (input.read(data, 40, frameInfo.frameLen) == -1) {
            return -1
        }
        // copy header bytes 24..25 into 32..33
        System.arraycopy(head, 24, head, 32, 2);
        // The header is copied after the in-place change above, so the frame carries the altered
        // header.
        System.arraycopy(head, 0, data, 0, head.size)
        if (sendVideo)
            callback?.onRecvFrame(data)
        return 1
    }

    var callback: DataReceiver.OnRecvFrame? = null

    var audioPush: VideoReader? = null

    fun stopPush() {
        isSending = false
    }

    fun setProgress(progress: Int) {
        if (mFile == null) {
            return
        }
        if (progress < 0 || progress > 100) {
            return
        }
        stopPush()
        // The progress value is passed to pushVideo as its offset after 500 ms, giving the stopped
        // loop time to exit.
        GlobalScope.launch {
            delay(500)
            pushVideo(mFile ?: return@launch, progress)
        }
    }

    private var seekTime: Long = 0
    fun seekTo(msec: Int) {
        if (mFile == null) {
            return
        }
        // Debounce: only a seek not followed by another within 200 ms restarts playback. Example:
        // seeks at 0 and 100 ms. The first wakes at 200, sees 100 < 200 and returns. The second
        // wakes at 300, sees 200 and proceeds.
        seekTime = System.currentTimeMillis()
        stopPush()
        println("record seekTo :$msec")
        GlobalScope.launch {
            delay(200)
            if (System.currentTimeMillis() - seekTime < 200) {
                return@launch
            }
            if (mFile == null) {
                return@launch
            }
            println("record seekTo start:$msec")
            pushVideo(mFile ?: return@launch, msec)
        }

    }
}
