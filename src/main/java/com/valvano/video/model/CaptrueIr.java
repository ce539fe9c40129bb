package com.valvano.video.model;

/**
 * Request to a multiview device to learn IR for [second] seconds, keeping at most [size] bytes.
 */
public class CaptrueIr {
    public int second;
    public int size;

    public CaptrueIr(int second) {
        this.second = second;
    }
}
