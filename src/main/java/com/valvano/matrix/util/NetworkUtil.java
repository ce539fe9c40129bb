/*
 * Reads device-level facts: the eth0 MAC address from sysfs, the text of a vendor version file and
 * the app's versionName. It can also poll connectivity state. The file readers share
 * ParseFileAsString and catch every failure, returning an empty array or string instead.
 */
package com.valvano.matrix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class NetworkUtil {
    /**
     * Asks ConnectivityManager for every network and appends each one's type name and connected
     * flag to a builder, with no separator between entries.
     */
    public void checkState_23orNew(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < networks.length; i++) {
            NetworkInfo nwInfo = cm.getNetworkInfo(networks[i]);
            builder.append(nwInfo.getTypeName() + " connect is "
                    + nwInfo.isConnected());
        }
    }
    /**
     * Keeps the first 17 characters, the form "AA:BB:CC:DD:EE:FF", and parses each colon-separated
     * group in base 16. byteValue wraps values above 127, so "FF" becomes -1. Any failure, such as
     * a file shorter than 17 characters, returns an empty array.
     */
    public static byte[] readEthMacAddress() {
            try {
                String s = ParseFileAsString("/sys/class/net/eth0/address");
                s = s.toUpperCase().substring(0, 17);
                String[] split = s.split(":");
                byte[] bytes = new byte[split.length];
                for (int i = 0; i < split.length; i++) {
                    bytes[i] = Integer.valueOf(split[i], 16).byteValue();
                }
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
                return new byte[0];
            }
    }
    /**
     * Returns the file contents upper-cased, including any trailing newline, or "" on failure.
     */
    public static String readEthMacIp(){
        try {
            String s = ParseFileAsString("/sys/class/net/eth0/address");
            return s.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }
    /**
     * Returns the file contents untrimmed, or "" when the file cannot be read.
     */
    public static String readVersion() {
        try {
            String s = ParseFileAsString("/vendor/app/version.txt");
            return s;
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }
    /**
     * Reads the whole file as text in 1024-character chunks; an IOException passes up to the
     * caller.
     */
    private static String ParseFileAsString(String dir) throws IOException {
        StringBuffer outSb = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(dir));
        char[] chars = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(chars)) != -1) {
            String readData = String.valueOf(chars, 0, numRead);
            outSb.append(readData);
        }
        reader.close();
        return outSb.toString();
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }


}
