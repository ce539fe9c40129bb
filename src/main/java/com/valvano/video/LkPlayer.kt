/*
 * Plays one stream: video frames go to a VideoDecode that renders onto a Surface, and other frames
 * go to an AudioPlay. The Surface comes from either a SurfaceView holder callback or a TextureView
 * listener; once it exists, start, or surface creation when playOnPrepare is set, hands it to the
 * decoder, and losing the surface stops decoding. addData sorts frames by a type byte and picks up
 * an audio rate byte that AudioPlay receives only when it is built. release stops decoder and
 * audio and drops the AudioPlay, so the next enable builds a fresh one.
 */
package com.valvano.video

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.valvano.video.FrameConfig.Companion.getVideoSize
import com.valvano.video.FrameConfig.INPUT_INFO_TAG

class LkPlayer {
    var videoDecode = VideoDecode()
    var mVideoSize: INPUT_INFO_TAG? = null
    var mSurface: Surface? = null
    var textureView: TextureView? = null
    /**
     * Set by start, startAudio or surface creation with playOnPrepare, and cleared only by
     * release; start returns early while it is true.
     */
    var isRun = false
    var audioPlay: AudioPlay? = null
    var mAudioEnable: Boolean = false
    var playOnPrepare: Boolean = false
    var name: String = "default"


    /**
     * 添加帧数据：视频帧送入解码器，其余作为音频播放
     * Add frame data: video frames go to the decoder, others to audio playback
     */
    fun addData(data: ByteArray) {
        // Needs at least 6 bytes; a value of 8 at offset 5 sends the whole frame to the decoder.
        if (data[5] == 8.toByte()) {    //视频帧
            videoDecode.putData(data)
        } else {
            // The rate byte at offset 12 is taken only from frames over 40 bytes and stored raw.
            if (data.size > 40) {
                audioRate = data[12].toInt()
            }
            if (mAudioEnable) {
                audioPlay?.play(data)
            }
        }

    }


    lateinit var audioData: ByteArray
    /**
     * Stays -1 until a non-video frame over 40 bytes arrives, so an AudioPlay built earlier gets
     * -1.
     */
    var audioRate = -1


    /**
     * Goes through play2 rather than play, and does nothing until audio is enabled and an
     * AudioPlay exists.
     */
    fun addAudioData(data: ByteArray) {
        if (!mAudioEnable) {
            return
        }
        if (audioPlay == null) {
            return
        }
        audioPlay?.play2(data)
    }

    fun start() {

        // No-op without a surface or while already running, so call it again once the surface has
        // arrived.
        if (isRun || mSurface == null) {
            return
        }

        // Reset before setSurface so each start begins with hasCodecConfig false; the size
        // defaults to 1280x720 unless width and height are set first.
        videoDecode.hasCodecConfig = false
        isRun = true
        videoDecode.playOnPrepare = true
        videoDecode.mWidth = this.width
        videoDecode.mHeight = this.height

        videoDecode.setSurface(mSurface)
        if (mAudioEnable) {
            if (audioPlay == null) {
                audioPlay = AudioPlay(audioRate)
            }
        }

    }

    /**
     * Sets isRun even without a surface, so start must be called before this if video is also
     * wanted, because start returns early once isRun is true.
     */
    fun startAudio() {
        mAudioEnable = true
        isRun = true
        if (audioPlay == null) {
            audioPlay = AudioPlay(audioRate)
        }

    }

    fun getCodecInfo(): MediaCodecInfo? {
        return videoDecode.getCodecInfo()
    }

    /**
     * Disabling only clears the flag; the existing AudioPlay is kept and reused when audio is
     * enabled again.
     */
    fun audioEnable(enable: Boolean) {
        mAudioEnable = enable
        if (enable) {
            if (audioPlay == null) {
                audioPlay = AudioPlay(audioRate)
            }
        }
    }


    fun setOnlyIfram(flag: Boolean) {
        videoDecode.onlyIfram = flag
    }

    var width: Int = 1280
    var height: Int = 720

    /**
     * surfaceCreated stores the holder's surface and, with playOnPrepare, starts decoding at once;
     * surfaceDestroyed stops the decoder but leaves isRun unchanged.
     */
    fun addSurfaceView(surfaceView: SurfaceView) {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                Log.e("rtp", "surface created ,$name")
                mSurface = holder.surface

                onSurfaceCreate(surfaceView)
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                Log.e("rtp", "surface changed,$name")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                Log.e("rtp", "surface destroyed,$name")

                videoDecode.stopDecode()
            }
        })
    }

    fun addSurfaceView(surface: Surface) {


    }

    /**
     * The view is kept for getBitmap, and each available SurfaceTexture is wrapped in a new
     * Surface.
     */
    fun addTextureView(textureView: TextureView) {
        this.textureView = textureView
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                mSurface = Surface(surface)
                onSurfaceCreate(textureView)
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Log.e("rtp play", "surfacetexture destroyed")
                videoDecode.stopDecode()
                // Returning true tells the TextureView to release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }
    }

    private fun onSurfaceCreate(view: View) {
        videoDecode.name = name
        Log.e(
            "rtp",
            "surface create,width:${view.width},height${(view.width * 0.56).toInt()}"
        );
        // Copied each time a surface appears; when false the surface is only stored and start must
        // be called.
        videoDecode.playOnPrepare = playOnPrepare
        if (playOnPrepare) {
            isRun = true
            videoDecode.setSurface(mSurface)
        }
    }

    fun getErrorInfo(): String {
        return "poll count:${videoDecode.pollCount},\n decode time out count:${videoDecode.decodeOutimeCount}"
    }

    private fun setVideoSize(index: Int) {
        val videoSize = getVideoSize(index)
        // Assigns only when the resolution differs; unknown indices store VI_UNKNOWN.
        if (videoSize != mVideoSize)
            mVideoSize = videoSize
    }


    fun release() {

        // Cleared first so a surface callback arriving after release does not start decoding
        // again.
        playOnPrepare = false
        if (isRun) {
            Log.e("LkPlayer", "release ")
        }
        isRun = false
        mAudioEnable = false
        videoDecode.stopDecode()
        audioPlay?.stopPlay()
        audioPlay = null
    }

    interface OnVideoSizeChange {
        operator fun invoke(videoSize: INPUT_INFO_TAG)
    }

    fun getBitmap(bitmap: Bitmap): Bitmap? {
        // Null until the decoder reports output and a surface exists; only the TextureView path
        // can fill the bitmap, so a SurfaceView player also gets null.
        if (!videoDecode.ouputAvalible || mSurface == null) return null
        return textureView?.getBitmap(bitmap)
    }
}
