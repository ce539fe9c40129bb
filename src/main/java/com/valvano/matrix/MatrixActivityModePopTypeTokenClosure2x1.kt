package com.valvano.matrix

import com.google.gson.reflect.TypeToken
import com.valvano.video.model.PlayerInfo

class MatrixActivityModePopTypeTokenClosure2x1 internal constructor() : TypeToken<List<PlayerInfo?>?>() {
}
