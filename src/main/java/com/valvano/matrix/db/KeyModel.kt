/*
 * Room entity for one stored key in the kstore table, with its command bytes, position fields and
 * owning mac.
 */
package com.valvano.matrix.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kstore")
data class KeyModel(
    var name: String,
    var keyCode: ByteArray?,
    var rate: Int= 0,
    var seq: Int,
    @ColumnInfo(name = "remoteUid")
    var deviceId: Int,
    var groupId: String?,
    var cmdType: Int= 0,
    var xPoint: Int= 0,
    var yPoint: Int= 0,
    var dataType: Int= 0,
    var height: Int= 0,
    var mac: ByteArray?,
    var txname: String?,
    @PrimaryKey(autoGenerate = true)
    var keyId: Int = 0
) {
    /**
     * Only cmdType % 1000 counts: 1002 gives 2 and is true, 1003 is false, and negative values
     * never match.
     */
    fun isUart(): Boolean {
        return cmdType % 1000 == 1 || cmdType % 1000 == 2 || cmdType % 1000 == 4
    }
}
