package com.valvano.video.model;

/**
 * TCP port on which a phone waits for the key database.
 */
public class PortMode {
    public int port;
}
