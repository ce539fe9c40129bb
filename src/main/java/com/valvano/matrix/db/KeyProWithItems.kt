/*
 * Result type pairing each KeyProModel with the KeyModel rows linked to it through the keyItems
 * junction rows.
 */
package com.valvano.matrix.db

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

class KeyProWithItems(
    @Embedded val keyPro: KeyProModel,
    @Relation(entityColumn = "keyId", parentColumn = "proId",associateBy = Junction(KeyItemMode::class))
    val keys: MutableList<KeyModel>
)
