package com.valvano.video.util;

import android.util.Log;

import java.net.InetAddress;

/**
 * Checks in the background whether an address answers (ICMP echo or TCP port 7).
 */
public class PingUtils {
    private static final String TAG = "PingUtils";

    public void start(String ip) {
        if (ip == null || ip.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                boolean reachable = InetAddress.getByName(ip).isReachable(1000);
                Log.i(TAG, ip + " reachable:" + reachable);
            } catch (Exception e) {
                Log.w(TAG, "ping " + ip, e);
            }
        }).start();
    }
}
