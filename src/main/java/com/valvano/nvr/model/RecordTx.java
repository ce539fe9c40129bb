/*
 * Plain holder tying a group id and a name to a MAC string.
 */
package com.valvano.nvr.model;

public class RecordTx {

    public int groupId;
    public String name;
    public String mac;
}
