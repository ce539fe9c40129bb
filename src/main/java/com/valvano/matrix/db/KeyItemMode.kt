/*
 * Junction rows linking keys to profiles; the composite key forbids duplicate pairs.
 */
package com.valvano.matrix.db

import androidx.room.Entity

@Entity(primaryKeys = ["keyId", "proId"], tableName = "keyItems")
class KeyItemMode constructor(
    var keyId: Int,
    var proId: Int
) {
}
