package com.valvano.video.model;

import com.google.gson.Gson;

/**
 * JSON messages to multiview devices and NVRs: {"code": code, "data": the JSON of the object (a string is sent as it is)}.
 */
public class MsgCode {
    private static final Gson gson = new Gson();

    public static String addCode2(Object obj, int code) {
        BaseMsgMode msg = new BaseMsgMode();
        msg.code = code;
        msg.data = obj instanceof String ? (String) obj : gson.toJson(obj);
        return gson.toJson(msg);
    }

    public static String addCode2(int code) {
        return addCode2("", code);
    }
}
