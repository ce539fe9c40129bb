/*
 * Converts a MAC between a six-byte array and bracketed, comma-separated text like
 * contentToString's, returning null for short or unparsable input.
 */
package com.valvano.nvr.model

class MacConverters {
    fun conversMac(mac: String?): ByteArray? {
        if (mac == null || mac.isEmpty() || mac.length < 2)
            return null
        // This drops the first and last characters, so "[-1, 2, 3, 4, 5, 6]" splits into six
        // numbers, and toByte keeps each number's low eight bits.
        var mac2 = mac.substring(1, mac.length - 1)
        val strmac = mac2.split(", ")
        if (strmac.size < 6)
            return null
        try {
            val amac = ByteArray(6)
            for (i in 0..5) {
                amac[i] = strmac[i].toInt().toByte()
            }
            return amac
        } catch (e: Exception) {
            return null
        }
    }

    fun conversMac2(mac: ByteArray?): String? {
        if (mac == null || mac.size < 6)
            return null
        return mac.contentToString()
    }

}
