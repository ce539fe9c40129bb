/*
 * Routes tagged byte packets: a packet whose byte 5 equals 8 goes to a DecodeRecordVideo, and any
 * other packet goes as audio to AudioPlay and AudioPlayer while audio is enabled. A SurfaceView or
 * TextureView supplies the output Surface through its callbacks. The decoder receives that surface
 * either at once when playOnPrepare is set, or later in start. Destroying the surface stops
 * decoding, and release stops the decoder and both audio players and drops them.
 */
package com.valvano.nvr.video

import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.valvano.video.AudioPlay
import com.valvano.video.FrameConfig
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class RecordPlayer {
    var audioPlay: AudioPlay? = null
    var playOnPrepare = false
    var mSurface: Surface? = null
    var textureView: TextureView? = null
    lateinit var audioData: ByteArray
    var isRun = false
    var mVideoSize: FrameConfig.INPUT_INFO_TAG? = null
    /**
     * The setter forwards the listener to the current videoDecode, so a decoder assigned to
     * videoDecode afterwards does not receive it.
     */
    var callback: DecodeRecordVideo.ErrorListener? = null
        set(value) {
            videoDecode.errorListener = value
            field = value
        }

    var videoDecode = DecodeRecordVideo()
    var name = "default"
    var mAudioEnable = true
    var audioRate = -1
    var width = 1280
    var height = 720
    private var saveFile: File? = null
    var resolution = 0
    var audioPlay2: AudioPlayer? = null

    val firstTime: Long
        get() = if (audioPlay == null) 0 else audioPlay!!.fisrtTime

    val firstSysTime: Long
        get() = if (audioPlay == null) 0 else audioPlay!!.fisrtSysTime

    fun start() {
        // This does nothing while already running or before a surface exists. Otherwise it clears
        // hasCodecConfig, as onSeek also does, before giving the decoder its size and surface.
        if (!isRun && mSurface != null) {
            videoDecode.hasCodecConfig = false
            isRun = true
            videoDecode.playOnPrepare = true
            videoDecode.mWidth = width
            videoDecode.mHeight = height
            videoDecode.setSurface(mSurface)
            mAudioEnable = true
            if (audioPlay == null) {
                // AudioPlay is built with audioRate, which stays -1 until addData has seen an
                // audio packet longer than 40 bytes.
                audioPlay = AudioPlay(audioRate)
            }
        }
    }

    fun resetTime() {
        if (audioPlay != null) audioPlay!!.fisrtTime = 0
        if (audioPlay != null) audioPlay!!.fisrtSysTime = 0
    }

    fun startAudio() {
        mAudioEnable = true
        isRun = true
        if (audioPlay == null) {
            audioPlay = AudioPlay(audioRate)
        }
    }

    val codecInfo: MediaCodecInfo?
        get() = videoDecode.codecInfo

    fun audioEnable(enable: Boolean) {
        mAudioEnable = enable
        if (enable&&audioPlay==null) {
            audioPlay=AudioPlay(audioRate)
        }
    }

    fun setOnlyIfram(flag: Boolean) {
        videoDecode.onlyIfram = flag
    }

    fun addData(data: ByteArray) {
        // Byte 5 selects the route, so the caller must pass at least six bytes or the indexing
        // throws.
        if (data[5] == 8.toByte()) {
            videoDecode.putData(data)
        } else {
            if (data.size > 40)
            {
                // Byte 12 only affects AudioPlay objects created afterwards, because an existing
                // one is not rebuilt here.
                audioRate = data[12].toInt()
            }
            if (mAudioEnable) {
                // Each player that is set receives the same whole packet, header bytes included.
                if (audioPlay2!=null)
                    audioPlay2!!.pushPCMData(data)
                if (audioPlay != null) audioPlay!!.play(data)
            }
        }
    }

    fun addSurfaceView(surfaceView: SurfaceView) {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                Log.e("rtp", "surface created ," + name)
                mSurface = holder.surface
                // surfaceCreated can fire again after a destroy, so onSurfaceCreate hands over the
                // new surface again when playOnPrepare is set.
                onSurfaceCreate(surfaceView)
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                Log.e("rtp", "surface changed," + name)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                Log.e("rtp", "surface destroyed," + name)
                videoDecode.stopDecode()
            }
        })
    }

    fun addTextureView(textureView: TextureView) {
        this.textureView = textureView
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                mSurface = Surface(surface)
                println("onSurfaceTextureAvailable:" + textureView.width + "," + textureView.height)
                onSurfaceCreate(textureView)
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                println("onSurfaceTextureSizeChanged:" + textureView.width + "," + textureView.height)
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Log.e("rtp play", "surfacetexture destroyed")
                videoDecode.stopDecode()
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * The log shows a height of width times 0.56 rather than the view's real height; for example,
     * a 1280-wide view logs 716.
     */
    private fun onSurfaceCreate(textureView: View) {
        videoDecode.name = name
        Log.e(
            "rtp",
            "onSurfaceCreate,width:" + textureView.width + ",height" + (textureView.width * 0.56).toInt()
        )
        videoDecode.playOnPrepare = playOnPrepare
        // The decoder gets the surface here only when playOnPrepare is set; otherwise the surface
        // waits for start.
        if (playOnPrepare) {
            isRun = true
            videoDecode.setSurface(mSurface)
        }
    }

    val errorInfo: String
        get() = "poll count:" + videoDecode.pollCount + ",\n decode time out count:" + videoDecode.decodeOutimeCount

    fun release() {
        // Clearing playOnPrepare keeps a later surface creation from restarting decoding after
        // release.
        playOnPrepare = false
        if (isRun) Log.e("LkPlayer", "release ")
        isRun = false
        mAudioEnable = false
        videoDecode.stopDecode()
        if (audioPlay != null) audioPlay!!.stopPlay()
        audioPlay = null
        if (audioPlay2!=null)
            audioPlay2!!.release()
        audioPlay2 = null
    }

    /**
     * Zeroing the decoder index and the audio counter and timestamps makes timing restart from the
     * packets that follow a seek.
     */
    fun onSeek() {
        videoDecode.hasCodecConfig = false
        videoDecode.index = 0
        if (audioPlay != null) audioPlay!!.i = 0
        if (audioPlay != null) audioPlay!!.fisrtTime = 0
        if (audioPlay != null) audioPlay!!.fisrtSysTime = 0
    }

    @Throws(IOException::class)
    fun setSaveFilePath(rootPath: String) {
        // This creates test.pcm under rootPath only once. The stream goes only to the current
        // AudioPlay, so a player created later gets no fos.
        if (saveFile == null) {
            val file = File(rootPath, "test.pcm")
            file.createNewFile()
            println("setSaveFilePath: " + file.absolutePath)
            if (audioPlay != null) audioPlay!!.fos = FileOutputStream(file)
            saveFile = file
        }
    }

    fun addSurfaceView(surface: Surface) {}



}
