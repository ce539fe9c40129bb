/*
 * Pairs a RemoteDevice with its KeyModel list, held as playlists.
 */
package com.valvano.matrix.db

import com.valvano.matrix.model.RemoteDevice

data class RemoteWithKeys(
    val remoteDevice: RemoteDevice,
    val playlists: List<KeyModel>
)
