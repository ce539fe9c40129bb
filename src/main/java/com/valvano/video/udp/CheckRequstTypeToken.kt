/*
 * Captures the generic type List<Acount> so Gson can deserialize account lists.
 */
package com.valvano.video.udp

import com.google.gson.reflect.TypeToken
import com.valvano.video.model.Acount

internal class CheckRequstTypeToken : TypeToken<List<Acount>>()
