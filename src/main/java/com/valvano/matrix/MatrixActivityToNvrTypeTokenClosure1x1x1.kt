package com.valvano.matrix

import com.google.gson.reflect.TypeToken
import com.valvano.nvr.DiskModel

class MatrixActivityToNvrTypeTokenClosure1x1x1 internal constructor() : TypeToken<List<DiskModel?>?>() {
}
