/*
 * Checks that text is a dotted-quad IPv4 address; it returns true for anything that is not.
 */
package com.valvano.video.util;

public class IpUtil {
    /** True when [ip] is not a dotted IPv4 address (four numbers 0..255). */
    public static boolean isInvaliIp(String ip) {
        if (ip == null) {
            return true;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
        // rejected instead of passing as four.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return true;
        }
        for (String part : parts) {
            // The length and digit checks run first, so parseInt never sees text it would reject.
            if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(Character::isDigit)
                    || Integer.parseInt(part) > 255) {
                return true;
            }
        }
        return false;
    }
}
