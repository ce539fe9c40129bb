/*
 * Plays one video or audio stream that arrives over UDP. Joining a group address registers a
 * callback with DataReceiverUdp, and the callback feeds packets into LkPlayer. A main-looper
 * Handler runs two loops that re-post themselves: a one-second silence check that marks timeout
 * and no-signal, and a frame grab every 40–50 ms that sends the current frame or a black one to
 * RxViews, cache views, screen callbacks and image callbacks. Both loops and the receive callback
 * depend on groupIp: while it is non-empty the stream counts as playing, and stop or release
 * empties it so both loops end. Set dataReceiverUdp before calling join, play or playAudio,
 * because join registers with it.
 */
package com.valvano.video.model

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.TextureView
import android.view.View
import com.valvano.video.DataReceiverUdp
import com.valvano.video.FrameConfig
import com.valvano.video.LkConfig
import com.valvano.video.LkPlayer
import com.valvano.video.LogUtil
import com.valvano.video.RxView
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.ipArr
import com.valvano.video.command.previewIpArr
import com.valvano.video.util.WindowSurface
import java.util.Arrays

class PlayControll {
    var type = 0 //0:默认对应原有的播放方式 ,1:传入TextureView 形式的播放方式
    var mAudioEnable: Boolean = false
    var groupIp = ""
    /**
     * 5006 and 5005 match getHightPort and getLowPort; 5028 is the audio port, and join, setIp and
     * audioEnable check for it.
     */
    var port: Int = 5006 //默认播放 高码率
    var name: String = "default"
    var tag = 0
    var recvTime = 0L
    var logUtil: LogUtil? = null
    var timeout = false
    var pause = false
    var nosignal = false
    var hasFrame = false
    private var buffSize = 0//记录当前的启动后缓存的大小
    var onlyIframe = false

