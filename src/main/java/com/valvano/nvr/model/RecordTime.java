/*
 * Plain holder pairing a start time and duration with a raw byte-array MAC.
 */
package com.valvano.nvr.model;

public class RecordTime {

    public long startTime;
    public long duration;
    public byte[] mac;
}
