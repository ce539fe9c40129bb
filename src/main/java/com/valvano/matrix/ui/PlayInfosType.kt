/*
 * Gson type token that carries the generic List<PlayerInfo> type for deserialization.
 */
package com.valvano.matrix.ui

import com.google.gson.reflect.TypeToken
import com.valvano.video.model.PlayerInfo

class PlayInfosType internal constructor() :
    TypeToken<List<PlayerInfo>>() {

}
