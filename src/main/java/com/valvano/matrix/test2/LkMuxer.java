/*
 * Wraps a MediaMuxer that writes one video track to an MP4 file: the constructor opens it, adds a
 * track from the given format and starts it, save writes a sample, and stop finishes and releases
 * it.
 */
package com.valvano.matrix.test2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LkMuxer {

    MediaMuxer muxer;
    int videoTrackIndex;

    private String outputFilePath;

    public LkMuxer(String outputFilePath, MediaFormat format) {
        this.outputFilePath = outputFilePath;
        try {
            muxer = new MediaMuxer(outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoTrackIndex = muxer.addTrack(format);//获取视频所在轨道
            // MediaMuxer accepts tracks only before start, so the track is added first.
            muxer.start();
        } catch (IOException ioe) {
        }
    }

    private void save(byte[] data) {
        ByteBuffer bs = ByteBuffer.wrap(data);
        System.currentTimeMillis();

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Wall-clock milliseconds become microseconds; 1500 ms gives 1500000.
        bufferInfo.presentationTimeUs = System.currentTimeMillis() * 1000;
        bufferInfo.size = data.length;
        bufferInfo.flags = 0;
        muxer.writeSampleData(videoTrackIndex, bs, bufferInfo);
    }

    public void stop() {
        muxer.stop();
        muxer.release();
    }
}
