/*
 * Gson TypeToken that keeps List<DiskModel?>? at runtime so deserialized lists keep their element
 * type.
 */
package com.valvano.matrix

import com.google.gson.reflect.TypeToken
import com.valvano.nvr.DiskModel

class NvrDisksType internal constructor() : TypeToken<List<DiskModel?>?>() {
}
