/*
 * Holds a device identity as a byte array that is compared and hashed by content, so it can serve
 * as a map key.
 */
package com.valvano.video.command;

import java.util.Arrays;

public class DeviceMac {

    private final byte[] mac;

    public DeviceMac(byte[] mac) {
        // Arrays longer than 25 bytes are taken as a packet: bytes 20 to 25 become the first six
        // bytes and bytes 15 to 16 the last two. Shorter arrays are kept as given, without
        // copying.
        if (mac.length > 25) {
            this.mac = new byte[8];
            System.arraycopy(mac, 20, this.mac, 0, 6);
            System.arraycopy(mac, 15, this.mac, 6, 2);
        } else {
            this.mac = mac;
        }
    }

    /**
     * Six MAC bytes followed by the port in big-endian order; for example, port 9003 appends 0x23,
     * 0x2B.
     */
    public DeviceMac(byte[] mac, int port) {
        this.mac = new byte[8];
        System.arraycopy(mac, 0, this.mac, 0, 6);
        this.mac[6] = (byte) (port >> 8);
        this.mac[7] = (byte) port;
    }

    public byte[] getMac() {
        return mac.clone();
    }

    public String getMacStr() {
        return Arrays.toString(mac);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceMac deviceMac = (DeviceMac) o;

        return Arrays.equals(mac, deviceMac.mac);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mac);
    }

    @Override
    public String toString() {
        return Arrays.toString(mac);
    }
}
