package com.valvano.video.command;

public class DeviceType {
//enum 0=RX, 1=TX, 10=MultiView, 20=VideoWall
    //0 表示Rx ，1标识Tx
    public static final int TYPE_RX = 0;
    /**
     * These are plain int codes compared by value, not an enum.
     */
    public static final int TYPE_TX = 1;
    public static final int TYPE_MULTIVIEW = 10;
    public static final int TYPE_VIDEOWALL = 20;
}
