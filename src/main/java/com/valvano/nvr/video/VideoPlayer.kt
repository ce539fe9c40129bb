/*
 * Plays back recorded video fetched over HTTP. It downloads a config.txt segment list, parses it
 * into FileInfo entries, downloads the segment files into rootPath and has a VideoReader2 read
 * frames from them into an audio queue and a video queue. Two coroutines drain those queues, pace
 * each frame against RecordPlayer's first frame and system time and the speed, and pass the bytes
 * to onrecvData, which reports progress and resolution changes and feeds RecordPlayer. A third
 * coroutine keeps downloading the segment the reader is on. playUrl reads rootPath and
 * totalDuration, so callers set them first; seek does nothing until the config has loaded.
 */
package com.valvano.nvr.video

import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.google.gson.Gson
import com.valvano.nvr.LkTimeUtil
import com.valvano.video.FrameConfig
import com.valvano.video.model.FrameInfo
import com.valvano.video.util.WindowSurface
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Random
import java.util.concurrent.ArrayBlockingQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoPlayer(val textureView: TextureView) {

    fun getSurface(): Surface? {
        return lkPlayer.mSurface
    }


    private val lkPlayer = RecordPlayer()

    init {
        lkPlayer.playOnPrepare = false
        lkPlayer.addTextureView(textureView)
        // When RecordPlayer reports a decode error, listeners get code 500 and frame delivery is
        // paused; the queues keep their contents.
        lkPlayer.callback = DecodeRecordVideo.ErrorListener {
            listener?.invoke(500, "This video is not supported on the device.")
            pauseVideo()
        }
        lkPlayer.start()
    }

    private var dataReceiverUdp = DataReceiverRecord()

    /**
     * prepare makes this view visible; it defaults to the TextureView handed to RecordPlayer.
     */
    var surfaceView: View = textureView

    var ipAddr: ByteArray = byteArrayOf()

    /**
     * 5005 is only a default; the second init block replaces it with the port the UDP receiver
     * actually bound.
     */
    var port: Int = 5005

    /**
     * Values outside 0.5 to 4 are ignored, so setting 8f keeps the old speed. Any accepted change
     * clears the first-frame times, so pacing restarts from the next frame. Pacing divides the
     * media offset by speed: a frame 1000 ms after the reference is due 500 ms after it at speed
     * 2.
     */
    var speed: Float = 1f
        set(value) {
            if (value < 0.5f || value > 4f) {
                return
            }
            field = value
            firstVideoSysTime = -1
            firstVideoTime = -1
            firstTime = -1
            firstSysTime = -1
            lkPlayer.resetTime()
        }

    /**
     * p is in 0..9999 and values below 7000 are shifted up, so ports fall in 7000..13999. For
     * example, p = 1234 gives 8234. The loop has no attempt limit and keeps trying until start
     * returns true.
     */
    init {
        // Try random ports until the UDP receiver manages to bind one
        var find = false
        while (!find) {
            val p = Random().nextInt(10000)
            println("dataReceiverUdp port:$p")
            var port: Int = if (p < 7000) {
                p + 7000
            } else {
                p
            }
            find = dataReceiverUdp.start(port)
            if (find) {
                this.port = port
            }
        }

    }

    var pause = false

    /**
     * First audio timestamp seen by onrecvData; -1 means none yet. firstTime2 is the timestamp of
     * the first frame either loop peeks after a reset, and it is the origin for durationCallback.
     */
    private var firstTime = -1
    private var firstTime2 = -1

    private var firstSysTime = -1L
    var audioJob: Job? = null

    private var firstVideoTime = -1
    private var firstVideoSysTime = -1L
    var videoJob: Job? = null
    var videoReader2 = VideoReader2()
    var rootPath = ""
    var url = ""

    /**
     * Both queues hold at most 100 frames. The reader callback in start pauses the reader once
     * more than 10 video frames are queued and drops the oldest audio frame beyond 50, keeping
     * both well under that limit.
     */
    var audioQuee = ArrayBlockingQueue<FrameInfo>(100)
    var videoQuee = ArrayBlockingQueue<FrameInfo>(100)
    var isPlaying = true
    var resolution = 0
    var lastTime = -1
    var lastNo = -1
    var lastVideoTime = -1

    /**
     * Setting isPlaying to false ends both pacing loops even if cancellation is not observed. The
     * download loop keeps running because only release clears downLoadTaskStarted.
     */
    fun stop() {
        println("playcontrol stop ");
        totalDuration = 0
        audioTotalDuration = 0
        videoJob?.cancel()
        audioJob?.cancel()
        audioQuee.clear()
        videoQuee.clear()
        videoReader2.stop()
        isPlaying = false
        resetTime()
        firstTime2 = -1
        lkPlayer.release()
        if (lkPlayer.mSurface != null) {
            WindowSurface.setSurfaceBlack(lkPlayer.mSurface)
        }
    }

    fun release() {
        stop()
        lkPlayer.release()
        dataReceiverUdp.release()
        downLoadTaskStarted = false
    }

    /**
     * Setting recvTime makes isPrepared true. onrecvData also refreshes it with every frame.
     */
    fun prepare() {
        surfaceView.visibility = View.VISIBLE
        lkPlayer.start()
        recvTime = System.currentTimeMillis()
    }

    var mAudioEnable: Boolean = false
    fun audioEnable(enable: Boolean) {
        mAudioEnable = enable
        lkPlayer.audioEnable(enable)
    }

    private var recvTime: Long = 0
    /**
     * recvTime is never set back to 0 here, so once this returns true it keeps returning true.
     */
    fun isPrepared(): Boolean {
        return recvTime != 0L
    }

    /**
     * Called from the pacing loops with raw frame bytes. Frames are dropped while paused, though
     * recvTime is still refreshed.
     */
    private fun onrecvData(data: ByteArray) {
        recvTime = System.currentTimeMillis()

        if (pause) {
            return
        }
        val frameInfo = FrameInfo(data)
        if (firstTime == -1 && frameInfo.isAudioFrame()) {
            firstTime = frameInfo.getTimestamp()
            println("firstTime:$firstTime")
            firstSysTime = System.currentTimeMillis()
        }

        if (firstVideoTime == -1 && frameInfo.isVideoFrame()) {
            firstVideoTime = frameInfo.getTimestamp()
            println("firstVideoTime:$firstVideoTime")
            firstVideoSysTime = System.currentTimeMillis()
        }
        if (frameInfo.isVideoFrame()) {
            // Progress is reported only once totalDuration is set, the config has loaded and
            // firstTime2 is known. For example, configBeginTime 60000, firstTime2 1000 and a frame
            // at 4000 report 63000.
            if(totalDuration != 0L && config.size > 0 && firstTime2 != -1 ) {
                durationCallback?.invoke(configBeginTime + frameInfo.getTimestamp() - firstTime2)
            }
            // FrameConfig maps the frame's resolution code to a size, and the callback fires only
            // when the code changes.
            if (frameInfo.getViInfo() != resolution) {
                resolution = frameInfo.getViInfo()
                var size = FrameConfig.getVideoSize(resolution)
                sizeChanged?.invoke(size.width,size.height)
            }
        }
        lkPlayer.addData(data)

    }

    fun pauseVideo() {
        pause = true
    }

    /**
     * The first-frame times are cleared so that time spent paused does not count as elapsed
     * playback when the next frames are paced.
     */
    fun startVideo() {
        pause = false
        firstVideoSysTime = -1
        firstVideoTime = -1
        firstTime = -1
        firstSysTime = -1
        lkPlayer.resetTime()
    }

    fun isPlay(): Boolean {
        return !pause
    }

    var filesSize = 0
    var mIp = ""

    var filePath = ""

    var config: MutableList<FileInfo> = arrayListOf()
    var gson = Gson()

    /**
     * filesSize rounds totalDuration / 10 up. For example, 25 gives 2 and then 3. The pacing loops
     * start first and wait on empty queues until the reader fills them.
     */
    fun playUrl(ip: String, filePath: String, seek: Long = -1) {
        this.filePath = filePath
        DownloadUtil.get().cancelAll()
        pause = false
        resetTime()
        audioTotalDuration = totalDuration
        filesSize = (audioTotalDuration / 10).toInt()
        lkPlayer.start()
        if ((totalDuration % 10) != 0L) {
            filesSize++
        }
        println("playUrl filesSize:${filesSize},filePaht:${filePath}")
        isPlaying = true
        mIp = ip
        url = "http://${ip}:8080/${filePath}/"
        startTask()
        firstTime2 = -1
        seekTime = 0
        seekTimeMicro = 0
        config.clear()
        // Runs only if config.txt downloads. It prefetches the first segment, then either seeks or
        // starts reading from file 1 with progress based on the first segment's begin time, and
        // finally starts the background downloader.
        downConfig {
            println("downConfig success, size : ${config.size}")
            if (config.size > 0) {
                downLoad(config[0]) {}
            }
            if (seek != -1L) {
                println("downConfig success, seek : $seek")
                seek(seek)
            } else if (config.size > 0) {
                println("downConfig success, start play")
                configBeginTime = config[0].beginTime
                start(1)
            }
            downloadTask()
        }


    }


    /**
     * Any earlier pair of loops is cancelled so that only one audio and one video loop drain the
     * queues.
     */
    private fun startTask() {
        isStarted = true
        audioJob?.cancel()
        videoJob?.cancel()

        // Audio frames are paced against the player's first frame time and the playback speed
        audioJob = GlobalScope.launch {

            // Holds the reader status last seen while the queue was empty, so "Video loading." is
            // sent once per change to status 5 or 6, not on every 2 ms poll.
            var status = 1
            while (isPlaying) {
                if (pause) {
                    delay(50)
                    continue
                }
                if (audioQuee.size < 1) {
                    delay(2)
                    if (status != videoReader2.status) {
                        if (videoReader2.status == 5 || videoReader2.status == 6) {
                            listener?.invoke(videoReader2.status, "Video loading.")
                        }
                    }
                    status = videoReader2.status
                    continue
                }
                val poll = audioQuee.peek()
                if (poll == null) {
                    delay(10)
                    continue
                }

                // After a seek, the first peeked frame fixes the absolute cut-off. For example,
                // seekTimeMicro 15000 and a first frame at 2000 give seekTime 17000. Either loop
                // may set it, whichever peeks first.
                if (seekTimeMicro > 0 && seekTime == 0L) {
                    seekTime = poll.timestamp + seekTimeMicro.toLong()
                }

                if (firstTime2 == -1) {
                    firstTime2 = poll.timestamp
                    println("firstTime2:$firstTime2")
                }
                if (poll.timestamp < seekTime) {
                    audioQuee.poll()
                    continue
                }


                val fast = getFisrtTime2()

                // Due time t is the media offset from RecordPlayer's first frame divided by speed,
                // and t2 is the wall time elapsed since its first system time. For example, a
                // frame at 3000 with a first frame at 1000 and speed 2 gives t = 1000; after 800
                // ms the loop waits 200 ms. A negative d makes delay return at once. No wait
                // happens before the first audio frame or while the reference is 0.
                if (lastTime != -1 && fast != 0L) {
                    var d = 0f
                    val t: Float = (poll.timestamp - fast) / speed
                    val t2: Long = System.currentTimeMillis() - getFisrtSysTime2()

                    d = t - t2
                    if (d > 30) {

                        println("delay time [ ${poll.frameNo} | $lastNo ] ${poll.timestamp},$lastTime")
                        Log.e("error", "delay time audio:$d")
                    }
                    delay(d.toLong())
                }
                lastTime = poll.timestamp
                if (audioQuee.size == 0) {
                }
                // The head is removed only after the wait, so a seek that clears the queue
                // meanwhile leaves poll1 null and nothing is sent.
                val poll1 = audioQuee.poll()

                if (poll1 != null) {
                    // A frame-number gap larger than 1 between consecutive audio frames is only
                    // logged.
                    if (lastNo != -1 && poll1.frameNo - lastNo > 1) {
                        Log.e("audio", "lost frame \n$poll1\n" + lastNo)
                    }
                    lastNo = poll.frameNo


                    if (poll1.timestamp < seekTime) {
                        continue
                    }
                    onrecvData(poll1!!.data)
                }

            }
        }


        videoJob = GlobalScope.launch {
            while (isPlaying) {
                if (pause) {
                    delay(50)
                    continue
                }
                // An empty queue resumes the reader, which the reader callback pauses above 10
                // queued frames.
                if (videoQuee.size < 1) {
                    videoReader2.pause = false
                    delay(2)
                    continue
                }

                val poll = videoQuee.peek()
                if (poll == null) {
                    videoQuee.clear()
                    delay(10)
                    continue
                }
                if (seekTimeMicro > 0 && seekTime == 0L) {
                    seekTime = poll.timestamp + seekTimeMicro.toLong()
                }
                if (firstTime2 == -1) {
                    firstTime2 = poll.timestamp
                    println("firstTime2:$firstTime2")
                }
                if (poll.timestamp < seekTime) {
                    videoQuee.poll()
                    continue
                }

                val fast = getFisrtTime2()
                // Pacing starts only after onrecvData has seen a video frame, so the first frame
                // goes out at once. RecordPlayer's reference is used when it is non-zero;
                // otherwise the loop uses its own first video time and system time.
                if (firstVideoTime != -1) {
                    var d = 0L


                    if (fast != 0L) {
                        val t: Float = (poll.timestamp - fast) / speed
                        val t2: Long = System.currentTimeMillis() - getFisrtSysTime2()

                        d = (t - t2).toLong()

                    } else {
                        val t: Float = (poll.timestamp - firstVideoTime) / speed
                        val t2: Long = System.currentTimeMillis() - firstVideoSysTime

                        d = (t - t2).toLong()

                    }
                    if (d > 50) {

                        println("${poll.timestamp},$firstTime")

                        Log.e("error", "delay time video:$d")
                    }
                    // Long waits are taken in 20 ms steps that re-check pause and the queue head.
                    // For example, d = 75 loops three times and then waits about 15 ms.
                    if (d > 20) {
                        delay(20)
                        continue
                    }
                    delay(d)
                }
                // The reader resumes below 5 queued frames, so the queue usually stays between 5
                // and about 10.
                if (videoQuee.size < 5) {
                    videoReader2.pause = false
                }
                val poll1 = videoQuee.poll()
                lastVideoTime = poll.timestamp
                if (poll1 != null && poll1.timestamp >= seekTime) {
                    onrecvData(poll1!!.data)
                }
            }
        }

    }

    var i: Int = 0

    /**
     * Both pacing loops treat 0 from this reference as "no reference yet".
     */
    private fun getFisrtTime2(): Long {
        return lkPlayer.firstTime
    }

    private fun getFisrtSysTime2(): Long {
        return lkPlayer.firstSysTime
    }

    var configBeginTime = 0L

    /**
     * Any earlier config.txt is deleted first, so the parse reads only the fresh download. If the
     * download fails, onSucces never runs and playback never starts.
     */
    private fun downConfig(onSucces: () -> Unit) {
        val filePath = "config.txt"
        val path = "${rootPath}/$filePath"
        val f = File(path)
        if (f.exists()) {
            println("downConfig:config file exists")
            f.delete()
        }

        DownloadUtil.get()
            .download("${url}$filePath", path, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {

                    val fileInfos = readConfigFile(f)
                    config.addAll(fileInfos)
                    onSucces.invoke()
                }

                override fun onDownloadFailed(message: String?) {
                }

                override fun onDownloading(progress: String?, streamed: Long) {
                }
            })
    }

    var durationCallback: DurationCallback? = null
    var sizeChanged: SizeChanged? = null


    private var isStarted = false
    var downLoadMap = mutableMapOf<String, String>()

    fun readConfigFile(file: File): List<FileInfo> {
        val fileReader = FileReader(file)
        val bf: BufferedReader = BufferedReader(fileReader)
        var line: String? = ""
        val fileInfos = mutableListOf<FileInfo>()
        var path = ""
        var rootPath = ""
        while (true) {
            line = bf.readLine()
            if (line == null) break
            if (line.isEmpty()) break
            println("readConfigFile : $line")
            if (line!!.startsWith("#PATH")) {
                var length = "#PATH ".length

                rootPath = line!!.substring(length, line.length).trim()
                path = "http://${mIp}:8080/storage/${rootPath}/"
                continue
            }
            if (line!!.startsWith("#FILE")) {
                val split = line.split(" ")
                var info: FileInfo? = null
                if (split.size > 1) {
                    try {
                        info = FileInfo()
                        info.absPath = path
                        info.rootPath = rootPath
                        info.filePath = split[1].trim() + ".h265"
                        info.index = split[1].trim().toInt()

                        val size = split.size
                        for (i in 2..size) {
                            try {
                                var s = split[i].trim().substring(2).toLong()
                                if (split[i].startsWith("b:")) {
                                    info.beginTime = s
                                }
                                if (split[i].startsWith("e:")) {
                                    info.endTime = s
                                }
                                if (split[i].startsWith("s:")) {
                                    info.size = s
                                }
                            } catch (e: Exception) {
                            }
                        }
                        try {
                            if (fileInfos.size > 0) {
                                fileInfos[fileInfos.size - 1].endIndex = info.index - 1
                            }
                            fileInfos.add(info)
                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        return fileInfos
    }

    /**
     * downLoadMap marks each local path as start, success or failed, so a segment is fetched only
     * once. A failed mark is removed and the call returns, so the retry happens on the next call.
     * A local file already matching the listed size counts as success without any request.
     */
    private fun downLoad(fileInfo: FileInfo, onSucces: () -> Unit) {
        if (config.size == 0) {
            return
        }
        val fromPath = fileInfo.absPath + "/" + fileInfo.filePath

        val path = rootPath + "/" + fileInfo.filePath
        if (downLoadMap.containsKey(path)) {
            if (downLoadMap[path] == "failed") {
                downLoadMap.remove(path)
                println("downLoad4 ${rootPath}--$path,$fromPath,${downLoadMap[path]}")
            }
            return
        }
        println("downLoad ${rootPath}--$path,$fromPath,${downLoadMap[path]}")
        val exists = File(path)
        if (exists.exists() && exists.length() == fileInfo.size) {
            onSucces.invoke()
            downLoadMap.put(path, "success")
            return
        }
        println("downLoad2 $path,$fromPath,${fileInfo.filePath},${fileInfo.rootPath}")

        val size = fileInfo.size
        downLoadMap.put(path, "start")
        println("downLoad3 ${rootPath}--$path,$fromPath,${downLoadMap[path]}")

        println()
        DownloadUtil.get().getRange(fileInfo.beginTime + 2000, mIp, fileInfo.rootPath)
        DownloadUtil.get().download(fromPath, path, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File?) {
                // A completed download whose length differs from the listed size is marked failed,
                // and onSucces is not called.
                if (file!!.length() != size) {
                    println("downLoad5 ${path}, file failed,file size:${file!!.length()},${size}")
                    downLoadMap.put(path, "failed")
                    return
                }
                downLoadMap.put(path, "success")
                println("downLoad6 ${path}, file exists")
                onSucces.invoke()
            }

            override fun onDownloadFailed(message: String?) {
                println("downLoad5 ${path}, file failed $message")
                downLoadMap.put(path, "failed")
                // Only for paths containing "_25" is the partial file deleted after a failure.
                if (path.contains("_25")) {
                    val f = File(path)
                    if (f.exists()) {
                        f.delete()
                    }
                }
            }

            override fun onDownloading(progress: String?, streamed: Long) {
            }
        })
    }

    var totalDuration = 0L
    var audioTotalDuration = 0L

    var seekTime = 0L
    var seekTimeMicro = 0

    /**
     * Picks the first segment whose endTime is after timemill. For example, with segments ending
     * at 70000 and 80000, a target of 75000 selects index 1. A target past every segment returns
     * without touching playback.
     */
    fun seek(timemill: Long) {
        if (config.isEmpty()) {
            return
        }
        var firstFileIndex = 0
        var firstFileIndexNumber = config[0].beginTime
        for (i in config) {
            if (i.endTime > timemill) {
                break
            } else {
                firstFileIndex++
            }

        }
        println("seek $firstFileIndex ,$filesSize,$timemill,${config[config.size - 1].beginTime}")
        if ((firstFileIndex) >= (config.size)) {
            return
        }

        lkPlayer.onSeek()
        videoReader2.stop()
        videoQuee.clear()
        audioQuee.clear()
        resetTime()

        // seekTime returns to 0 so that the first frame read from the new segment turns
        // seekTimeMicro (the offset inside the segment) into an absolute cut-off.
        seekTime = 0

        seekTimeMicro = (timemill - this.config[firstFileIndex].beginTime).toInt()
        configBeginTime = this.config[firstFileIndex].beginTime

        println("seek time:$seekTime,${firstTime2},$timemill,${firstFileIndexNumber},${seekTimeMicro} | ${LkTimeUtil.formatTime(timemill)} | ${LkTimeUtil.formatTime(configBeginTime)}")
        downLoad(this.config[firstFileIndex]) {
        }
        // The reader's file number is the config index plus one, matching the start(1) used for
        // config[0] in playUrl.
        start(firstFileIndex + 1)
        println("record seek progress $timemill , fileName :${firstFileIndex}")
    }

    /**
     * A new reader replaces the old one for every start. Clearing downLoadMap makes segments be
     * checked again, and local files of the right size are accepted without a new download.
     */
    private fun start(fileName: Int) {
        resetTime()
        videoReader2.stop()
        videoReader2 = VideoReader2()
        videoReader2.onStatusChange = onStatusChange
        videoReader2.config = config
        videoReader2.max = config.size
        videoQuee.clear()
        audioQuee.clear()
        downLoadMap.clear()
        videoReader2.callBack = VideoReader2.OnReadFrame {
            if (it.isVideoFrame()) {
                videoQuee.add(it)
                if (videoQuee.size > 10) {
                    videoReader2.pause = true
                }
            } else {
                audioQuee.add(it)
                if (audioQuee.size > 50) {
                    audioQuee.poll()
                }
            }
        }
        videoReader2.start(rootPath, fileName)

    }

    /**
     * seekTime and seekTimeMicro are left alone, so a seek cut-off survives the reset done by
     * start.
     */
    private fun resetTime() {
        firstVideoSysTime = -1
        firstVideoTime = -1
        firstTime = -1
        firstSysTime = -1
        firstTime2 = -1
        lkPlayer.resetTime()
    }

    var downLoadTaskStarted = false

    /**
     * Status 4 tells listeners that playback has finished, and status 1 clears the pacing
     * references.
     */
    val onStatusChange = object : VideoReader2.OnStatusChange {
        override fun invoke(status: Int) {

            when (status) {
                4 -> {
                    listener?.invoke(
                        4,
                        "The video has finished playing."
                    )
                }
                1 -> {
                    resetTime();
                }
            }
        }
    }

    var listener: Listener? = null;

    /**
     * Only one instance runs at a time. Every second, while playing and reading, it requests the
     * segment at the reader's current index. It stops only when release clears the flag.
     */
    private fun downloadTask() {
        if (downLoadTaskStarted) {
            return
        }
        downLoadTaskStarted = true
        GlobalScope.launch {

            while (downLoadTaskStarted) {
                if (isPlaying && videoReader2.isReading()) {
                    val index = videoReader2.index

                    if (index < config.size) {
                        val fileInfo = config[index]

                        downLoad(fileInfo) {
                        }
                    }
                    delay(1000)
                    continue
                }
                delay(1000)
            }
        }
    }


    /**
     * Receives the playback position in ms: configBeginTime plus the frame's offset from
     * firstTime2.
     */
    public fun interface DurationCallback {
        fun invoke(msec: Long)
    }

    public fun interface SizeChanged {
        fun invoke(width: Int, height: Int)
    }


    /**
     * Codes sent here are 500 for a decode error, 4 when playback has finished, and 5 or 6 while
     * video is loading.
     */
    fun interface Listener {
        fun invoke(code: Int, msg: String)
    }
}
