/*
 * Converts between byte arrays and hex text in which every byte takes two hex digits followed by a
 * separator character.
 */
package com.valvano.matrix.util;

public class StringUtil {

    /**
     * Reads the input as three-character groups, two digits plus a separator, giving (length+2)/3
     * bytes. "0A 1F" has length 5, which gives 2 bytes: 0x0A and 0x1F. A final lone digit becomes
     * a byte on its own, so "0A F" gives 0x0A, 0x0F. Only the first character of each group is
     * checked, and a failed check returns null.
     */
    public static byte[] hexStringToByteArray(String s) {
        if (s == null || s.length() == 0)
            return null;
        s = s.trim();
        char[] cArray = s.toCharArray();
        byte[] esd;
        int length = cArray.length;
        esd = new byte[(length + 2) / 3];
        for (int i = 0; i < length; i = i + 3) {
            int index = i / 3;
            if (index >= esd.length) {
                break;
            }
            if(!isHex(cArray[i])){
                return null;
            }
            if (i + 1 < length) {
                esd[index] = (byte) ((Character.digit(cArray[i], 16) << 4) + Character.digit(cArray[i + 1], 16));
            } else {
                esd[index] = (byte) Character.digit(cArray[i], 16);
            }
        }
        return esd;
    }
    /**
     * A space also passes this check.
     */
    private static boolean isHex( int ch) {
        if ('0' <= ch && ch <= '9') {
            return true;
        }
        if ('a' <= ch && ch <= 'f' ) {
            return true;
        }
        if ('A' <= ch && ch <= 'F' ) {
            return true;
        }
        if('\u0020' == ch){
            return true;
        }
        return false;
    }
    /**
     * Masking with 0xFF keeps negative bytes to two digits; for example {0x0A, (byte) 0xFF}
     * becomes "0a ff " with a trailing space.
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp).append(" ");
        }
        return sb.toString();
    }

}
