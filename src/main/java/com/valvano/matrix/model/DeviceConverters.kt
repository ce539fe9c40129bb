/*
 * Room type converters that pack a list of 6-byte MAC addresses into one flat byte array and split
 * it back.
 */
package com.valvano.matrix.model

import androidx.room.TypeConverter

class DeviceConverters() {
    @TypeConverter
    fun conversMac(mac: List<ByteArray>?): ByteArray? {
        // A null or empty list is stored as null.
        if (mac.isNullOrEmpty())
            return null
        val bytes = ByteArray(mac.size * 6)
        // Each entry must have at least 6 bytes. For example, with two MACs, index 7 reads
        // mac[1][1].
        for (i in bytes.indices) {
            val j = i / 6
            bytes[i] = mac[j][i % 6]
        }
        return bytes
    }

    @TypeConverter
    fun conversMac2(mac: ByteArray?): List<ByteArray>? {
        // Any trailing bytes past the last full group of 6 are dropped, so 14 bytes give two
        // entries.
        if (mac==null || mac.size < 6) {
            return null
        }
        val data = ArrayList<ByteArray>()
        var i = 0
        while (i + 6 <= mac.size) {
            val bytes = ByteArray(6)
            for (j in 0..5) {
                bytes[j] = mac[i + j]
            }
            data.add(bytes)
            i += 6
        }
        return data
    }


}
