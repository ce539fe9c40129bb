/*
 * Decodes an HEVC stream of framed, encrypted packets onto a Surface with MediaCodec. Each packet
 * has a 40-byte header followed by the payload. putData filters packets and queues them. In async
 * mode it feeds decodeAsync while free input indices, collected by Callback, exceed cachePlaySize.
 * Callback releases output buffers to the surface and renders every second one. initVideoDecode
 * rebuilds the codec on a background thread, and stopDecode releases it. The caller's thread and
 * the codec callbacks share the concurrent queues and the flags.
 */
package com.valvano.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.valvano.video.model.FrameInfo;
import com.valvano.video.util.AesUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoDecode {

    static String TAG = "VideoDecode";
    public int decodeOutimeCount;
    public int pollCount;
    private final String MIME_TYPE = "video/hevc";
    private final long DEFAULT_TIMEOUT_US = 15000;
    /**
     * Packets shorter than this are rejected; payloads are read starting at this offset.
     */
    private static final int FRAME_HEADER_SIZE = 40;
    private MediaCodec mDecoder = null;
    private MediaFormat mFormat = null;
    private MediaCodec.BufferInfo mBufferInfo;

    /**
     * Frames waiting for decode, filled by putData and drained by decodeAsync or the sync thread.
     */
    private Queue<byte[]> mData = new ConcurrentLinkedQueue<>();
    /**
     * Input buffer indices the codec has reported free. Each one is used once by decodeAsync, or
     * put back if queueing fails.
     */
    private Queue<Integer> indexQueue = new ConcurrentLinkedQueue<>();
    public FileOutputStream fos;

    private Surface mSurface = null;
    private String DEF_TAG = "11";
    public int mWidth = 1280, mHeight = 720;

    private boolean async = true;//异步解码模式

    /**
     * Set true by the first free input buffer (or startDecodeSync); set false by init, onError and
     * stopDecode. putData drops every packet while it is false.
     */
    public boolean isAvalible = false;
    public boolean ouputAvalible = false;

    public String name = "default";
    public boolean onlyIfram = false;

    /**
     * setSurface starts the codec at once only while this is true; stopDecode clears it, so later
     * restarts need an explicit initVideoDecode.
     */
    public boolean playOnPrepare = true;
    private boolean isRun = false;

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (playOnPrepare)
            initVideoDecode();
    }

    /**
     * When more than this many frames are queued, putData discards them all and adds this value to
     * dropFrameCount.
     */
    public int cacheFrameMax = 4;
    /**
     * putData calls decodeAsync only while more free input indices than this are waiting; 0 means
     * any single index is enough.
     */
    public int cachePlaySize = 0;
    long timestamp_us = 0;
    AesUtil cipher = AesUtil.buildAes(0);
    int crc = 0;
    boolean test = false;
    int dropFrameCount = 0;


    /**
     * Releases any previous codec unless test is set. It then resets the loss state and builds a
     * new codec on a separate thread, so the codec does not exist yet when this returns.
     */
    public void initVideoDecode() {
        if (mDecoder != null) {
            if (test) {
                return;
            }
            mDecoder.release();
            Log.e("decode", " init relese: ");
        }
        Log.e("decode", "init: " + name);
        isAvalible = false;
        isLostFrame = false;
        lastFrameNo = 0;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {


                    // A fresh queue keeps indices reported by a released codec from reaching the
                    // new one.
                    indexQueue = new ConcurrentLinkedQueue<>();
                    mDecoder = MediaCodec.createDecoderByType(MIME_TYPE);
                    if (async) {
                        // The callback has to be set before configure for MediaCodec to run in
                        // async mode.
                        mDecoder.setCallback(new Callback());
                    }
                    // A nominal size; the stream's real dimensions arrive through
                    // onOutputFormatChanged.
                    mFormat = MediaFormat.createVideoFormat(MIME_TYPE, 720, 480);//定义出格式
                    mFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10 * 1024);
                    mDecoder.configure(mFormat, mSurface, null, 0);
                    dropFrameCount = 0;
                    mDecoder.start();
                    getCodecInfo();
                    cipher = AesUtil.buildAes(LkConfig.crc);

                    if (!async) {
                        mBufferInfo = new MediaCodec.BufferInfo();
                        startDecodeSync();

                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e(DEF_TAG, "[video decode] init exception! " + exception.toString());
                }
            }
        }.start();

    }

    /**
     * Polls the frame queue every 10 ms while isRun is true and decodes one frame whenever a frame
     * and a free index are both waiting; it clears both queues on exit.
     */
    private void startDecode() {
        isRun = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isRun) {
                    if (mData.size() > 0 && indexQueue.size() > 0) {
                        decodeAsync(mData.poll());
                    }
                    SystemClock.sleep(10L);
                }
                mData.clear();
                indexQueue.clear();

            }
        }.start();
    }


    public MediaCodecInfo getCodecInfo() {
        MediaCodecInfo codecInfo = mDecoder.getCodecInfo();
        Log.d(TAG, "code name:" + codecInfo.getName());
        return mDecoder.getCodecInfo();
    }

    /**
     * A packet whose byte 6 is 1 sets the gate: hasCodecConfig becomes false if its byte 4 is 1
     * and true otherwise. For example, a byte-6=1 packet with byte 4 = 1 blocks itself and every
     * later packet until another byte-6=1 packet arrives with byte 4 not 1.
     */
    public void putData(byte[] msg) {
        if (!isAvalible) {
            return;
        }
        if (msg == null || msg.length < FRAME_HEADER_SIZE) {
            return;
        }
        if (onlyIfram && msg[6] != 0x01) {
            return;
        }
        if (msg[6] == 0x01) {
            if (msg[4] == 1) {
                hasCodecConfig = false;
            } else {
                hasCodecConfig = true;
            }
        }
        if (!hasCodecConfig) {
            return;
        }
        // When a byte-6=1 packet arrives with two or more frames still waiting, the backlog is
        // dropped so decoding continues from this packet.
        if (msg[6] == 0x01 && mData.size() > 1) {
            Log.e("decode", name + ":drop frame count:" + (mData.size()));
            mData.clear();
        }
        mData.add(msg);
        if (async) {
            if (indexQueue.size() > cachePlaySize) {
                if (mData.size() > 0)
                    decodeAsync(mData.poll());
            }
        }

        // With cacheFrameMax 4, queueing a fifth frame clears all five and adds 4 to
        // dropFrameCount.
        if (mData.size() > cacheFrameMax) {
            long frameNo = FrameInfo.Companion.getFrameNo(msg);
            Log.e("decode", name + ":drop frameNo" + (frameNo) + "," + msg[6]);
            dropFrameCount += cacheFrameMax;
            mData.clear();

        }
    }

    /**
     * With cacheFrameMax 4, this is true once more than 240 frames have been dropped since the
     * last reset. decodeAsync, a free input buffer in decodeSync, init and stopDecode all set the
     * count back to 0.
     */
    public boolean isError() {
        return dropFrameCount > cacheFrameMax * 60;
    }

    /**
     * Decoding starts at the first frame whose byte 6 is 1 or 2. The loop ends when isRun becomes
     * true or an exception escapes, and then the codec is stopped and released.
     */
    public void startDecodeSync() {
        Log.i(DEF_TAG, "[video decode] start!");
        isAvalible = true;

        new Thread(() -> {
            Log.e(DEF_TAG, "[video decode] thread is running...");
            boolean sync = true;
            boolean findCodecConfig = false;
            mData.clear();
            try {
                if (mDecoder == null) {
                    return;
                }
                while (sync) {
                    if (isRun) {//decode end
                        break;
                    }
                    int avaliable = mData.size();
                    if (avaliable <= 0) {
                        SystemClock.sleep(10L);
                        continue;
                    }
                    if (async) {
                        avaliable = indexQueue.size();
                        if (avaliable == 0) {
                            continue;
                        }
                    }
                    byte[] data = mData.poll();
                    if (data == null) {
                        Log.e(DEF_TAG, "[video decode] data  = null");
                        continue;
                    }
                    long startTs = System.currentTimeMillis();
                    long frameNo = FrameInfo.Companion.getFrameNo(data);
                    byte codeType = data[6];
                    if (!findCodecConfig) {
                        if (codeType == 2 || codeType == 1) {
                            findCodecConfig = true;
                            lastFrameNo = frameNo;
                            Log.i(DEF_TAG, "[video decode] found codec config!");

                        }
                    }
                    if (!findCodecConfig) {
                        continue;
                    }
                    // A jump in frame number marks a loss. For example, frame 13 after frame 10
                    // adds 3 to decodeOutimeCount and blocks decodeSync until a subtype-1 frame
                    // arrives.
                    if (frameNo - lastFrameNo > 1) {
                        Log.e(DEF_TAG,
                                "[video decode] lost frame = " + frameNo + ",," + lastFrameNo);
                        decodeOutimeCount += (frameNo - lastFrameNo);
                        isLostFrame = true;
                    }
                    lastFrameNo = frameNo;
                    decodeSync(data);//同步模式
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                decodeOutimeCount++;
                Log.e(DEF_TAG, "[video decode] exception! " + exception.toString());
            }
            Log.i(DEF_TAG, "[video decode] thread is stopping...");
            try {
                if (mDecoder != null) {
                    mDecoder.stop();
                    mDecoder.release();
                    mDecoder = null;
                }
                mData.clear();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            Log.i(DEF_TAG, "[video decode] thread is done.");
        }).start();
    }

    boolean isLostFrame = false;
    long lastFrameNo = 0;
    int index = 0;
    int render = 0;
    int renderCount = 0;

    boolean hasCodecConfig = false;

    /**
     * The low four bits of byte 35 are subtracted from the decrypted length. For example, 1024
     * decrypted bytes with byte 35 = 0x1C queue 1012 bytes.
     */
    public void decodeSync(byte[] data) {
        FrameInfo frameInfo = new FrameInfo(data);
        isLostFrame = isLostFrame & frameInfo.getCodeSubtype() != 1;
        if (isLostFrame) {
            return;
        }
        if (frameInfo.getCrc() != crc) {
            crc = frameInfo.getCrc();
            cipher = AesUtil.buildAes(crc);
        }
        long start = System.currentTimeMillis();
        // A zero timeout makes this non-blocking; when no input buffer is free the frame is
        // skipped and isLostFrame waits for the next subtype-1 frame.
        int index = mDecoder.dequeueInputBuffer(0);
        if (index >= 0) {
            dropFrameCount = 0;
            ByteBuffer inputBuffer = mDecoder.getInputBuffer(index);
            inputBuffer.clear();
            byte[] bytes = cipher.decryptVideo(data);
            if (bytes == null) return;
            int size = bytes.length - (data[35] & 0x0F);
            if (size < 0 || size > inputBuffer.remaining()) {
                // An empty buffer is queued so the dequeued index goes back to the codec instead
                // of being held.
                mDecoder.queueInputBuffer(index, 0, 0, timestamp_us, 0);
                return;
            }
            inputBuffer.put(bytes, 0, size);
            // The subtype is passed as the MediaCodec flags value, so subtype 1 equals
            // BUFFER_FLAG_KEY_FRAME and 2 equals BUFFER_FLAG_CODEC_CONFIG.
            mDecoder.queueInputBuffer(index, 0, inputBuffer.position(), timestamp_us, frameInfo.getCodeSubtype());
            long cost = (System.currentTimeMillis() - start);
            if (cost > 5) {
                System.out.println("cost time:" + cost);
            }
            // Drains every output buffer already ready and renders each one, stopping at the first
            // INFO_TRY_AGAIN_LATER.
            do {
                int outputIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, 0);
                if (outputIndex >= 0) {
                    mDecoder.releaseOutputBuffer(outputIndex, timestamp_us);
                }
                if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                } else {
                    break;
                }
            } while (true);
        } else {
            isLostFrame = true;
            decodeOutimeCount++;
            Log.e("decode", "deque in time out:" + index + Thread.currentThread().getName());
        }
    }

    /**
     * Appends the payload after the 40-byte header only when a caller has set fos, printing a line
     * for each frame.
     */
    private void saveToFile(byte[] bytes, int dataSize) {
        if (fos == null) {
            return;
        }
        try {
            fos.write(bytes, 40, dataSize);
            System.out.println("字节数组已成功保存到文件: ");
        } catch (IOException e) {
            System.err.println("保存文件时发生错误: " + e.getMessage());
        }
    }


    /**
     * The cipher is rebuilt only when the frame's CRC differs from the current cipher's. The
     * returned length must fit between 0 and the packet length minus 40, or the frame is dropped.
     */
    public void decodeAsync(byte[] data) {
        dropFrameCount = 0;
        if (data == null) {
            Log.e("decode", "data is null");
            return;
        }
        FrameInfo frameInfo = new FrameInfo(data);
        if (frameInfo.getCrc() != cipher.getCrc()) {
            crc = frameInfo.getCrc();
            cipher = AesUtil.buildAes(crc);
        }
        int len = cipher.decrypt(data);
        if (len < 0 || len > data.length - FRAME_HEADER_SIZE) {
            Log.e("decode", "invalid frame length:" + len);
            return;
        }
        // Frame 13 after frame 10 adds 2, consecutive frames add 0, and a smaller number, such as
        // 5 after 10, subtracts 6.
        decodeOutimeCount += (frameInfo.getFrameNo() - lastFrameNo - 1);
        if (frameInfo.getFrameNo() - lastFrameNo > 1) {
            isLostFrame = true;
        }
        lastFrameNo = frameInfo.getFrameNo();
        // Once a frame goes missing, frames are skipped until one with subtype 1 clears the flag.
        isLostFrame = isLostFrame & frameInfo.getCodeSubtype() != 1;

        if (isLostFrame) {
            return;
        }
        Integer index = indexQueue.poll();
        if (!isAvalible) {
            return;
        }

        try {
            ByteBuffer inputBuffer = mDecoder.getInputBuffer(index);
            saveToFile(data, len);
            inputBuffer.clear();
            // If the payload exceeds the buffer, the BufferOverflowException lands in the catch
            // below and the index is queued again for reuse.
            inputBuffer.put(data, 40, len);
            mDecoder.queueInputBuffer(index, 0, inputBuffer.position(), timestamp_us, 0);
        } catch (Exception exception) {
            Log.w("videoDecode", "decodeAsync exception");
            exception.printStackTrace();
            if (index != null) {
                indexQueue.add(index);
            }
        }
    }


    /**
     * Async-mode callbacks: they collect free input indices, release outputs, and flip the
     * availability flags.
     */
    class Callback extends MediaCodec.Callback {

        @Override public void onInputBufferAvailable(MediaCodec codec, int index) {
            // Every free index is queued; the first one also marks the decoder ready, which opens
            // putData.
            indexQueue.add(index);
            if (!isAvalible) {
                Log.e("video decode", "onInputBufferAvailable :" + name);
                isAvalible = true;
            }
        }

        @Override public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if (!isAvalible) {
                return;
            }
            try {
                // Releases each output; isRender decides whether the buffer goes to the surface or
                // is discarded.
                codec.releaseOutputBuffer(index, isRender());
                ouputAvalible = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks the decoder unavailable so putData drops all packets until initVideoDecode runs
         * again.
         */
        @Override public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Log.e("video decode", "callback onError");
            isAvalible = false;
            e.printStackTrace();
        }

        @Override public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            //视频输出格式变化回调
            Log.e("video decode",
                    "onOutputFormatChanged:" + format.getInteger(MediaFormat.KEY_WIDTH) + "," + format.getInteger(MediaFormat.KEY_HEIGHT));
        }
    }

    // renders every second output buffer
    private boolean isRender() {
        // renderCount cycles 1 through 9 then 0; the even values 2, 4, 6, 8 and 0 render, which is
        // 5 of every 10 outputs.
        renderCount = (renderCount + 1) % 10;
        return (renderCount % 2) == 0;
    }


    /**
     * Clears the queues and flags, then releases the codec without stop(), which MediaCodec allows
     * from any state. Clearing playOnPrepare means setSurface will not restart decoding.
     */
    public void stopDecode() {
        dropFrameCount = 0;
        if (async) {
            mData.clear();
            indexQueue.clear();
        }
        hasCodecConfig = false;
        isAvalible = false;
        isRun = false;
        playOnPrepare= false;
        ouputAvalible = false;
        if (mDecoder != null) {
            Log.e(DEF_TAG, "[video decode] stop!" + name);
            mDecoder.release();
            mDecoder = null;
        }
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (Exception exception) {
                //ignore
            }
        }
    }

    /**
     * Reports only whether a codec object is held; the one built by initVideoDecode's thread
     * appears some time after that call returns.
     */
    public boolean isRuning() {
        return mDecoder != null;
    }
}
