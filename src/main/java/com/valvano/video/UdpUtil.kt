/*
 * Walks the network interfaces in the order the system lists them and returns the first IPv4
 * address found; CommandUdp compares senders against it to skip its own datagrams.
 */
package com.valvano.video

import java.net.Inet4Address
import java.net.NetworkInterface

class UdpUtil {
    companion object {
        /**
         * IPv4 address of the first interface that is up and not loopback, "" when there is none.
         */
        fun getNativeIpAddress(): String {
            try {
                for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                    if (!networkInterface.isUp || networkInterface.isLoopback) {
                        continue
                    }
                    for (address in networkInterface.inetAddresses) {
                        if (address is Inet4Address) {
                            // A null host address moves on to the next address.
                            return address.hostAddress ?: continue
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }
    }
}
