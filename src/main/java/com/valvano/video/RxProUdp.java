/*
 * A text layer over MsgUdp. It broadcasts strings as UTF-8 to PORT, sends unicast text, and turns
 * received bytes back into strings for a caller's listener. Creating the singleton starts MsgUdp's
 * receive loop on a new thread. stop() only mutes delivery, while close() also shuts MsgUdp down
 * and clears both singletons.
 */
package com.valvano.video;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class RxProUdp implements MsgInterface {

  static RxProUdp instance;
  String localIp;
  InetAddress inetAddress;
  /**
   * Checked for each received datagram; stop() and close() set it false, and nothing in this class
   * sets it back to true.
   */
  boolean isRun = true;//是否后台接收消息
  public interface OnRecvMsg {
    void onRecvMsg(String msg, String ip);
  }

  public void send(String msg) {
    byte[] mBuffer = msg.getBytes(StandardCharsets.UTF_8);
    MsgUdp.getInstance().sendBroadPacket(mBuffer);
  }

  public void startRecv(OnRecvMsg onRecvMsg){

    MsgUdp.getInstance().setOnRecvMsgListener(new MsgUdp.OnRecvMsg() {
      @Override
      public void onRecvMsg(byte[] data, String ip) {
        if (isRun) {
          // Decoded with the platform default charset, while send encodes with UTF-8.
          String msg = new String(data, 0, data.length);
          onRecvMsg.onRecvMsg(msg, ip);
        }
      }
    });
  }

  @Override public void sendText(String text) {
    send(text);
  }

  @Override public void sendText(String ip, String text) {
    MsgUdp.getInstance().sendMsg(ip, text);
  }

  @Override public void sendText(String ip, int udpPort) {

  }

  @Override public void stop() {
    isRun = false;
  }

  public void close() {
    isRun = false;
    instance = null;
    MsgUdp.getInstance().close();
  }

  public void scan() {
    send("scan");
  }

  private RxProUdp() {
    localIp = UdpUtil.Companion.getNativeIpAddress();
    // Starts the blocking receive loop of the shared MsgUdp; received data reaches a listener only
    // after startRecv.
    new Thread(MsgUdp.getInstance()).start();
  }

  public static RxProUdp getInstance() {
    if (instance == null) {
      instance = new RxProUdp();
    }
    return instance;
  }
}
