package com.valvano.video.util;

/**
 * CRC-16/MODBUS (poly 0xA001 reflected, init 0xFFFF), 0..65535.
 */
public class Crc16Util {
    public static int getCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
