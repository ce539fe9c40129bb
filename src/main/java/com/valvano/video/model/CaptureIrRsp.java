package com.valvano.video.model;

/**
 * Result of an IR capture: [success] 1 when [irdata] holds a learned code; [type] tells other events apart.
 */
public class CaptureIrRsp {
    public int type;
    public byte[] irdata;
    public int success;
}
