package com.valvano.video;

/**
 * App-wide settings shared by the video layer and the UI.
 */
public class LkConfig {

    /** crc16 of the logged-in manager account (0 = nobody logged in); devices and streams of another crc are hidden. */
    public static int crc = 0;

    /** version of the account list this phone knows; devices with a newer one are hidden. */
    public static int accountVersion = 0;

    public static boolean isPad = false;

    public static boolean networkConnect = false;

    /** step of one video wall rotation: 1 turns by 90 degrees, 2 flips by 180. */
    public static int orientationI = 1;

    public static int windowWidth = 1920;

    public static int windowHeight = 1080;

    /** broadcast address of the device scans and of the matrix commands (DeviceControl.host). */
    public static String broadcastHost = "255.255.255.255";

    /** the NVR RecordActivity talks to until a scan reply names one. */
    public static String nvrHost = "192.168.1.107";

    /** multicast group of CommandMulticast. */
    public static String multicastGroup = "239.255.46.39";

    /** where FeedBackHttp posts feedback and the alive report. */
    public static String feedbackUrl = "https://www.feedback-server.example:8888/imms/feedback";

    /**
     * Whether a device with this account crc and account version may be shown to the logged-in account.
     */
    public static boolean checkAccount(int crc, int acountVersion) {
        return crc == LkConfig.crc && (LkConfig.crc == 0 || acountVersion <= accountVersion);
    }
}
