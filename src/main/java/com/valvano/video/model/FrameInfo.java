package com.valvano.video.model;

/**
 * Header (40 bytes) of one stream datagram or reassembled frame. Multi-byte fields are little-endian.
 * <pre>
 * [0..3]   seqNo      datagram sequence number
 * [4]      status     written by the receiver: 0 ok, 1 incomplete, 2 complete audio frame
 * [5]      codec type (FrameConfig.CODEC_TYPE_TAG: 7 H264, 8 H265 are video; 0..5 audio)
 * [6]      codeSubtype, 1 = I-frame (key frame)
 * [7]      bit0 first datagram of the frame, bit1 last datagram of the frame
 * [8..11]  frameNo
 * [12]     audio sample rate index (FrameConfig.getSampleRate)
 * [13]     viInfo, video size index (FrameConfig.getVideoSize)
 * [16..19] timestamp (ms)
 * [24..27] frameLen   payload bytes of the whole frame
 * [32..33] rtpLen     payload bytes in this datagram
 * [35]     low nibble: AES padding bytes at the end of the payload
 * [36..37] crc        account crc the payload is encrypted with
 * </pre>
 * Bytes 4, 5, 6, 12, 35 and 36..37 are read so in the code; the other offsets are this app's choice.
 */
public class FrameInfo {
    public static final int HEADER_SIZE = 40;

    public static final Companion Companion = new Companion();

    private final int seqNo;
    private final int frameNo;
    private final int timestamp;
    private final int frameLen;
    private final int rtpLen;
    private final int crc;
    private final int codecType;
    private final int codeSubtype;
    private final int flags;
    private final int viInfo;
    private byte[] data;

    public FrameInfo(byte[] data) {
        this.data = data;
        seqNo = readInt(data, 0, 4);
        codecType = data[5];
        codeSubtype = data[6] & 0xff;
        flags = data[7];
        frameNo = readInt(data, 8, 4);
        viInfo = data[13] & 0xff;
        timestamp = readInt(data, 16, 4);
        frameLen = readInt(data, 24, 4);
        rtpLen = readInt(data, 32, 2);
        crc = readInt(data, 36, 2);
    }

    static int readInt(byte[] data, int offset, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getFrameLen() {
        return frameLen;
    }

    public int getRtpLen() {
        return rtpLen;
    }

    public int getCrc() {
        return crc;
    }

    public int getCodeSubtype() {
        return codeSubtype;
    }

    public int getViInfo() {
        return viInfo;
    }

    public boolean isFirst() {
        return (flags & 1) != 0;
    }

    public boolean isEnd() {
        return (flags & 2) != 0;
    }

    public boolean isIframe() {
        return codeSubtype == 1;
    }

    public boolean isVideoFrame() {
        return codecType == 7 || codecType == 8;
    }

    public boolean isAudioFrame() {
        return codecType >= 0 && codecType <= 5;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FrameInfo{frameNo=" + frameNo + ", seqNo=" + seqNo + ", timestamp=" + timestamp + ", frameLen="
                + frameLen + ", rtpLen=" + rtpLen + ", first=" + isFirst() + ", end=" + isEnd() + ", codec="
                + codecType + ", subtype=" + codeSubtype + ", crc=" + crc + "}";
    }

    public static final class Companion {
        private Companion() {
        }

        public long getFrameNo(byte[] data) {
            return readInt(data, 8, 4) & 0xffffffffL;
        }
    }
}
