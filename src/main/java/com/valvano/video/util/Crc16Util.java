package com.valvano.video.util;

/**
 * CRC-16/ARC (poly 0xA001 reflected, init 0), 0..65535: no account (empty input) gives 0, as LkConfig.crc means.
 */
public class Crc16Util {
    public static int getCrc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
