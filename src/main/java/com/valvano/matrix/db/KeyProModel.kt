package com.valvano.matrix.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A proId of 0 lets Room assign the key on insert.
 */
@Entity
class KeyProModel(
    var name: String,
    var seq: Int,
    @PrimaryKey(autoGenerate = true)
    var proId: Int = 0
)
