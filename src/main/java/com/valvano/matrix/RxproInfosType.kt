/*
 * Gson TypeToken that keeps List<PlayerInfo?>? at runtime so deserialized lists keep their element
 * type.
 */
package com.valvano.matrix

import com.google.gson.reflect.TypeToken
import com.valvano.video.model.PlayerInfo

class RxproInfosType internal constructor() : TypeToken<List<PlayerInfo?>?>() {
}
