/*
 * Runs a WebSocket server that greets each new client with the current DeviceInfo. It parses each
 * JSON text message into a code and data pair and forwards it to a WebSocketCallback, keyed by the
 * sender's host. Once started, it sets a connection-lost check, marks isStart, and launches a
 * background thread. That thread sends LkConfig.crc as text to every open connection once a second
 * until isStart turns false. An error with no connection attached clears isStart and so ends that
 * loop.
 */
package com.valvano.matrix.socket;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.valvano.video.LkConfig;
import com.valvano.video.command.DeviceInfo;
import com.valvano.video.model.BaseMsgMode;
import com.valvano.video.model.MsgCode;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collection;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class SocketServer extends WebSocketServer {

    /**
     * Default port; only the int constructor overwrites it.
     */
    public int mPort = 9000;
    public DeviceInfo deviceInfo;
    public WebSocketCallback callback;

    public boolean isStart = false;

    public SocketServer(InetSocketAddress address) {
        super(address);
    }

    public SocketServer(int port) throws UnknownHostException {
        super(new InetSocketAddress(port));
        mPort = port;
        System.out.println("rxpro start socketserver:" + port);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake clientHandshake) {
        Log.e("SocketServer", conn.getRemoteSocketAddress() + " entered the room!" + deviceInfo);
        // A client that connects before deviceInfo is set gets no greeting.
        if (deviceInfo != null) {
            conn.send(MsgCode.addCode2(deviceInfo, 100006));
        }
    }

    @Override
    public void onWebsocketClosing(WebSocket ws, int code, String reason, boolean remote) {
        super.onWebsocketClosing(ws, code, reason, remote);
    }

    @Override
    public void onClose(WebSocket conn, int i, String s, boolean b) {
        Log.e("SocketServer", conn + " has left the room!");
    }

    @Override
    public void onMessage(WebSocket conn, String s) {
        Log.e("SocketServer", "onMessage:" + conn.getRemoteSocketAddress() + ": " + s);
        if (callback != null) {
            try {
                BaseMsgMode baseMsgMode = new Gson().fromJson(s, BaseMsgMode.class);
                // The callback's first argument is the client's host string rather than a full
                // socket address.
                callback.onMessage(conn.getRemoteSocketAddress().getHostString(), baseMsgMode.code, baseMsgMode.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        Log.e("SocketServer", "websocket error");
        if (conn == null) {
            isStart = false;
        }
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        // Interval in seconds at which the library checks for and drops unresponsive clients.
        setConnectionLostTimeout(100);
        isStart = true;
        broadCastPort();
        heartBeat2();
    }

    private void broadCastPort() {
    }

    Handler handler = new Handler();

    public void setVolum() {
    }

    Runnable heartAction = this::heartBeat;

    private void heartBeat2() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isStart) {
                    sendText("" + LkConfig.crc);
                    SystemClock.sleep(1000);
                }
            }
        }.start();
    }

    private void heartBeat() {
        sendText("" + LkConfig.crc);
        handler.postDelayed(heartAction, 1000);
    }

    public void sendText(String msg) {
        // Closed connections are skipped; a send that throws ends the pass, and the exception is
        // discarded.
        Collection<WebSocket> connections = getConnections();
        try {
            for (WebSocket webSocket : connections) {
                if (webSocket.isOpen()) {
                    webSocket.send(msg);
                }
            }
        } catch (Exception e) {
        }
    }
}
