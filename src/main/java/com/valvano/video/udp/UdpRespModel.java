package com.valvano.video.udp;

/**
 * A reply from a multiview device or an NVR: sender ip, code, JSON text or raw bytes.
 */
public class UdpRespModel {
    public String ip;
    public int code;
    public String message;
    public byte[] bytes;

    public UdpRespModel(String ip, int code, String message, byte[] bytes) {
        this.ip = ip;
        this.code = code;
        this.message = message;
        this.bytes = bytes;
    }
}
