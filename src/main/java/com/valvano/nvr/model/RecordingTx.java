/*
 * Mutable record of one recording source whose equality compares only the MAC byte contents, so
 * time, name and group are ignored.
 */
package com.valvano.nvr.model;

import java.util.Arrays;

public class RecordingTx {

    public byte[] mac;
    public long startTime;
    public long duration;
    public String name;
    public int groupId;

    @Override
    public boolean equals(final Object obj) {
        if(obj == this){
            return true;
        }
        if(!(obj instanceof RecordingTx)){
            return false;
        }
        return Arrays.equals(((RecordingTx) obj).mac, mac);
    }
}
