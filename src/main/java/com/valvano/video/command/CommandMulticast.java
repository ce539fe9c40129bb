/*
 * Listens on a multicast group and sends to it. start() runs a background thread that joins the
 * group from LkConfig on MULTICAST_PORT and passes each datagram from another host to the
 * callback. After joining, the thread opens a second group socket for outgoing sends. sendTime and
 * recvTime track whether replies follow sends, and isConnect() reads them. stop() closes the send
 * socket and clears isRun; the receiver thread then leaves the group and closes its own socket.
 */
package com.valvano.video.command;

import com.valvano.video.LkConfig;
import com.valvano.video.MsgUdp;
import com.valvano.video.UdpUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class CommandMulticast {

    /**
     * Port the listening socket binds to; SEND_PORT is the destination used by send(byte[]).
     */
    public static int MULTICAST_PORT = 9199;
    private static final int SEND_PORT = 9003;


    private MulticastSocket multicastSocket = null;
    private MulticastSocket sendSocket = null;
    public boolean isRun = true;
    InetAddress udpAddress;
    InetAddress inetAddress;

    private static final String TAG = "CommandUdp";
    private MsgUdp.OnRecvMsg mCallback;
    /**
     * Counts 100 ms receive timeouts since the last datagram from another host.
     */
    int timeOutCount = 0;

    /**
     * Time of the first send after the last accepted datagram; zero means no send is waiting for a
     * reply.
     */
    public long sendTime = 0;
    public long recvTime = 0;
    public long startTime = 0;

    public void start() {
        // Restarts with the callback from the previous start; before any start it is null, and
        // datagrams are then ignored.
        start(mCallback);
    }

    public void start(MsgUdp.OnRecvMsg callback) {

        isRun = true;
        timeOutCount = 0;
        mCallback = callback;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An unresolvable group address ends the thread with an exception before any
                    // socket is opened.
                    inetAddress = InetAddress.getByName(LkConfig.multicastGroup);
                } catch (UnknownHostException e) {
                    throw new RuntimeException(e);
                }
                //创建一个发现服务器端存在
                try {
                    System.out.println("udp socket start");
                    multicastSocket = new MulticastSocket(MULTICAST_PORT);
                    // 表示设置使用该数据包的最大跳数
                    multicastSocket.setTimeToLive(10);
                    // receive() blocks for at most 100 ms, so the loop rechecks isRun at that
                    // rate.
                    multicastSocket.setSoTimeout(100);
                    //监听组播
                    multicastSocket.joinGroup(inetAddress);

                    recvTime = System.currentTimeMillis();
                    // Created only after the listener has joined; if joining fails, the thread
                    // returns first, sendSocket stays null and isConnect() reports false.
                    createSendSocket();

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Datagrams longer than 40 KiB are truncated to fit this buffer.
                byte[] buf = new byte[1024 * 40];

                String udpIp = UdpUtil.Companion.getNativeIpAddress();

                DatagramPacket recv = new DatagramPacket(buf, buf.length, inetAddress, MULTICAST_PORT);
                while (isRun) {
                    try {
                        multicastSocket.receive(recv);
                        String addr = recv.getAddress().getHostAddress();
                        byte[] respBytes = Arrays.copyOfRange(recv.getData(), 0, recv.getLength());
                        // 忽略本机发出的报文
                        if (udpIp != null && !udpIp.equals(addr)) {

                            // Only datagrams whose source differs from this device's own address
                            // count, and a null local address makes every datagram ignored. Each
                            // accepted datagram resets the timeout count and the pending send
                            // time.
                            timeOutCount = 0;
                            sendTime = 0;
                            recvTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onRecvMsg(respBytes, addr);
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // An idle interval, not an error.
                        timeOutCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //退出监听组播
                if (multicastSocket != null) {
                    try {
                        multicastSocket.leaveGroup(inetAddress);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    multicastSocket.close();
                    System.out.println("socket close");
                }

            }
        }).start();
    }

    /**
     * The receiver thread stops after its current receive times out, within about 100 ms, and then
     * leaves the group and closes its socket.
     */
    public synchronized void stop() {
        timeOutCount = 0;
        try {
            if (sendSocket != null && !sendSocket.isClosed()) {
                System.out.println("sendSocket colse");
                sendSocket.leaveGroup(inetAddress);
                sendSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isRun = false;
    }


    private void createSendSocket() {
        try {
            // Separate socket on port 9999 that joins the same group; send(byte[]) sends through
            // it.
            sendSocket = new MulticastSocket(9999);
            // 表示设置使用该数据包的最大跳数
            sendSocket.setTimeToLive(10);
            sendSocket.setSoTimeout(1000);
            sendSocket.joinGroup(inetAddress);
            System.out.println("sendSocket join");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * False if the send socket was never created; otherwise true while no send is pending or the
     * pending send is under 3 s old. Example: a send at t=0 with no reply turns this false at
     * t=3000 ms, until a datagram arrives and resets sendTime.
     */
    public boolean isConnect() {
        if (sendSocket == null) return false;
        if (sendTime == 0) return true;
        if (System.currentTimeMillis() - sendTime < 3000) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sends to the group on SEND_PORT. Only the first send since the last reply stamps sendTime,
     * and it does so even when sendSocket is null.
     */
    public void send(byte[] data) {
        DatagramPacket send = new DatagramPacket(data, data.length, inetAddress, SEND_PORT);
        try {
            if (sendTime == 0) {
                sendTime = System.currentTimeMillis();
            }
            if (sendSocket != null) {
                sendSocket.send(send);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void send(byte[] data, InetAddress address) {
    }

    /**
     * Sends through the listening socket to the group on the given port; nothing is sent or
     * stamped before that socket exists, and an IOException is not reported.
     */
    public void send(byte[] data, int port) {
        DatagramPacket send = new DatagramPacket(data, data.length, inetAddress, port);
        try {
            if (multicastSocket != null) {
                if (sendTime == 0) {
                    sendTime = System.currentTimeMillis();
                }
                multicastSocket.send(send);
            }
        } catch (IOException e) {
        }
    }
}
