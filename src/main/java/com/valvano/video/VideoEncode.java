/*
 * Encodes raw YUV frames to H.264 with Android MediaCodec and hands the compressed packets to a
 * listener on a separate thread. encode() runs on the caller's thread: it feeds one input frame,
 * drains every ready output buffer, and wraps each one as a 4-byte flags field, an 8-byte
 * timestamp and the payload, then puts it into the mData queue. startEncode() starts the thread
 * that polls mData and calls the listener. stopEncode() ends that thread, which then releases the
 * codec. startEncode() must be called before encode(), because encode() refuses frames while
 * isRunning is false.
 */
package com.valvano.video;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class VideoEncode {
    private final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Timeout in microseconds, 250 ms, for waiting on a free input buffer.
     */
    private final long DEFAULT_TIMEOUT_US = 250000;

    private MediaCodec mEncoder = null;
    private MediaFormat mFormat = null;
    private MediaCodec.BufferInfo mBufferInfo;

    private int mWidth = 0;
    private int mHeight = 0;
    private int mFrameRate = 0;
    private int mBitRate = 0;
    /**
     * Holds the System.nanoTime base in microseconds, taken at the first encoded frame; zero means
     * it is not yet set.
     */
    private long mTimestampMs = 0;
    /**
     * Static, so starting or stopping any instance affects every instance and each one's sender
     * thread.
     */
    public static boolean isRunning;
    public static boolean sendBlackData;
    private OnVideoEncode videoEncode = null;
    public boolean sIsRecoding;
    /**
     * Hand-off between encode() as producer and the sender thread as consumer; put() blocks
     * encode() once 500 packets are waiting.
     */
    private ArrayBlockingQueue<byte[]> mData = new ArrayBlockingQueue<>(500);
    int Spslen;
    int Ppslen;
    /**
     * Static copies of the latest SPS, PPS and whole codec-config payload, shared by all instances
     * and overwritten by whichever instance sees a config buffer.
     */
    public static byte[] Sps;
    public static byte[] Pps;
    public static byte[] mCodecConfig;
    private int mFrameCount = 0;

    private int mInputVideoFormat = 0; // 输入视频格式
    private int mEncodeConfigFormat = 0;
    private byte[] bdata;
    private String DEF_TAG = "11";

    public VideoEncode(int inputFormat) {
        this(1920, 1080, 30, 1500000, inputFormat); // 默认参数
    }

    public VideoEncode(int outWidth, int outHeight, int frameRate, int bitRate, int inputFormat) {
        mWidth = outWidth;
        mHeight = outHeight;
        mFrameRate = frameRate;
        mBitRate = bitRate;
        mTimestampMs = 0;

        mData.clear();

        mInputVideoFormat = inputFormat;
        // NV21 input is declared to the codec as semi-planar YUV420; every other input format is
        // declared as flexible YUV420.
        if (mInputVideoFormat == ImageFormat.NV21) {
            mEncodeConfigFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar; // 与NV21排列差一些顺序
        } else {
            mEncodeConfigFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        }

        initVideoEncode();
        initBlackData();
    }

    private void initVideoEncode() {
        // Integer division, so 1500000 bps is logged as 1Mbps.
        Log.i(DEF_TAG, "[video encode] " + mWidth + "x" + mHeight + "@" + mFrameRate + "fps. " + (mBitRate / 1000000) + "Mbps.");

        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);

            mFormat = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            mFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mEncodeConfigFormat);  //默认是YUV420的
            // Requests a key frame every second.
            mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
            mBufferInfo = new MediaCodec.BufferInfo();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(DEF_TAG, "[video encode] init exception! " + e.toString());
        }
    }

    public void stopEncode() {
        // Only clears the flag and the listener; the sender thread sees the flag on its next pass,
        // then clears the queue and releases the codec.
        isRunning = false;
        setOnVideoEncodeListener(null);
    }

    /**
     * 释放编码器
     */
    private void release() {
        // 释放编码器
        try {
            // Runs on the sender thread after its loop ends; by then isRunning is false, so
            // encode() no longer touches the codec.
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEF_TAG, "[video encode] release exception! " + e.toString());
        }
        mData.clear();
        Log.i(DEF_TAG, "[video encode] stop! bdata=" + bdata);
    }

    /**
     * Swaps each byte pair of the chroma plane in place, turning NV21's VU order into UV order,
     * and returns the same array. Example: for a 4x2 frame, luma is bytes 0 to 7 and the pairs
     * (8,9) and (10,11) are swapped.
     */
    public byte[] NV21_TO_YUV420SP(int iWidth, int iHeight, byte[] pNv21In) {
        byte cTemp = 0;
        int m = 0;
        int uv_size = iWidth * iHeight / 2;
        m = iWidth * iHeight;

        for (int i = 0; i < uv_size; i = i + 2) {
            cTemp = pNv21In[m + i];
            pNv21In[m + i] = pNv21In[m + i + 1];
            pNv21In[m + i + 1] = cTemp;
        }

        return pNv21In;
    }

    /**
     * 编码 NV21 ---> H.264
     */

    public boolean encode(byte[] data) {
        if (mEncoder == null || !isRunning) {
            Log.e(DEF_TAG, "[video encode] invalid state!");
            return false;
        }

        mFrameCount++;
        // Every third call is skipped but still reported as success: counts 1 and 2 are encoded
        // and 3 is dropped, so 30 calls per second yield 20 encoded frames.
        if ((mFrameCount % 3) == 0) // 取帧
            return true;

        try {
            // 初始化时间戳
            if (0 == mTimestampMs) {
                mTimestampMs = System.nanoTime() / 1000;
            }

            // Presentation time in microseconds since the first encoded frame.
            long pts = System.nanoTime() / 1000 - mTimestampMs;
            int inputIndex = mEncoder.dequeueInputBuffer(DEFAULT_TIMEOUT_US);
            // When no input buffer frees up within 250 ms, the frame is dropped, but pending
            // output is still drained below.
            if (inputIndex >= 0) {

                ByteBuffer inputBuffer = mEncoder.getInputBuffer(inputIndex);
                inputBuffer.clear();
                // The black frame replaces the input only when sendBlackData is set and bdata
                // holds a frame.
                if (sendBlackData && bdata != null) {
                    // 准备数据
                    inputBuffer.put(bdata); // 一帧数据
                } else {
                    // 准备数据
                    inputBuffer.put(data);
                }
                // 将需要编码的数据拷贝到输入缓冲区
                mEncoder.queueInputBuffer(inputIndex, 0, data.length, pts, 0);
            }

            // 输出编码好的数据
            while (true) {
                // Returns the index of an output buffer that has been successfully encoded.
                // If the specified timeout has elapsed, returns INFO_TRY_AGAIN_LATER.
                int outputIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 1000L);

                // The loop keeps dequeuing until the codec reports no output within 1 ms; other
                // negative codes, such as a format change, go round again.
                ByteBuffer outputBuffer = null;
                if (outputIndex >= 0) {
                    outputBuffer = mEncoder.getOutputBuffer(outputIndex);

                    //记录每一个I帧前的第一个SPS，PPS
                    if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                        // Codec-config (SPS/PPS) buffer: it is saved and split into Sps and Pps,
                        // then copied again from position 0, because the first get() advanced the
                        // position. Flags are compared with ==, so this branch and the key-frame
                        // one match only a buffer that carries exactly that single flag.
                        ByteBuffer bb = ByteBuffer.allocate(mBufferInfo.size + 12);
                        // Header of 4-byte flags then 8-byte presentation time, big-endian by
                        // ByteBuffer default, filling bytes 0 to 11.
                        bb.putInt(mBufferInfo.flags);
                        bb.putLong(mBufferInfo.presentationTimeUs);
                        mCodecConfig = new byte[mBufferInfo.size];
                        outputBuffer.get(mCodecConfig, 0, mBufferInfo.size);
                        spsPpsInit(mCodecConfig);//存储 sps pps
                        outputBuffer.position(0);
                        outputBuffer.get(bb.array(), 12, mBufferInfo.size);
                        // Blocks while the queue already holds 500 packets.
                        mData.put(bb.array());
                    } else if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {// I帧数据，获取mCodecConfig ，然后与出队的数据合并传递
                        // Key frames go out with the saved codec config in front, laid out as
                        // header, config, frame, so each key frame carries its own SPS/PPS; this
                        // needs mCodecConfig set by an earlier config buffer.
                        ByteBuffer bb = ByteBuffer.allocate(mCodecConfig.length + 12 + mBufferInfo.size);
                        bb.putInt(mBufferInfo.flags);
                        bb.putLong(mBufferInfo.presentationTimeUs);
                        bb.put(mCodecConfig);
                        outputBuffer.get(bb.array(), 12 + mCodecConfig.length, mBufferInfo.size);
                        mData.put(bb.array());
                    } else {// 非关键帧
                        ByteBuffer bb = ByteBuffer.allocate(12 + mBufferInfo.size);
                        bb.putInt(mBufferInfo.flags);
                        bb.putLong(mBufferInfo.presentationTimeUs);
                        outputBuffer.get(bb.array(), 12, mBufferInfo.size);
                        mData.put(bb.array());
                    }

                    if (sIsRecoding) {
                        record(outputBuffer, mBufferInfo.flags);
                    }
                    outputBuffer.clear();
                    // Gives the buffer back to the codec so that later output can reuse it.
                    mEncoder.releaseOutputBuffer(outputIndex, false);
                }

                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the call still returns true.
            Log.e(DEF_TAG, "[video encode] exception! " + e.toString());
            e.printStackTrace();
        }

        return true;
    }


    // 子线程取h264数据然后发送
    public void startEncode() {

        // Reset together with the queue so that nothing from an earlier session is sent.
        mCodecConfig = null;
        mData.clear();
        isRunning = true;
        Log.e(DEF_TAG, "[video encode] start!");
        new Thread(() -> {
            Thread.currentThread().setName("videoSend");
            while (isRunning) {
                // Polls rather than blocks and sleeps 20 ms when the queue is empty, so a stop is
                // noticed within about one sleep.
                if (mData.size() > 0) {
                    byte[] h264 = mData.poll();
                    // A local copy, so a concurrent setOnVideoEncodeListener(null) cannot null it
                    // between the check and the call; packets polled while no listener is set are
                    // discarded.
                    OnVideoEncode listener = videoEncode;
                    if (listener != null) {
                        listener.onEncodeFrame(h264);
                    }
                } else {
                    SystemClock.sleep(20);
                }
            }
            // Leftover packets are discarded before the codec is released.
            mData.clear();
            release();
        }).start();

        Log.e("is record:", "" + sIsRecoding);
    }

    public boolean isEncodeStart() {
        return isRunning;
    }

    /**
     * Reads the top-left width×height pixels and converts them; returns null when the bitmap is
     * null or smaller than requested.
     */
    private byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        if (bitmap != null && bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            return argbToNv21(argb, width, height);
        }
        return null;
    }

    /**
     * Finds the last 00 00 00 01 start code followed by 0x67 (SPS) and by 0x68 (PPS), and splits
     * the config there. SPS runs from its start code to the byte before the PPS start code, and
     * PPS runs to the end. Example: 20 bytes with SPS at 0 and PPS at 14 give Spslen 14 and Ppslen
     * 6. Sps and Pps keep their old values unless both are found, and the split expects SPS to
     * come before PPS.
     */
    private void spsPpsInit(byte[] sdata) {
        int size = sdata.length - 1;
        int s = -1;
        int p = -1;
        int pend = -1;
        for (int i = 0; i < sdata.length; i++) {
            if (byteArrayCompare(sdata, i, new byte[]{0, 0, 0, 1, 0x67})) {
                s = i;
            }
            if (byteArrayCompare(sdata, i, new byte[]{0, 0, 0, 1, 0x68})) {
                p = i;
                pend = p - 1;
            }
        }
        if (s != -1 && p != -1 && pend != -1) {
            Spslen = pend - s + 1;
            Ppslen = size - p + 1;
            Sps = new byte[Spslen];
            Pps = new byte[Ppslen];
            System.arraycopy(sdata, s, Sps, 0, Spslen);
            System.arraycopy(sdata, p, Pps, 0, Ppslen);
        }
    }

    /**
     * Integer BT.601 conversion to limited-range YUV. It writes full-resolution Y, then one V,U
     * pair per 2×2 block, taken on even rows at even pixel indexes. Example: white (255,255,255)
     * gives Y 235, U 128, V 128. The chroma test uses the running pixel index, which matches
     * column parity only when width is even.
     */
    private byte[] argbToNv21(int[] argb, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int yuvSize = frameSize * 3 / 2;
        byte[] yuv = new byte[yuvSize];
        int index = 0;

        for (int j = 0; j < height; ++j) {
            for (int i = 0; i < width; ++i) {
                int r = (argb[index] & 16711680) >> 16;
                int g = (argb[index] & '\uff00') >> 8;
                int b = argb[index] & 255;
                // Addition binds tighter than >>, so 128 is added before the shift, which rounds
                // to nearest.
                int y = (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
                int u = (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128;
                int v = (112 * r - 94 * g - 18 * b + 128 >> 8) + 128;
                yuv[yIndex++] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));
                // 交错写入 VU 分量
                if (j % 2 == 0 && index % 2 == 0 && uvIndex < yuvSize - 2) {
                    if (v < 0) {
                        v = 0;
                    } else if (v > 255) {
                        v = 255;
                    }
                    yuv[uvIndex++] = (byte) v;
                    if (u < 0) {
                        u = 0;
                    } else if (u > 255) {
                        u = 255;
                    }
                    yuv[uvIndex++] = (byte) u;
                }
                index++;
            }
        }
        return yuv;
    }

    /**
     * True when targetBuff matches buff starting at start; it stops at the first byte that
     * differs.
     */
    private boolean byteArrayCompare(byte[] buff, int start, byte[] targetBuff) {
        for (int i = 0; i < targetBuff.length; i++) {
            if (buff[i + start] != targetBuff[i]) {
                return false;
            }
        }
        return true;
    }

    public void record(ByteBuffer byteBuffer, int type) {
    }

    /**
     * The sender thread reads this field for each packet, so a change takes effect from the next
     * packet.
     */
    public void setOnVideoEncodeListener(OnVideoEncode listener) {
        videoEncode = listener;
        Log.i(DEF_TAG, "[video encode] set listener " + listener);
    }

    private void initBlackData() {
    }

    /**
     * Receives each framed packet: a 12-byte header of flags and timestamp, followed by the H.264
     * data.
     */
    public interface OnVideoEncode {
        public void onEncodeFrame(byte[] data);
    }
}
