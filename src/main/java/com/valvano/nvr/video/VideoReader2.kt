/*
 * Plays back a numbered run of recorded files from one directory, one frame at a time, on a
 * background coroutine. start() takes each file named by its index and the chosen extension and
 * checks it against the expected size in config. It then opens the file, reads a 40-byte header
 * and passes header plus payload to callBack. Progress and errors go into the numeric status field
 * and to onStatusChange. pause and stop() steer the loop through shared flags. config and max must
 * be set before start(), or the loop waits or ends early.
 */
package com.valvano.nvr.video

import android.util.Log
import com.valvano.video.model.FrameInfo
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoReader2 {
    private val configList: MutableList<FileInfo> = ArrayList<FileInfo>()
    var quee = LinkedList<FrameInfo>()
    var callBack: OnReadFrame? = null

    /**
     * 1 为正在读取
     * 2 为帧读取异常
     * 3 为读取出错
     * 4 为全部读取完毕
     * 5 为文件长度错误
     * 6 为文件不存在
     * 7 为配置错误 , size error
     **/
    var status = 0
    /**
     * Header of the latest frame that passed both checks in readFrame; it is set before the
     * payload read, so it may belong to a frame that was never delivered.
     */
    var lastFrameInfo: FrameInfo? = null

    var pause = false

    /**
     * File numbers start at 1, so file N is checked against config[N-1].
     */
    var index = 1
    /**
     * Last index to play. With the default 0, playback ends after the first file, because index
     * becomes 2, which is greater than 0.
     */
    var max = 0
    var end = ".h265"

    private var isSending = false
    var onStatusChange: OnStatusChange? = null
    /**
     * The setter copies the elements, so later changes to the caller's list do not reach this
     * reader.
     */
    var config: MutableList<FileInfo>
        get() = configList
        set(value) {
            configList.clear()
            configList.addAll(value)
        }

    /**
     * Once an audio start has set end to ".pcm", it stays so for this instance, since nothing sets
     * it back to ".h265".
     */
    fun start(path: String, startIndex: Int, isAudio: Boolean = false){
        this.index = startIndex
        if (isAudio) {
            end = ".pcm"
        }
        // newFile and fileInputStream live outside the loop so that one open file is read across
        // many passes.
        var newFile = true
        var fileInputStream: FileInputStream? = null
        Log.e("VideoReader", "start()")
        GlobalScope.launch {
            isSending = true
            val buffer = ByteArray(40)
            Log.e("VideoReader", "file: $path,${index}")
            while (isSending) {
                if (pause) {
                    delay(50)
                } else {
                    if (newFile) {
                        val file = File(path, "${index}${end}")
                        // Past the end of config there is no expected size, so the loop retries
                        // every 2 s until config is replaced. No callback is sent for status 7.
                        if(index > config.size){
                            delay(2000)
                            Log.e("VideoReader", "config.size error")
                            status = 7
                            continue
                        }else{
                            if (!file.exists() || file.length() != configList.get(index-1).size) {
                                // File.length() is 0 for a missing file, so a missing file takes
                                // this branch unless its expected size is 0.
                                if (file.length() != configList.get(index-1).size) {
                                    //文件长度错误
                                    if (status != 5) {
                                        onStatusChange?.invoke(5)
                                    }
                                    status = 5
                                    Log.e("VideoReader", "file error ${file.absolutePath},size:${file.length()} | ${configList.get(index-1).size}")

                                } else {
                                    if (status != 6) {
                                        onStatusChange?.invoke(6)
                                    }
                                    status = 6
                                    Log.e("VideoReader", "file no exists ${file.absolutePath}")
                                }
                                delay(2000)
                                continue
                            }
                        }
                    }
                    if (newFile) {
                        val file = File(path, "${index}${end}")
                        // An expected size of 0 passes the check above, but such a file is never
                        // opened and the same index is retried.
                        if(file.length() == 0L){
                            continue
                        }
                        println("VideoReader play new file:${file.absolutePath}, length: ${file.length()}")
                        fileInputStream = FileInputStream(file)
                        newFile = false
                    }
                    try {
                        // Every frame begins with a 40-byte header. End of file (-1) moves on to
                        // the next index, and a short header read is still handed to readFrame.
                        if (fileInputStream!!.read(buffer) != -1) {
                            val frameLen = readFrame(buffer, fileInputStream!!)
                            if (frameLen > 0) {
                                status = 1
                            } else {
                                Log.e("VideoReader", "frameLen:$frameLen")
                                status = 2
                                // A rejected frame ends the loop without calling onStatusChange.
                                break
                            }
                        } else {
                            try {
                                fileInputStream?.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            newFile = true
                            // For example, with max 3, the end of file 3 raises index to 4, which
                            // is greater than 3, so playback finishes with status 4.
                            index++
                            if (index > max) {
                                println("VideoReader play finish")
                                status = 4
                                onStatusChange?.invoke( 4)
                                isSending = false
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // An I/O error stops playback with status 3, and no status callback is
                        // sent.
                        status = 3
                        isSending = false
                        println("VideoReader " + e.message)
                    }
                }
            }
            Log.e("VideoReader", "thread finish")
        }
    }

    fun isReading(): Boolean {
        return status == 1
    }

    fun isFinish(): Boolean {
        return status == 4
    }

    @Throws(IOException::class)
    private fun readFrame(head: ByteArray, inputStream: FileInputStream): Int {

        val frameInfo = FrameInfo(head)
        // rtpLen may use only bits that are also set in frameLen. For example, rtpLen 0x10 with
        // frameLen 0x30 passes, while 0x40 fails.
        if ((frameInfo.rtpLen and frameInfo.frameLen) != frameInfo.rtpLen) {
            Log.e("videoReader","${frameInfo.rtpLen} | ${frameInfo.frameLen}")
            return -2
        }
        val channel = inputStream.channel
        // A frame longer than the bytes left in the file is rejected rather than read short.
        val remaining = channel.size() - channel.position()
        if (frameInfo.frameLen < 0 || frameInfo.frameLen.toLong() > remaining) {
            Log.e("videoReader","frameLen out of range: ${frameInfo.frameLen} | $remaining")
            return -2
        }
        lastFrameInfo = frameInfo
        val allBuffer = ByteArray(frameInfo.frameLen + 40)
        // The payload goes in after the 40 header bytes. A short read leaves the tail as zeros.
        val readed = inputStream.read(allBuffer, 40, frameInfo.frameLen)
        if (readed != -1) {
            //把第24、25字节复制到第32、33字节
            head[32] = head[24]
            head[33] = head[25]
            // The header is copied after the patch, so the delivered frame carries the patched
            // bytes. The caller's buffer is changed as well.
            System.arraycopy(head, 0, allBuffer, 0, 40)
            val frame = FrameInfo(allBuffer)
            // status still holds its old value here, because the caller sets it to 1 only after
            // this returns. So the callback fires on the first good frame after any other status.
            if (status != 1) {
                onStatusChange?.invoke( 1)
            }
            // The callback runs on the reading coroutine, so a slow handler delays the next read.
            callBack?.invoke(frame)
            return 1
        } else {
            return -1
        }
    }

    fun stop() {
        Log.e("VideoReader", "stop()")
        // The loop sees isSending only at its next pass, and frames read in between are dropped
        // because callBack is null.
        callBack = null
        isSending = false
        quee.clear()
    }

    fun interface OnReadFrame {
        fun invoke(frame: FrameInfo)
    }

    interface OnStatusChange {
        fun invoke(status: Int)
    }
}
