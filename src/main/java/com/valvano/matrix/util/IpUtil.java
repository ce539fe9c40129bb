package com.valvano.matrix.util;

/** IP helpers of the device editors; the IPv4 check is com.valvano.video.util.IpUtil's. */
public class IpUtil extends com.valvano.video.util.IpUtil {
    /** "a.b.c.d" in the order DeviceInfo keeps an IP: last octet first. */
    public static byte[] toByteArr(String ip) {
        String[] parts = ip.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[3 - i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }
}
