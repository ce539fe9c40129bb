package com.valvano.video;

/**
 * Sends text messages to one multiview device (over UDP or a websocket).
 */
public interface MsgInterface {

    void sendText(String text);

    void sendText(String text, int code);

    void sendText(String ip, String text);

    void stop();
}
