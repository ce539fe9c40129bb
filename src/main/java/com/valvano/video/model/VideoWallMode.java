package com.valvano.video.model;

/**
 * Video wall settings of one RX, from the reply to cmd 166: [21] maxRow, [22] maxColumn, [23] row, [24] column,
 * [25..28] group (uid, big-endian), [29] orientation, [30] preview status.
 */
public class VideoWallMode {
    public int maxRow;
    public int maxColumn;
    public int row;
    public int column;
    public int groupid;
    public int orientation;
    public int previewStatus;

    public VideoWallMode(byte[] data) {
        if (data.length < 31) {
            return;
        }
        maxRow = data[21] & 0xff;
        maxColumn = data[22] & 0xff;
        row = data[23] & 0xff;
        column = data[24] & 0xff;
        for (int i = 25; i < 29; i++) {
            groupid = (groupid << 8) + (data[i] & 0xff);
        }
        orientation = data[29] & 0xff;
        previewStatus = data[30] & 0xff;
    }
}
