/*
 * Builds character sets. getChars returns a new array of the 62 letters and digits: A to Z, then a
 * to z, then 0 to 9. getIpChars returns the digits and the dot.
 */
package com.valvano.matrix.util

class CharUtil {
    fun getChars():CharArray {
        // Sized exactly for the three ranges, so the k checks never skip a character.
        val chars = CharArray(26 + 26 + 10)
        var k = 0
        var i = 'A'.toInt()
        var f = i.toChar()
        while (f <= 'Z') {
            chars[k++] = f
            i++
            f = i.toChar()
        }
         i = 'a'.toInt()
         f = i.toChar()
        while (f <= 'z') {
            if (k < chars.size) {
                chars[k++] = f
            }
            i++
            f = i.toChar()
        }
        i = '0'.toInt()
        f = i.toChar()
        while (f <= '9') {
            if (k < chars.size) {
                chars[k++] = f
            }
            i++
            f = i.toChar()
        }
        return chars;
    }

    companion object {
        private val ipChar = charArrayOf('0','1','2','3','4','5','6','7','8','9','.')

        fun getIpChars(): CharArray {
            return ipChar;
        }
    }
}
