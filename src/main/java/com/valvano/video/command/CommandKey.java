/*
 * Value key pairing a MAC byte array with a command id. Equality needs both to match, while
 * hashCode uses only the MAC. The constructor keeps the passed array itself, so later changes to
 * that array change the key.
 */
package com.valvano.video.command;

import java.util.Arrays;

public class CommandKey {
    private final byte[] mac;
    private final int cmdId;

    public CommandKey(byte[] mac, int cmdId) {
        this.mac = mac;
        this.cmdId = cmdId;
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

        CommandKey that = (CommandKey) o;

        if (cmdId != that.cmdId) return false;
        return Arrays.equals(mac, that.mac);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mac);
    }
}
