/*
 * Decodes encrypted HEVC record frames onto a Surface using an asynchronous MediaCodec.
 * initVideoDecode builds the codec on a background thread, and the Callback collects free
 * input-buffer indexes and marks the decoder available. putData queues incoming frames, gated on
 * codec config, and passes the oldest to decodeAsync once more than cachePlaySize indexes are
 * free. decodeAsync swaps the cipher when a frame's crc changes, decrypts, tracks frame-number
 * gaps and writes the payload after the 40-byte header. A generation counter lets stopDecode
 * cancel a pending init, and all three share the object lock.
 */
package com.valvano.nvr.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.valvano.video.util.AesUtil;
import com.valvano.video.model.FrameInfo;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DecodeRecordVideo {

    private final String MIME_TYPE = "video/hevc";

    private final long DEFAULT_TIMEOUT_US = 15000;
    private MediaCodec mDecoder = null;
    private MediaFormat mFormat = null;

    /**
     * Pending encrypted frames waiting for a free input buffer; cleared by a new gating frame or
     * when it grows past cacheFrameMax.
     */
    private final Queue<byte[]> mData = new ConcurrentLinkedQueue<>();
    /**
     * Input-buffer indexes reported by the codec callback; replaced on each init so indexes from a
     * released codec are not reused.
     */
    private Queue<Integer> indexQueue = new ConcurrentLinkedQueue<>();
    private Surface         mSurface = null;


    private String DEF_TAG = "11";

    public int mWidth = 1280;
    public int mHeight = 720;
    private MediaCodec.BufferInfo mBufferInfo;
    private final boolean async = true;

    public boolean isAvalible = false;
    public boolean ouputAvalible = false;
    public String name = "default";
    public boolean onlyIfram = false;
    public boolean playOnPrepare = true;
    /**
     * More pending frames than this makes putData discard the whole queue.
     */
    public int cacheFrameMax = 4;
    /**
     * putData decodes only while more than this many input buffers are free; with 0, one free
     * buffer is enough.
     */
    public int cachePlaySize = 0;

    public int pollCount;
    public int decodeOutimeCount;
    public void setSurface(Surface surface){
        mSurface = surface;
        // stopDecode clears playOnPrepare, after which the caller must call initVideoDecode
        // itself.
        if(playOnPrepare) {
            initVideoDecode();
        }
    }
    public void initVideoDecode( ) {
        if(mDecoder != null){
            // With test set, an existing decoder is kept and no new one is built.
            if(test){
                return;
            }
            mDecoder.release();
            Log.e("decode"," init relese: ");
        }
        Log.e("decodeRecord", "init: "+ name);
        isAvalible = false;
        isLostFrame = false;
        lastFrameNo = 0;
        // Each init takes a new generation, and the thread quits if another init or stopDecode
        // raised it first; for example, gen 3 seeing initGeneration 4 means this init is stale.
        final int gen = ++initGeneration;
        new Thread(){
            public void run(){
                super.run();
                // Holding the object lock keeps putData and stopDecode out while the codec is
                // replaced.
                synchronized (DecodeRecordVideo.this) {
                if (gen != initGeneration) {
                    return;
                }
                try {
                    indexQueue = new ConcurrentLinkedQueue<>();
                    mDecoder =  MediaCodec.createDecoderByType(MIME_TYPE);
                    mDecoder.setCallback(new Callback());
                    mFormat =  MediaFormat.createVideoFormat(MIME_TYPE, 720, 480);
                    mFormat.setInteger("max-input-size", 104448);
                    mDecoder.configure(mFormat,mSurface,null,0);
                    dropFrameCount = 0;
                    mDecoder.start();
                    mBufferInfo = new MediaCodec.BufferInfo();
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(DEF_TAG, "[video decode] init exception! " + e.toString());
                    // Leaving mDecoder null makes isRuning report false after a failed init.
                    mDecoder = null;
                }
                }
            }
        }.start();

    }
    public MediaCodecInfo getCodecInfo(){
        MediaCodecInfo codecInfo = mDecoder.getCodecInfo();
        System.out.println("code name:"+codecInfo.getName());
        return mDecoder.getCodecInfo();
    }

    long timestamp_us = 0;
    AesUtil cipher = AesUtil.buildAes(0);
    int crc = 0;
    boolean test = false;

    public synchronized void putData(byte[] data ){
        if(!isAvalible){
            return;
        }

        // Frames are only accepted after a key frame carrying codec config
        if(data[6] == 1){
            if(data[4] == 1){
                hasCodecConfig = false;
            }else{
                hasCodecConfig = true;

            }
        }
        if(!hasCodecConfig){
            return;
        }
        if(data[6] == 1){
            // Such a frame also throws away more than one older pending frame, so decoding
            // restarts from it.
            if(mData.size()>1) {
                Log.e("decode", name+":drop frame count:"+mData.size());
                mData.clear();
            }
        }
        mData.add(data);
        // Decode only while spare input buffers exceed cachePlaySize, oldest pending frame first.
        if (indexQueue.size() > cachePlaySize) {
            if(mData.size() > 0) {
                decodeAsync(mData.poll());
            }
        }
        // With cacheFrameMax 4, a fifth pending frame clears the queue, this frame included, and
        // adds 4 to dropFrameCount.
        if (mData.size() > cacheFrameMax) {
            long frameNo = FrameInfo.Companion.getFrameNo(data);
            Log.e("decode", name+":drop frameNo"+frameNo+","+data[6]);
            dropFrameCount += cacheFrameMax;
            mData.clear();
        }

    }
    int dropFrameCount = 0;
    public boolean isError(){
        // With cacheFrameMax 4 this needs more than 240 counted drops with no decodeAsync call in
        // between, since decodeAsync zeroes the count.
        return dropFrameCount >  cacheFrameMax * 60;
    }
    long lastFrameNo = 0;
    boolean hasCodecConfig = false;
    boolean isLostFrame = false;
    public void decodeAsync(byte[] data) {
        dropFrameCount = 0;
        if(data == null){
            Log.e("decode", "data is null");
            return;
        }
        FrameInfo frameInfo = new FrameInfo(data);
        // A changed crc in the header rebuilds the cipher from it before decrypting.
        if( frameInfo.getCrc() != cipher.getCrc()){
            crc = frameInfo.getCrc();
            cipher = AesUtil.buildAes(crc);
        }
        int length = cipher.decrypt(data);

        // Counts skipped frame numbers: going from 10 to 13 adds 2.
        decodeOutimeCount += frameInfo.getFrameNo() - lastFrameNo - 1;
        if(frameInfo.getFrameNo() - lastFrameNo > 1){
            isLostFrame = true;
            Log.e("decode", name+":decode time out frameNo:"+frameInfo.getFrameNo()+",lastFrameNo:"+lastFrameNo);

        }
        lastFrameNo = frameInfo.getFrameNo();
        // After a gap, skip frames until one with subtype 1 arrives
        if(isLostFrame&= frameInfo.getCodeSubtype() != 1){
            return;
        }
        Integer index = indexQueue.poll();
        if(!isAvalible){
            return;
        }
        try {
            ByteBuffer inputBuffer = mDecoder.getInputBuffer(index);
            inputBuffer.clear();
            inputBuffer.put(data,40, length);
            // Every frame is queued with the same fixed timestamp_us.
            mDecoder.queueInputBuffer(index,0,inputBuffer.position(), timestamp_us,0);
        } catch (Exception e) {
            Log.w("videoDecode","decodeAsync exception");
            e.printStackTrace();
            if (index != null) {
                // The unused index goes back to the queue for the next frame.
                indexQueue.add(index);
            }
        }

    }
    int index;
    private volatile int initGeneration = 0;

    public synchronized void stopDecode(){
        // Raising the generation cancels an init thread that has not yet taken the lock, and
        // clearing playOnPrepare stops setSurface from restarting decoding.
        initGeneration++;
        dropFrameCount = 0;
        mData.clear();
        indexQueue.clear();
        hasCodecConfig = false;
        this.isAvalible= false;
        playOnPrepare = false;
        ouputAvalible = false;
        if(mDecoder != null){
            Log.e(DEF_TAG, "[video decode] stop!"+this.name);
            mDecoder.release();
            mDecoder = null;
        }
    }

    public boolean isRuning(){
        return mDecoder != null;
    }

    class Callback extends MediaCodec.Callback{

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // Each free input slot is queued for decodeAsync, and the first one also opens
            // putData.
            indexQueue.add(index);
            if(!isAvalible){
                Log.e("video decode","onInputBufferAvailable :"+name);
            }
            isAvalible = true;
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if(isAvalible){
                try {
                    // Renders to the surface only while available, so outputs arriving after
                    // stopDecode are not rendered.
                    codec.releaseOutputBuffer(index,true );
                    ouputAvalible = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Log.e("video decode","callback onError");
            // Forwards the codec error message to the listener when one is set.
            if(errorListener != null){
                errorListener.onError(e.getMessage());
            }
            e.printStackTrace();
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            Log.e("video decode","onOutputFormatChanged:"+format.getInteger(MediaFormat.KEY_WIDTH)+","+format.getInteger(MediaFormat.KEY_HEIGHT));
        }
    }

    public ErrorListener errorListener;
    public interface ErrorListener{
        void onError(String errort);
    }
}
