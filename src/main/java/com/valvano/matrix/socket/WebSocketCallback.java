/*
 * Receiver for parsed socket messages and for connection open and close events.
 */
package com.valvano.matrix.socket;

public interface WebSocketCallback {
    void onMessage(String ip, int code, String message);

    void onClose(int code, String log, boolean b);

    void onOpen();
}
