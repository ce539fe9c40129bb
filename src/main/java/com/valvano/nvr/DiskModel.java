package com.valvano.nvr;

/** One disk of the NVR, as its 240000 reply lists it; sizes as the NVR reports them. */
public class DiskModel {

    public String path;
    public long size;
    public long used;
}
