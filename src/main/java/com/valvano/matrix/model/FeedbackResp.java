/*
 * Plain data holder pairing a numeric code with a message string.
 */
package com.valvano.matrix.model;

public class FeedbackResp {
    public int code;
    public String msg;
}
