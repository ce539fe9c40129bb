/*
 * Parses response datagrams with a moving cursor: each toInt or toString call reads len bytes at
 * index and advances it. respToVideoWall reads six fields from offset 21 into a DeviceInfo,
 * creating a new one or updating a given one, and reports whether any value changed.
 */
package com.valvano.video.command;

public class CommandRespUtil {
    int index;
    byte[] data;

    public CommandRespUtil() {
        index = 20;
    }

    public DeviceInfo respToVideoWall(byte[] respBytes) {
        index = 21;
        data = respBytes;
        DeviceInfo deviceInfo = new DeviceInfo();
        respToVideoWall(respBytes, deviceInfo);
        return deviceInfo;
    }

    public boolean respToVideoWall(byte[] respBytes, DeviceInfo deviceInfo) {
        // The fields span bytes 21 to 29 (four 1-byte values, a 4-byte uid, one orientation byte),
        // hence the 30-byte minimum.
        if (respBytes.length < 30 || deviceInfo == null) return false;
        boolean isChange = false;
        index = 21;
        data = respBytes;
        int maxRaw = toInt(1);
        if (maxRaw != deviceInfo.getMaxRaw()) {
            deviceInfo.setMaxRaw(maxRaw);
            isChange = true;
        }
        int maxColumn = toInt(1);
        if (maxColumn != deviceInfo.getMaxColumn()) {
            deviceInfo.setMaxColumn(maxColumn);
            isChange = true;
        }
        int raw = toInt(1);
        if (raw != deviceInfo.getRaw()) {
            deviceInfo.setRaw(raw);
            isChange = true;
        }
        int column = toInt(1);
        if (column != deviceInfo.getColumn()) {
            deviceInfo.setColumn(column);
            isChange = true;
        }
        // Read as a signed int, so a uid whose first byte is 0x80 or more becomes a negative long.
        long uid = toInt(4);
        if (uid != deviceInfo.getUid()) {
            deviceInfo.setUid(uid);
            isChange = true;
        }
        int orientation = toInt(1);
        if (orientation != deviceInfo.getOrientation()) {
            deviceInfo.setOrientation(orientation);
            isChange = true;
        }
        return isChange;
    }

    public String toString(int len) {
        // Decodes with the platform default charset.
        String str = new String(data, index, len);
        index += len;
        return str;
    }

    /**
     * Combines big-endian unsigned bytes into an int; for example, 0x01 0x02 with len 2 gives 258.
     */
    public int toInt(int len) {
        int ret = 0;
        //big endian
        for (int i = 0; i < len; i++) {
            ret = (ret << 8) + (data[index + i] & 0xff);
        }
        index += len;
        return ret;
    }

    public byte[] toBytes(int len) {
        byte[] ret = new byte[len];
        index += len;
        return ret;
    }
}
