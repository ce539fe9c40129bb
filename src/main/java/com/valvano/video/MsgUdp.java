/*
 * A shared UDP endpoint built from two sockets. One socket is bound to RecvPORT. It receives
 * datagrams in run() and also sends broadcasts and the synchronous sendMsg. A second, unbound
 * socket sends unicast packets from a thread pool. run() must be started on its own thread. It
 * loops until close() clears the flag or the socket closes, skips datagrams from the local IP and
 * hands copies of the rest to the one registered listener. close() clears the singleton, so the
 * next getInstance builds new sockets.
 */
package com.valvano.video;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MsgUdp implements Runnable {

    /**
     * Local port the shared socket binds to, so both incoming datagrams and broadcasts sent from
     * that socket use it.
     */
    public static final int RecvPORT = 9006;

    /**
     * Default destination port for every send overload that takes no port argument.
     */
    public static final int PORT = 9007;
    /**
     * Receive timeout in seconds; after close() clears the flag, run() can stay blocked in receive
     * for up to this long before it notices.
     */
    public static final int TIMEOUT = 3;
    private static final String TAG = "MsgUdp";

    /**
     * Created by the first getInstance call and set back to null by close().
     */
    private static MsgUdp instansce;

    private boolean mIsRecvData = true;

    /**
     * Never bound explicitly, so the system binds it to an ephemeral port on its first send;
     * close() sets it to null.
     */
    private DatagramSocket udpSocketSender = null;
    private boolean mIsRecMsg;

    private static final long TIME_OUT_THREE = 3;
    private static final long TIME_OUT_CLOSE = 30;
    /**
     * run() drops any datagram whose source address equals this, which filters out this device's
     * own broadcasts.
     */
    private String localIp = "";

    /**
     * Four core threads and a queue of 100 tasks; more threads, up to 10, start only once the
     * queue is full, and execute then throws RejectedExecutionException.
     */
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100));

    private String timeHeartIp = null;

    /**
     * Reuse-address must be set before bind to take effect. If any step throws, the exception is
     * only logged, which can leave a socket unbound or unset.
     */
    private MsgUdp() {
        try {
            mDatagramSocket = new DatagramSocket(null);
            mDatagramSocket.setBroadcast(true);
            mDatagramSocket.setSoTimeout(TIMEOUT * 1000);//设置阻塞最大超时等待时间(没有消息就解除阻塞)
            mDatagramSocket.setReuseAddress(true);
            mDatagramSocket.bind(new InetSocketAddress(RecvPORT));

            //创单独的实例进行发送
            udpSocketSender = new DatagramSocket(null);
            udpSocketSender.setBroadcast(true);
            udpSocketSender.setSoTimeout(1000);
            udpSocketSender.setReuseAddress(true);

            localIp = UdpUtil.Companion.getNativeIpAddress();
        } catch (SocketException e) {
            Log.i(TAG, "constructor socketexception", e);
        }

    }

    /**
     * Lazily creates the instance on first call; after close() it builds a new one with new
     * sockets.
     */
    public static MsgUdp getInstance() {
        if (instansce == null) {
            instansce = new MsgUdp();
        }
        return instansce;
    }

    /**
     * Sends on a pool thread to PORT. The task keeps the caller's array reference, so the bytes
     * are read when the task runs, not when it is queued.
     */
    public void sendPacket(final InetAddress inetAddress, final byte[] data, final int offset, final int size) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramPacket dataPacket = new DatagramPacket(data, offset, size, inetAddress, PORT);
                    // close() sets the sender to null, so tasks still queued at that point send
                    // nothing.
                    if (udpSocketSender != null) {
                        udpSocketSender.send(dataPacket);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "sendPacket exception", e);
                }
            }
        });

    }

    public void sendPacket(String ipAddress, byte[] data, int offset, int size) {
        sendPacket(ipAddress, data, offset, size, PORT);
    }

    public void sendPacket(String ipAddress, byte[] data, int port) {
        sendPacket(ipAddress, data, 0, data.length, port);
    }

    /**
     * Name lookup runs on the pool thread, so an unknown host is only logged, not thrown to the
     * caller.
     */
    public void sendPacket(final String ipAddress, final byte[] data, final int offset, final int size, final int port) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    DatagramPacket dataPacket = new DatagramPacket(data, offset, size, InetAddress.getByName(ipAddress), port);
                    if (udpSocketSender != null) {
                        udpSocketSender.send(dataPacket);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "sendPacket exception", e);
                }
            }
        });

    }

    /**
     * 发送广播消息
     *
     * @param data
     */
    public void sendBroadPacket(final byte[] data) {
        sendBroadPacket(data, PORT);
    }
    /**
     * Sends through the bound receive socket, which has broadcast enabled, so the packet leaves
     * from RecvPORT; the broadcast host is resolved on every call.
     */
    public void sendBroadPacket(final byte[] data, final int port) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    int length = data.length;
                    DatagramPacket dataPacket = new DatagramPacket(data, 0, length, InetAddress.getByName(LkConfig.broadcastHost), port);
                    mDatagramSocket.send(dataPacket);
                } catch (SocketException socket) {
                    Log.w(TAG, "sendPacket SocketException ", socket);
                } catch (Exception e) {
                    Log.w(TAG, "sendPacket exception", e);
                }
            }
        });

    }

    /**
     * The lookup runs on the caller's thread; on failure the error is logged and nothing is sent.
     */
    public void sendMsg(String ipAddress, String content) {
        try {
            sendMsg(InetAddress.getByName(ipAddress), content);
        } catch (UnknownHostException e) {
            Log.e(TAG, "sendMsg exception", e);
        }
    }

    /**
     * Unlike the other senders, this sends synchronously on the caller's thread through the
     * receive socket; text is encoded with the platform default charset.
     */
    public void sendMsg(String ipAddress, String content, int port) {
        try {
            Log.i(TAG, "sendMsg " + content);
            byte[] bytes = content.getBytes();
            DatagramPacket dataPacket = new DatagramPacket(bytes, 0, bytes.length, InetAddress.getByName(ipAddress), port);
            mDatagramSocket.send(dataPacket);
        } catch (UnknownHostException e) {
            Log.e(TAG, "sendMsg exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes with the platform default charset and queues the send to PORT on the pool.
     */
    private void sendMsg(InetAddress inetAddress, String content) {
        byte[] bytes = content.getBytes();
        sendPacket(inetAddress, content.getBytes(), 0, bytes.length);
    }

    /**
     * The receive socket is not closed here; run() closes it once it sees the cleared flag, within
     * TIMEOUT seconds.
     */
    public void close() {
        mIsRecvData = false;

        if (udpSocketSender != null && !udpSocketSender.isClosed()) {
            udpSocketSender.close();
            udpSocketSender = null;
        }

        threadPoolExecutor.shutdown();
        Log.i(TAG, "close");
        instansce = null;
    }

    DatagramSocket mDatagramSocket;

    /**
     * Reuses one 40 KiB buffer for every receive, and the datagram length field caps how much is
     * stored. A receive timeout is an IOException, so the empty catch lets the loop recheck the
     * flag about every three seconds.
     */
    @Override
    public void run() {
        Log.i(TAG, "start ");
        byte[] data = new byte[1024 * 40];
        while (mIsRecvData && !mDatagramSocket.isClosed()) {
            try {
                if (mDatagramSocket == null) {

                    return;
                }
                DatagramPacket dataPacket = new DatagramPacket(data, data.length);
                mDatagramSocket.receive(dataPacket);
                int length = dataPacket.getLength();
                if (length > 0) {
                    String ip = dataPacket.getAddress().getHostAddress();

                    if (localIp.equals(ip)) {
                        continue;
                    }
                    if (mOnRecvMsg != null) {
                        // The buffer is overwritten by the next receive, so the listener gets its
                        // own copy trimmed to the packet length.
                        mOnRecvMsg.onRecvMsg(Arrays.copyOfRange(dataPacket.getData(), 0, length), ip);
                    }
                } else {
                    Log.i(TAG, "receive msg length 0");
                }
            } catch (IOException e) {
            }
        }
        // Closes the receive socket from this thread once the loop ends.
        if (mDatagramSocket != null) {
            mDatagramSocket.close();
        }

    }


    private OnRecvMsg mOnRecvMsg;

    /**
     * Only one listener is held; a second call replaces the first.
     */
    public void setOnRecvMsgListener(OnRecvMsg recvMsg) {
        mOnRecvMsg = recvMsg;
    }

    public interface OnRecvMsg {
        void onRecvMsg(byte[] data, String ip);
    }

}
