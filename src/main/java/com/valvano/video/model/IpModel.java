package com.valvano.video.model;

/**
 * Network settings of a device.
 */
public class IpModel {
    public String ip;
    public String gate;
    public String mask;
    public String dns;
    /**
     * True when the device takes its address by DHCP.
     */
    public boolean dhcp;
}
