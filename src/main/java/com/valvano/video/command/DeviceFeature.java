/*
 * Capability bit flags, each a distinct power of two from 1 to 16384, so one int can hold any set
 * of them, combined with OR and tested with AND. Example: FEAT_VIDEO | FEAT_RS232 is 65.
 */
package com.valvano.video.command;

public class DeviceFeature {
    public static final int FEAT_VIDEO = 1;
    public static final int FEAT_AUDIO = 2;
    public static final int FEAT_PRV_VIDEO = 4;
    public static final int FEAT_PRV_AUDIO = 8;
    public static final int FEAT_IR_IN = 16;
    public static final int FEAT_IR_OUT = 32;
    public static final int FEAT_RS232 = 64;
    public static final int FEAT_RS485 = 128;
    public static final int FEAT_ADC_AUDIO_IN = 256;
    public static final int FEAT_ADC_AUDIO_OUT = 512;
    public static final int FEAT_SPDIF_IN = 1024;
    public static final int FEAT_SPDIF_OUT = 2048;
    public static final int FEAT_IO_CTL = 4096;
    public static final int FEAT_KVM = 8192;
    public static final int FEAT_RS422 = 16384; // 0x4000
}
