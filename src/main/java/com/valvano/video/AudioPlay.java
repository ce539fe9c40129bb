/*
 * Plays the decrypted PCM payload of audio frames through an AudioTrack. play() drops frames
 * shorter than the 40-byte header or whose status byte 4 is below 2. While no track runs, a frame
 * with sample rate index 0..7 in byte 12 only builds one; once a track runs, frames are queued.
 * startPlay runs one thread per track that polls the queue, rebuilds the cipher when the key id
 * changes, decrypts and writes the payload after the header. stopPlay only clears the started
 * flag; the thread then releases its track under the object lock and stamps stopTime, which blocks
 * a new track for one second.
 */
package com.valvano.video;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.SystemClock;
import android.util.Log;

import com.valvano.video.util.AesUtil;
import com.valvano.video.model.FrameInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioPlay {

    private static final int    DEFAULT_STREAM_TYPE   = AudioManager.STREAM_MUSIC;
    private static final int    DEFAULT_SAMPLE_RATE   = 44100;
    private static final int    DEFAULT_CHANNAL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO;
    private static final int    DEFAULT_AUDIO_FORMAT  = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Whole frames (header plus payload) are queued by play() on the caller's thread and drained
     * by the player thread, hence a concurrent queue.
     */
    private final ConcurrentLinkedQueue<byte[]> mData            = new ConcurrentLinkedQueue<>();
    private boolean mIsPlayStarted                                                            = false;

    /**
     * Sample rate index the running track was built for, -1 until set. Example: a track built for
     * index 3 meets a frame with byte 12 = 5, so the thread stops and releases it; for the next
     * second play() keeps refusing a new track, so those frames are dropped.
     */
    private int     mSampleRateConfig                                                         = -1;
    private int     mMinBufferSize = -1;
    private AudioTrack mAudioTrack = null;

    private String DEF_TAG = "11";
    PlaybackParams playbackParams = new PlaybackParams();
    AesUtil cipher = AesUtil.buildAes(0);
    /**
     * Key id the current cipher was built for; the player thread compares each frame's header
     * bytes 36..37 against it.
     */
    int crc = 0;
    public FileOutputStream fos;
    /**
     * Header timestamp and wall-clock time of the first frame queued after a start; 0 means not
     * yet taken, and stopPlay and release reset both.
     */
    public long fisrtTime = 0,fisrtSysTime = 0;
    /**
     * Leaves mSampleRateConfig at -1, so the first queued frame with byte 12 of 0 or more ends
     * this track, and play() later builds one for that index.
     */
    public AudioPlay() {
        initAudioPlayer(DEFAULT_SAMPLE_RATE);
    }

    FrameInfo lastFrame = null;
    public int i = 0;
    public AudioPlay(int sampleRateConfig) {
        mSampleRateConfig = sampleRateConfig;
        final int sampleRate = FrameConfig.Companion.getSampleRate(sampleRateConfig);
        initAudioPlayer(sampleRate);
    }

    /**
     * Set by release(); starting at 0 lets the first start pass the one-second check.
     */
    private long stopTime = 0;
    /**
     * Synchronized with the thread's release block, so a new track is not built while an old one
     * is being released.
     */
    private synchronized boolean initAudioPlayer(int sampleRateInHz) {
        // Refuse to restart within one second of the last release
        if (System.currentTimeMillis() - stopTime < 1000) {
            return false;
        }
        Log.e("record","sampleRateInHz:"+sampleRateInHz);
        return initAudioPlayer(DEFAULT_STREAM_TYPE, sampleRateInHz, DEFAULT_CHANNAL_CONFIG, DEFAULT_AUDIO_FORMAT);
    }

    /**
     * Returns whether a track now plays: false when one already runs or when building or starting
     * it throws, in which case the next play() call tries again.
     */
    private boolean initAudioPlayer(int streamType, int sampleRateInHz, int channalConfig, int audioFormat) {
        if (mIsPlayStarted) {
            Log.e(DEF_TAG, "[audio play] already started");
            return false;
        }
        playbackParams.setSpeed(1.0f);
        try {
            mMinBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channalConfig, audioFormat);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mAudioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(sampleRateInHz)
                            .setChannelMask(channalConfig)
                            .setEncoding(audioFormat)
                            .build())
                    .setBufferSizeInBytes(mMinBufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();

            mAudioTrack.play();
            mData.clear();
            mIsPlayStarted = true;
            startPlay();
            Log.e(DEF_TAG, "[audio play] start!" + mMinBufferSize);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEF_TAG, "[audio play] start exception! " + e.toString());
        }
        return mIsPlayStarted;
    }

    /**
     * Each thread keeps the track it was started for and writes only to that track; its loop ends
     * once the field points to another track.
     */
    private void startPlay() {
        final AudioTrack track = mAudioTrack;
        Thread thr = new Thread() {
            @Override
            public void run() {
                super.run();
                mData.clear();
                while (mIsPlayStarted && mAudioTrack == track) {
                    byte[] audiodata = mData.poll();
                    if (audiodata != null) {
                        // A changed sample rate config requires a new player
                        if(audiodata[12] >= 0 && mSampleRateConfig != audiodata[12]) {
                            System.out.println("audio play mSampleRateConfig:" + mSampleRateConfig + ",current config:"+audiodata[12]);
                            // stopPlay only clears the flag; break skips this frame, and the block
                            // after the loop releases the track.
                            stopPlay();
                            break;
                        }
                        // Key id is stored little-endian in header bytes 36..37
                        int crc = ((audiodata[37] & 0xff) << 8) + (audiodata[36] & 0xff);
                        if(crc != AudioPlay.this.crc){
                            AudioPlay.this.crc = crc;
                            cipher = AesUtil.buildAes(crc);

                        }
                        // The returned count is how many bytes are written to the track from
                        // offset 40 of the same array.
                        int length = cipher.decrypt(audiodata);
                        FrameInfo f = new FrameInfo(audiodata);
                        if(lastFrame != null && f.getFrameNo() - lastFrame.getFrameNo() > 1 ){
                            Log.e("audio","lost frame \n"+f+"\n"+lastFrame);
                        }
                        lastFrame = f;
                        // In stream mode this write blocks until the track takes the data, which
                        // paces the loop to the playback rate.
                        track.write(audiodata, 40, length);
                    } else {
                        SystemClock.sleep(2);
                    }
                }
                // If the field still holds this track, release() also clears the queue and stamps
                // stopTime; otherwise a newer track exists and only this one is stopped.
                synchronized (AudioPlay.this) {
                    if (mAudioTrack == track) {
                        release();
                    } else {
                        try {
                            track.stop();
                            track.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        thr.start();
    }
    private void saveToFile(byte[] b,int len) {
        FileOutputStream fos = this.fos;
        if(fos == null)
            return;
        try {
            fos.write(b,40,len);
            System.out.println("字节数组已成功保存到文件: ");
        } catch (IOException e) {
            System.err.println("保存文件时发生错误: " + e.getMessage());
        }
    }
    public void stopPlay() {
        Log.e(DEF_TAG, "[audio play] stopPlay!");
        mIsPlayStarted = false;
        mData.clear();
        fisrtTime = 0;
        fisrtSysTime = 0;
    }

    private void release() {
        try {
            stopTime = System.currentTimeMillis();
            if(mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
            mData.clear();
            fisrtTime = 0;
            fisrtSysTime = 0;
            Log.e(DEF_TAG, "[audio play] release!");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEF_TAG, "[audio play] stop exception! " + e);
        }finally {
            mAudioTrack = null;
        }
    }

    public void play(byte[] audiodata) {
        if(audiodata.length < 40 || audiodata[4] < 2) {
            return;
        }
        if (!mIsPlayStarted) {
            // This frame only starts the track and is not queued; indexes outside 0..7 start
            // nothing.
            if (audiodata[12] >= 0 && audiodata[12] < 8) {
                mSampleRateConfig = audiodata[12];
                final int sampleRate = FrameConfig.Companion.getSampleRate(audiodata[12]);
                initAudioPlayer(sampleRate);
            }
        } else {
            if(fisrtTime == 0){
                long timestamp = new FrameInfo(audiodata).getTimestamp();
                fisrtTime = timestamp;
                fisrtSysTime = System.currentTimeMillis();
            }
            mData.offer(audiodata);
            // Keep the backlog bounded by dropping the oldest frame
            if(mData.size()>20){
                mData.poll();
            }
       }


    }

    /**
     * Plays a frame that came straight from the audio-only stream (port 5028), which no receiver marked complete.
     */
    public void play2(byte[] audiodata) {
        if (audiodata.length < 40) {
            return;
        }
        // Status 2 is written into the caller's array so play() accepts it.
        audiodata[4] = 2;
        play(audiodata);
    }

}
