/*
 * Runs one receive thread per start(). The thread binds a reusable broadcast socket to RECV_PORT
 * with a 100 ms timeout, publishes it in socket, and hands a copy of every datagram not sent from
 * this phone's own address to the callback. send() uses the same socket, so replies come back to
 * the port it listens on, and it does nothing before the socket is bound. sendTime and recvTime
 * track the exchange: isConnect reports loss when a send stays unanswered for three seconds.
 */
package com.valvano.video;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * UDP transport of the matrix commands: listens on the reply port the commands name (9199) and sends to the
 * devices' command port, to one device or to the broadcast address.
 */
public class CommandUdp {

    public static int RECV_PORT = 9199;
    private static final int SEND_PORT = 9003;

    /**
     * Written by the receive thread and read by send, stop and isConnect on other threads.
     */
    private volatile DatagramSocket socket = null;
    public boolean isRun = true;

    private static final String TAG = "CommandUdp";
    int timeOutCount = 0;

    /**
     * Time of the first send still unanswered, 0 when none; each foreign datagram resets it.
     * Example: sends at 1000 and 2000 ms keep 1000, and without a reply isConnect turns false at
     * 4000.
     */
    public long sendTime = 0;
    public long recvTime = 0;
    public long startTime = 0;

    public void start(MsgUdp.OnRecvMsg callback) {
        isRun = true;
        timeOutCount = 0;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket recvSocket;
                try {
                    System.out.println("udp socket start");
                    // Created unbound because address reuse must be set before bind.
                    recvSocket = new DatagramSocket(null);
                    recvSocket.setReuseAddress(true);
                    recvSocket.setBroadcast(true);
                    recvSocket.setSoTimeout(100);
                    recvSocket.bind(new InetSocketAddress(RECV_PORT));
                    socket = recvSocket;
                    recvTime = System.currentTimeMillis();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                byte[] buf = new byte[1024 * 40];
                String udpIp = UdpUtil.Companion.getNativeIpAddress();
                DatagramPacket recv = new DatagramPacket(buf, buf.length);
                while (isRun && !recvSocket.isClosed()) {
                    try {
                        // receive() shrinks the length to the last datagram, so it is restored
                        // before each call; datagrams longer than 40 KB are cut.
                        recv.setLength(buf.length);
                        recvSocket.receive(recv);
                        String addr = recv.getAddress().getHostAddress();
                        byte[] respBytes = Arrays.copyOfRange(recv.getData(), 0, recv.getLength());
                        // 忽略本机发出的报文
                        if (!udpIp.equals(addr)) {
                            timeOutCount = 0;
                            sendTime = 0;
                            recvTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onRecvMsg(respBytes, addr);
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        timeOutCount++;
                    } catch (Exception e) {
                        if (isRun) {
                            e.printStackTrace();
                        }
                    }
                }
                recvSocket.close();
                System.out.println("socket close");
            }
        }).start();
    }

    public synchronized void stop() {
        timeOutCount = 0;
        isRun = false;
        if (socket != null) {
            socket.close();
        }
    }

    public boolean isConnect() {
        if (socket == null || socket.isClosed()) return false;
        if (sendTime == 0) return true;
        return System.currentTimeMillis() - sendTime < 3000;
    }

    public void send(byte[] data, String ip) {
        DatagramSocket sendSocket = socket;
        if (sendSocket == null || sendSocket.isClosed()) {
            return;
        }
        try {
            DatagramPacket send = new DatagramPacket(data, data.length, InetAddress.getByName(ip), SEND_PORT);
            if (sendTime == 0) {
                sendTime = System.currentTimeMillis();
            }
            sendSocket.send(send);
        } catch (IOException e) {
            if (!sendSocket.isClosed()) {
                e.printStackTrace();
            }
        }
    }
}
