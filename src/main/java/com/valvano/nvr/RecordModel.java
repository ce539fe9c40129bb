package com.valvano.nvr;

/**
 * One recording on the NVR, as its 230000 reply lists it: fileName ("storage/" and the recording's root path) is the
 * folder of its config.txt on the NVR's HTTP server; times are epoch milliseconds, duration 0 when unknown.
 */
public class RecordModel {

    public String fileName;
    public long startTime;
    public long endTime;
    public long duration;

    /** The recording's cover picture, kept beside its config.txt. */
    public String getCoverPaht(String ip) {
        return "http://" + ip + ":8080/" + fileName + "/cover.jpg";
    }
}