    /**
     * Secondary constructors run after the property initializers, so lkPlayer and blackBitmap
     * already exist here. When windowHeight is 1200 or less, the grab buffer is replaced by a
     * 600x400 ARGB_8888 bitmap.
     */
    constructor(groupIp: String = "", port: Int = 5006, name: String = "default") {
        this.groupIp = groupIp
        this.port = port
        this.name = name
        lkPlayer.name = this.name
        blackBitmap.eraseColor(Color.parseColor("#000000"))
        if (LkConfig.windowHeight > 1200) {
        } else {
            bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)
        }
    }

    constructor() : this("", 5006, "default")

    /**
     * Does the same setup as addPlayView: type 1, playOnPrepare off, and the TextureView handed to
     * the player.
     */
    constructor(textureView: TextureView, groupIp: String = "", name: String = "default") : this(groupIp, 5006, name) {
        type = 1
        surfaceView = textureView
        lkPlayer.playOnPrepare = false
        lkPlayer.addTextureView(textureView)
    }

    /**
     * 高码率 ip
     */
    fun getHightGroupIp(): String {

        // The key comes from getGroupId, so it is 0 before a device is set; the !! throws if that
        // entry is null.
        return ipArr[getGroupId()]!!
    }

    /**
     * 低码率 ip
     */
    fun getLowGroupIp(): String {
        return previewIpArr[getGroupId()]!!
    }

    var device: DeviceInfo? = null
    var count = 0
    var viInfo = 0.toByte()
    lateinit var surfaceView: View
    private var groupId = 0
    var videoSize: FrameConfig.INPUT_INFO_TAG? = null

    fun setGroupId(groupId: Int) {
        this.groupId = groupId
    }

    fun addPlayView(textureView: TextureView) {
        type = 1
        surfaceView = textureView
        lkPlayer.playOnPrepare = false
        lkPlayer.addTextureView(textureView)
    }

    fun getCodecInfo() = lkPlayer.getCodecInfo()

    /**
     * Reads the device's groupId, not the private groupId field; gives 0 until play or playAudio
     * sets a device.
     */
    fun getGroupId() = device?.groupId ?: 0
    private val MSG_CHECK_TIME_OUT = 1
    val MSG_SCREEN_SHOT = 2

    fun getSurface() = lkPlayer.mSurface

    fun getView(): View? {
        // The lateinit check returns null instead of throwing when no TextureView was ever
        // attached.
        if (::surfaceView.isInitialized)
            return surfaceView
        return null
    }

    /**
     * Sends a black RGB_565 frame of bitmapWidth x bitmapHeight to every image callback and RxView
     * before dropping them. Emptying groupIp ends both handler loops on their next tick and makes
     * the receive callback ignore packets.
     */
    fun release() {
        Log.e("playcontrol", "matrix: rx release ,groupIp:" + groupIp)
        var bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
        bitmap.eraseColor(Color.parseColor("#000000"))
        imageCallbacks.forEach {
            it.invoke(bitmap, getGroupId())
        }
        groupIp = ""
        lkPlayer.release()

        images.forEach {
            it.setBitmap(
                bitmap)
        }
        images.clear()

        imageCallbacks.clear()

        device?.ip?.let { name ->
            dataReceiverUdp?.removeRecv(name)
        }
    }

    /**
     * Unlike release, keeps RxViews and image callbacks; clearScreen still drops cache views and
     * screen callbacks.
     */
    fun stop() {
        println("playcontrol stop" + groupIp)
        groupIp = ""
        lkPlayer.release()
        clearScreen()
    }

    /**
     * Worked example with the default rejoinTime of 3000: after more than 3000 ms without data,
     * timeout is set and rejoinTime becomes 4000, and each later stale period adds 1000 until it
     * reaches 10000. The transmitter's state == 1 sets nosignal, and that then releases the player
     * and blanks the buffers.
     */
    fun handTimeOut() {
        if (isPlay()) {
            if (System.currentTimeMillis() - recvTime > rejoinTime) {
                timeout = true
                if (rejoinTime < 10000) {
                    rejoinTime += 1000
                }
                var txDevice = DeviceControl.get().getTxDevice(getGroupId())
                nosignal = txDevice?.state == 1
                if (rejoinTime > 3000 && nosignal) {
                    blackBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
                    blackBitmap.eraseColor(Color.parseColor("#000000"))
                    bitmap2 = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
                    bitmap2.eraseColor(Color.parseColor("#000000"))
                    lkPlayer.release()
                    clearScreen()
                }
                // Resetting recvTime means the next timeout needs another full rejoinTime of
                // silence, not just the next one-second tick.
                recvTime = System.currentTimeMillis()
            }
        }
        if (isPlay())
            checkTimeOut()
    }

    /**
     * Re-posts itself first, so the pause and no-signal returns keep the loop running; only an
     * empty groupIp stops it. While paused, the views keep their last image.
     */
    fun handScreenShot() {
        if (groupIp.isEmpty()) return
        handler.sendEmptyMessageDelayed(MSG_SCREEN_SHOT, 50)

        if (nosignal) {
            screenShotSucc = false
            bitmap = blackBitmap
            setImagesBitmap(blackBitmap)
            return
        }
        if (pause) {
            return
        }
        var bp: Bitmap? = lkPlayer.getBitmap(bitmap)
        if (bp == null) {
            screenShotSucc = false
            setImagesBitmap(blackBitmap)
            // With no decoded frame, the short still is also reset to black.
            bitmap2 = Bitmap.createBitmap(blackBitmap)
        } else {
            if (enable)
                count++
            if (enable && count == 5) {
                println("screen shot count :${count}," + bitmap2)
                bitmap2 = Bitmap.createBitmap(bp)
            }
            screenShotSucc = true
            setImagesBitmap(bp)
        }
        // Leaves count at 5 and stops counting until the enable setter resets it, which happens on
        // the first packet after a timeout.
        if (count == 5) enable = false
    }

    private fun screenShot2() {
        if (enable) {
            if (getGroupId() == 2)
                println("handScreenShot:$count")
            var bp: Bitmap? = lkPlayer.getBitmap(bitmap)
            if (bp == null) {
                setImagesBitmap(blackBitmap)
                return
            }
            screenShotSucc = true
            count++
            if (count == 5) enable = false
            if (count == 5) {
                var bitmap2 = Bitmap.createBitmap(bp)
                setImagesBitmap(bitmap2)
                count = 0
            }

        }
    }

    /**
     * A private copy of the device IP, used as the key for addRecv and removeRecv and as the
     * player's name source.
     */
    var ipAddr = byteArrayOf()
    var dataReceiverUdp: DataReceiverUdp? = null

    val lkPlayer = LkPlayer()

    var bitmapWidth = 720
    var bitmapHeight = 480
    var blackBitmap = Bitmap.createBitmap(720, 480, Bitmap.Config.RGB_565)
    var playVideo = true
    /**
     * Video always starts on the device's low-rate group at port 5005, with a fresh grab buffer.
     */
    fun play(device: DeviceInfo, playVideo: Boolean = true) {
        this.device = device
        this.playVideo = playVideo
        ipAddr = Arrays.copyOf(device.ip, device.ip.size)
        groupId = device.groupId
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
        play(device.lowGroupIp, 5005)
    }

    /**
     * Setting port 5028 marks the registration as audio, and playVideo false stops play() from
     * starting video. join is called directly because this path never passes through play.
     */
    fun playAudio(device: DeviceInfo, receiverUdp: DataReceiverUdp?) {
        this.device = device
        groupIp = device.hightGroupIp
        ipAddr = Arrays.copyOf(device.ip, device.ip.size)
        playVideo = false
        mAudioEnable = true
        port = 5028
        lkPlayer.startAudio()
        dataReceiverUdp = receiverUdp
        join()
    }

    fun play(groupIp: String, port: Int = 5006) {
        // A repeat call with the current address does nothing; stop or release must empty groupIp
        // before a restart.
        if (groupIp == this.groupIp) return
        this.groupIp = groupIp
        this.port = port
        play()
    }

    var isPreview = true
    fun join() {
        // Preview means the group address contains a ".36." or ".37." segment.
        isPreview =
            groupIp.contains(".36.") || groupIp.contains(".37.")
        recvTime = System.currentTimeMillis()
        dataReceiverUdp?.addRecv(ipAddr, port == 5028) {
            if (groupIp.isNotEmpty())
                onrecvData(it)
        }
        // Pending messages are removed before rescheduling so that repeated joins do not run
        // duplicate loops.
        handler.removeMessages(MSG_CHECK_TIME_OUT)
        handler.removeMessages(MSG_SCREEN_SHOT)
        checkTimeOut()
        handler.sendEmptyMessageDelayed(MSG_SCREEN_SHOT, 40)
    }

    fun setIp(ip: ByteArray) {
        // Re-registers only when the bytes differ. It stores a copy so that later changes to the
        // caller's array do not change the key.
        if (!Arrays.equals(ip, ipAddr)) {
            Log.e("Player", "datarecv setip :" + Arrays.toString(ip))
            dataReceiverUdp?.removeRecv(ipAddr)
            dataReceiverUdp?.addRecv(ip, port == 5028) {
                if (groupIp.isNotEmpty())
                    onrecvData(it)
            }
            ipAddr = Arrays.copyOf(ip, ip.size)
        }
    }

    private fun onrecvData(it: ByteArray) {
        // The first packet after a timeout restarts the player, makes fresh buffers and sets
        // enable, which restarts the five-frame count and blanks bitmap2.
        if (timeout) {
            lkPlayer.start()

            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
            bitmap2 = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
            enable = true
        }
        timeout = false
        recvTime = System.currentTimeMillis()
        nosignal = false
        rejoinTime = 3000
        // While paused, packets still count as signal (the timers reset) but are not decoded.
        if (pause) return
        lkPlayer.addData(it)
        hasFrame = true
    }

    fun isPlay() = groupIp != ""


    fun audioEnable(enable: Boolean) {
        mAudioEnable = enable
        lkPlayer.audioEnable(enable)
        // For an audio session, turning audio off ends the whole stream.
        if (port == 5028 && !enable)
            stop()
    }

    /**
     * Also drops cache views and screen callbacks, so they must be added again after stop or after
     * a no-signal blank.
     */
    fun clearScreen() {
        if (lkPlayer.mSurface != null)
            WindowSurface.setSurfaceBlack(lkPlayer.mSurface)
        hasFrame = false
        setImagesBitmap(blackBitmap)
        cacheViews.clear()
        screenCallbacks.clear()
    }

    /**
     * bitmap is the buffer handed to lkPlayer.getBitmap; bitmap2 holds the short still that short
     * image callbacks receive.
     */
    var bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
    var bitmap2 = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
    var images: MutableList<RxView> = mutableListOf()
    var cacheViews = mutableSetOf<View>()
    var screenCallbacks = mutableSetOf<PlayControll.ScreenCallback>()
    var imageCallbacks: MutableSet<ImageCallback> = mutableSetOf()
    var screenShotSucc = false

    /**
     * Bound to the main looper, so both loops, and every view update they cause, run on the UI
     * thread.
     */
    val handler = Handler(Looper.getMainLooper(),
        Handler.Callback {
            if (it.what == MSG_CHECK_TIME_OUT) {
                handTimeOut()
            } else if (it.what == MSG_SCREEN_SHOT) {
                handScreenShot()
            }
            true
        })
    var enable = true
        set(value) {
            field = value
            if (field) {
                count = 0
                println("screen shot count :${count}, black")
                bitmap2 = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
                bitmap2.eraseColor(Color.parseColor("#000000"))
            }
        }
    var isShort = true//是否需要生成短图

    /**
     * Gives blackBitmap until a grab succeeds, otherwise the live grab buffer, synchronously.
     */
    fun screenshot(outWidth: Int, outHeight: Int, callback: (image: Bitmap?) -> Unit) {
        if (!screenShotSucc) {
            callback.invoke(blackBitmap)
            return
        }
        callback.invoke(bitmap)
    }

    fun getScreenShot(): Bitmap {
        if (!screenShotSucc) {
            return blackBitmap
        } else {
            // When isShort is true, the caller gets Bitmap.createBitmap(bitmap) instead of the
            // field itself.
            if (!isShort) {
                return bitmap
            } else {
                val bp = Bitmap.createBitmap(bitmap)

                return bp
            }
        }
    }

    fun setPlayOnPrepare(playOnPrepare: Boolean) {
        lkPlayer.playOnPrepare = playOnPrepare
    }

    /**
     * Milliseconds of silence before a timeout: reset to 3000 on each packet and raised by 1000
     * per timeout, up to 10000.
     */
    var rejoinTime = 3000

    fun interface ScreenCallback {
        fun invoke(bp: Bitmap, groupId: Int)
    }

    interface ImageCallback {
        fun invoke(bp: Bitmap, groupId: Int)
        fun getType(): Int
        fun getGroupId(): Int
        fun isShort(): Int// 0 都执行  1 执行是短截屏   2 执行是长截屏
    }

    /**
     * RxViews are matched by groupId1. Cache views are matched by tag, which must be an Int or the
     * cast throws. Image callbacks: isShort() 1 always gets bitmap2; 2 gets bitmap2 only while the
     * isShort field is true, otherwise the live frame; any other value gets the live frame.
     */
    fun setImagesBitmap(bp: Bitmap) {
        images.forEach {
            if (it.groupId1 == getGroupId()) {
                it.setBitmap(bp)
            }
        }

        cacheViews.forEach {
            if (it.tag as Int == getGroupId()) {
                it.background = BitmapDrawable(bp)
            }
        }
        screenCallbacks.forEach {
            it.invoke(bp, getGroupId())
        }

        imageCallbacks.forEach {
            if (it.isShort() == 1) {
                it.invoke(bitmap2, getGroupId())
            } else {
                if (isShort && it.isShort() == 2) {
                    it.invoke(bitmap2, getGroupId())
                } else {
                    it.invoke(bp, getGroupId())
                }
            }
        }
    }

    /**
     * The removed view is blanked so that it does not keep showing this stream.
     */
    fun removeRxView(playerView: RxView) {
        images.remove(playerView)
        playerView.setBitmap(blackBitmap)
        println(" remove rxview :" + playerView.groupId1 + "," + getGroupId() + "," + playerView + ",size:" + images.size)
    }

    fun addRxView(playerView: RxView) {
        // The indexOf check keeps each RxView in the list only once.
        if (images.indexOf(playerView) < 0) {
            images.add(playerView)
            println(" add rxview :" + playerView.groupId1 + "," + getGroupId() + "," + playerView + ",size:" + images.size)
        }
    }

    fun removeCacheView(view: View) {
        cacheViews.remove(view)
    }

    fun clearImages() {
        images.forEach { playerView ->
            playerView.setBitmap(blackBitmap)
        }
        images.clear()
    }

    fun setRecvBuffSize(buffSize: Int) {
        this.buffSize = buffSize
    }

    fun addCacheView(view: View) {
        cacheViews.add(view)
    }

    fun clearCacheView() {
        cacheViews.clear()
    }

    fun addScreenCallback(callback: ScreenCallback) {
        screenCallbacks.add(callback)
        println("VideoPlayers screenCallbacks size:" + screenCallbacks.size)
    }

    fun clearScreenCallback() {
        screenCallbacks.clear()
    }

    fun addImageCallback(callback: ImageCallback) {
        imageCallbacks.add(callback)
    }

    fun clearImageCallback() {
        // Each callback gets black under its own groupId, not this player's.
        imageCallbacks.forEach {
            it.invoke(blackBitmap, it.getGroupId())
        }
        imageCallbacks.clear()
    }

    /**
     * ipAddr must hold at least one byte (set by play(device), playAudio or setIp), because its
     * first byte becomes the player's name.
     */
    fun play() {
        if (playVideo && groupIp.isNotEmpty()) {
            getView()?.visibility = View.VISIBLE
            lkPlayer.name = ipAddr[0].toString()
            lkPlayer.start()
            nosignal = false
            join()
        }
    }

    private fun checkTimeOut() {
        if (isPlay())
            // Re-posts the check every second while playing, so an empty groupIp ends the loop.
            handler.sendEmptyMessageDelayed(MSG_CHECK_TIME_OUT, 1000)
    }

    fun removeWithType(type: Int) {
        // An explicit iterator allows removal during the loop without a
        // ConcurrentModificationException.
        var iterator = imageCallbacks.iterator()
        while (iterator.hasNext()) {
            var it = iterator.next()
            if (it.getType() == type) {
                iterator.remove()
            }
        }
    }

    fun getHightPort(): Int {
        return 5006;
    }

    fun getLowPort(): Int {
        return 5005;
    }
}
