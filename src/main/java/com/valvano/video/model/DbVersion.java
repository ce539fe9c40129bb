package com.valvano.video.model;

/**
 * The key database a phone offers to the others: its md5, size and time of the last change.
 */
public class DbVersion {
    /**
     * A received file whose md5 differs from this one is refused with "md5 error".
     */
    public String md5;
    public long size;
    public long time;
}
