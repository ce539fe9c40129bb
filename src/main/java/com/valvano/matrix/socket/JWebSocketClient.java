/*
 * Wraps a WebSocket client connection that turns each incoming JSON text into a code and data pair
 * for a WebSocketCallback, tagged with the server URI. After open, a watchdog on the main looper
 * runs every second and checks whether anything arrived in the last five seconds. If nothing did,
 * it closes the socket and reports a timeout to the callback. Messages that arrive while no
 * callback is set are discarded.
 */
package com.valvano.matrix.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.valvano.video.MsgInterface;
import com.valvano.video.model.BaseMsgMode;

import java.net.URI;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient implements MsgInterface {
    Gson gson = new Gson();
    private WebSocketCallback callback;
    /**
     * Time of the last open or message, in milliseconds; checkHeart measures idleness against it.
     */
    long lastTime = 0;
    Handler handler = new Handler(Looper.getMainLooper());

    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {

    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.e("JWebSocketClient", "onOpen()");
        lastTime = System.currentTimeMillis();
        // Resets the idle clock and restarts the one-second watchdog, first removing any pending
        // run so only one chain is ever scheduled.
        handler.removeCallbacks(heartAction);
        handler.postDelayed(heartAction, 1000);
        if (callback != null) {
            callback.onOpen();
        }
    }

    @Override
    public void onMessage(String s) {
        lastTime = System.currentTimeMillis();
        if (callback != null) {
            // Texts of five characters or fewer are ignored before parsing, and parse failures are
            // only logged.
            if (s.length() > 5) {
                Log.e("JWebSocketClient", " onMessage()" + s);
                try {
                    BaseMsgMode mode = gson.fromJson(s, BaseMsgMode.class);
                    callback.onMessage(getURI().toString(), mode.code, mode.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void checkHeart() {
        handler.removeCallbacks(heartAction);
        long crtTime = System.currentTimeMillis();
        // Example: last message at 10000 ms and a check at 15001 gives 5001 > 5000, so it times
        // out and reports code -100; otherwise the check reschedules itself.
        if (crtTime - lastTime > 5000) {
            close();
            Log.e("JWebSocketClient", "onClose() time out -****-");
            if (callback != null) {
                callback.onClose(-100, "time out", true);
            }
        } else {
            handler.postDelayed(heartAction, 1000);
        }
    }

    Runnable heartAction = this::checkHeart;

    @Override
    public void onClose(int i, String s, boolean b) {
        Log.e("JWebSocketClient", getURI().toString() + "  onClose()" + i + "-****-" + b);
    }

    @Override
    public void onError(Exception e) {
        Log.e("JWebSocketClient", "onError()" + e);
    }

    @Override
    public void sendText(String msg, int code) {
    }
    @Override
    public void sendText(String msg) {
        if (isOpen()) {
            Log.e("JWebSocketClient", "socket send :" + msg);
            send(msg);
        }
    }

    @Override
    public void sendText(String ip, String msg) {
    }

    @Override
    public void stop() {
        // Cancels the watchdog first so it cannot report a timeout after a deliberate close.
        handler.removeCallbacks(heartAction);
        close();
    }

    public void setCallback(WebSocketCallback webSocketCallback) {
        this.callback = webSocketCallback;
    }

}
