/*
 * Envelope that MsgCode serializes with Gson: a code and data as a string.
 */
package com.valvano.video.model;

public class BaseMsgMode {
    public int code;
    public String data;
}
