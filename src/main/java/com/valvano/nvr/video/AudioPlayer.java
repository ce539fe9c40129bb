/*
 * Feeds encrypted audio frames to a native PCM player loaded from a JNI library. Each frame is
 * decrypted, and the first frame's timestamp and wall-clock time are recorded. The payload after a
 * 40-byte header is then copied out and pushed to the native queue. init must run before frames
 * are pushed, and release resets the recorded times.
 */
package com.valvano.nvr.video;

import android.util.Log;

import com.valvano.video.util.AesUtil;
import com.valvano.video.model.FrameInfo;

public class AudioPlayer {
    static {
        System.loadLibrary("aaudio-pcm-player");
    }

    private static final String TAG = "AudioPlayer";
    /**
     * Works out to 192000 bytes.
     */
    private static final int DEFAULT_QUEUE_CAPACITY = 48000 * 2 * 2;
    AesUtil cipher = AesUtil.buildAes(0);
    public boolean init() {
        return nativeInit(DEFAULT_QUEUE_CAPACITY);
    }

    public boolean init(int queueCapacity) {
        if (queueCapacity <= 0) {
            Log.e(TAG, "queueCapacity must be > 0");
            return false;
        }
        return nativeInit(queueCapacity);
    }

    long fisrtTime = 0,fisrtSysTime = 0;
    public void pushPCMData(byte[] pcmData) {
        if (pcmData == null || pcmData.length == 0) {
            Log.w(TAG, "pcmData is empty");
            return;
        }
        // The returned length decides how many payload bytes are copied below.
        int length = cipher.decrypt(pcmData);
        // Zero means no frame since construction or release, so only the first frame sets both
        // reference times.
        if(fisrtTime == 0){
            long timestamp = new FrameInfo(pcmData).getTimestamp();
            fisrtTime = timestamp;
            fisrtSysTime = System.currentTimeMillis();
        }
        // Payload follows the 40-byte frame header
        byte[] data = new byte[length];
        System.arraycopy(pcmData    , 40, data, 0, length);
        nativePushPCMData(data,length);

    }

    public void release() {
        nativeRelease();
        fisrtTime = 0;
        fisrtSysTime = 0;
    }

    private native boolean nativeInit(int queueCapacity);
    private native void nativePushPCMData(byte[] pcmData,int length);
    private native void nativeRelease();
}
