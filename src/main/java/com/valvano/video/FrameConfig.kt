/*
 * Tables that turn numeric stream indices into media parameters: codec MIME types, audio sample
 * rates and video resolutions. The enums pair each index with its value, and the companion
 * functions map an incoming index to a result with a fallback for anything unknown. getVideoSize
 * scans the resolution enum, getCodecType uses its own when mapping, and getSampleRate indexes a
 * separate array instead of the SampleRate enum, so its positions need not line up with the enum.
 */
package com.valvano.video

import android.media.MediaFormat

class FrameConfig {
    /**
     * index and type are plain constructor parameters, not properties, so they cannot be read back
     * from an entry; getCodecType repeats the mapping by hand. No entry has index 6.
     */
    enum class CODEC_TYPE_TAG(index: Int, type: String) {
        LK_CODEC_TYPE_PCM(0, "pcm"),
        LK_CODEC_TYPE_AAC(1, MediaFormat.MIMETYPE_AUDIO_AAC),
        LK_CODEC_TYPE_MP2(2, "video/mpeg2"),
        LK_CODEC_TYPE_G711A(3, MediaFormat.MIMETYPE_AUDIO_G711_ALAW),
        LK_CODEC_TYPE_G711U(4, MediaFormat.MIMETYPE_AUDIO_G711_MLAW),
        LK_CODEC_TYPE_G726(5, MediaFormat.MIMETYPE_AUDIO_G711_ALAW),
        LK_CODEC_TYPE_H264(7, MediaFormat.MIMETYPE_VIDEO_AVC),
        LK_CODEC_TYPE_H265(8, MediaFormat.MIMETYPE_VIDEO_HEVC),
        LK_CODEC_TYPE_JPEG(9, "JPEG"),
        LK_CODEC_TYPE_MJPEG(10, "MJPEG"),
        LK_CODEC_TYPE_INVALID(15, MediaFormat.MIMETYPE_AUDIO_AAC)
    }

    /**
     * index equals the ordinal here; LK_AUD_FS_176KHZ derives 176400 from 44100 * 4.
     */
    enum class SampleRate(val index: Int, val rate: Int) {
        LK_AUD_FS_32KHZ(0, 32000),
        LK_AUD_FS_44KHZ(1, 44100),
        LK_AUD_FS_48KHZ(2, 48000),
        LK_AUD_FS_96KHZ(3, 96000),
        LK_AUD_FS_176KHZ(4, 44100 * 4),
        LK_AUD_FS_192KHZ(5, 192000),
        LK_AUD_FS_HBR(6, 32000),
        LK_AUD_FS_FROM_STRM(7, 32000),
        LK_AUD_FS_INVALID(8, 0),
    }

    /**
     * key is a constructor parameter only, so entries are compared by identity rather than by this
     * value.
     */
    enum class AvFrame(key: Int) {
        AV_H26X_P_FRAME(0x000),
        AV_H26X_I_FRAME(0x001)
    }

    /**
     * Indices jump from 24 to 35 and from 41 to 50, so ordinal and index differ from VI_1920X1200
     * on; look entries up through getVideoSize, not by ordinal.
     */
    enum class INPUT_INFO_TAG(val index: Int, val width: Int, val height: Int) {
        VI_640X480(0, 640, 480),
        VI_720X480I(1, 720, 480),
        VI_720X480(2, 720, 480),
        VI_720X576I(3, 720, 576),
        VI_720X576(4, 720, 576),
        VI_1280X720(5, 1280, 720),
        VI_1920X1080(6, 1920, 1080),
        VI_1920X1080I(7, 1920, 1080),
        VI_800X600(8, 800, 600),
        VI_1024X768(9, 1024, 768),
        VI_1280X768(10, 1280, 768),
        VI_1280X800(11, 1280, 800),
        VI_1280X960(12, 1280, 960),
        VI_1280X1024(13, 1280, 1024),
        VI_1360X768(14, 1360, 768),
        VI_1366X768(15, 1366, 768),
        VI_1440X480I(16, 1440, 480),
        VI_1440X576I(17, 1440, 576),
        VI_1400X900(18, 1400, 900),
        VI_1440X900(19, 1440, 900),
        VI_1400X1050(20, 1400, 1050),
        VI_1600X900(21, 1600, 900),
        VI_1600X1200(22, 1600, 1200),
        VI_1680X1050(23, 1680, 1050),
        VI_1920X2160(24, 1920, 2160),
        VI_1920X1200(35, 1920, 1200),
        VI_1920X1440(36, 1920, 1440),
        VI_1920X1600(37, 1920, 1600),
        VI_2560X1440(38, 2560, 1440),
        VI_2560X1600(39, 2560, 1600),
        VI_3440X1440(40, 3440, 1440),
        VI_3440X1600(41, 3440, 1600),
        VI_3840X2160(50, 3840, 2160),
        VI_4096X2160(51, 4096, 2160),
        /**
         * 0xff is 255; the unknown entry still carries a usable 640x480 size so callers always get
         * dimensions.
         */
        VI_UNKNOWN(0xff, 640, 480)
    }

    companion object {
        /**
         * Read by raw index: positions 0 to 3 match the enum, but position 4 holds 192000, 5 and 6
         * hold 32000 and 7 holds 0, so getSampleRate(4) returns 192000 while the enum's index 4 is
         * 176400.
         */
        val sampleRateArr = arrayOf(
            SampleRate.LK_AUD_FS_32KHZ.rate,
            SampleRate.LK_AUD_FS_44KHZ.rate,
            SampleRate.LK_AUD_FS_48KHZ.rate,
            SampleRate.LK_AUD_FS_96KHZ.rate,
            SampleRate.LK_AUD_FS_192KHZ.rate,
            SampleRate.LK_AUD_FS_32KHZ.rate,
            SampleRate.LK_AUD_FS_32KHZ.rate,
            SampleRate.LK_AUD_FS_INVALID.rate
        ).toIntArray()

        /**
         * Linear scan returning the first entry whose index matches, e.g. 35 gives VI_1920X1200
         * and 25 gives VI_UNKNOWN.
         */
        fun getVideoSize(index: Int): INPUT_INFO_TAG {
            for (it in INPUT_INFO_TAG.values()) {
                if (index == it.index) {
                    return it
                }
            }

            return INPUT_INFO_TAG.VI_UNKNOWN
        }

        //编码类型索引转MIME类型，未知返回空字符串
        fun getCodecType(index: Int): String {
            // Indices 3 and 5 both give G.711 A-law; 6 and 15 fall through to the else branch.
            return when (index) {
                0 -> "pcm"
                3,
                5 -> MediaFormat.MIMETYPE_AUDIO_G711_ALAW
                4 -> MediaFormat.MIMETYPE_AUDIO_G711_MLAW
                1 -> MediaFormat.MIMETYPE_AUDIO_AAC

                2 -> "video/mpeg2"
                7 -> MediaFormat.MIMETYPE_VIDEO_AVC
                8 -> MediaFormat.MIMETYPE_VIDEO_HEVC
                9 -> "JPEG"
                10 -> "MJPEG"

                else -> ""
            }
        }

        //采样率，默认44100
        fun getSampleRate(index: Int): Int {
            // Negative indices and indices of 8 or more fall back; index 7 is in range and returns
            // 0.
            if (index >= 0 && sampleRateArr.size > index) {
                return sampleRateArr[index]
            }
            return SampleRate.LK_AUD_FS_44KHZ.rate
        }
    }
}
