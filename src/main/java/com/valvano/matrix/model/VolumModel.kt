/*
 * Holds a volume value, with code defaulting to 100004.
 */
package com.valvano.matrix.model

class VolumModel(
    var setVol:Int = 0,
    val code: Int = 100004,
)
