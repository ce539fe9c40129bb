package com.valvano.matrix.model;

public class PlayinfoResp {
    public int code;
    public String data;
}
