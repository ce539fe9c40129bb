/*
 * Plain holder wrapping a single long time value.
 */
package com.valvano.nvr.model;

public class SystemTimeMode {

    public long time;
}
