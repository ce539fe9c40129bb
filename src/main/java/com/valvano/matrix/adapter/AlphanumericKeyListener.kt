/*
 * Limits typed input to the characters supplied by CharUtil while declaring a plain text input
 * type, so a text keyboard is requested.
 */
package com.valvano.matrix.adapter

import android.text.InputType
import android.text.method.NumberKeyListener

import com.valvano.matrix.util.CharUtil

class AlphanumericKeyListener internal constructor() : NumberKeyListener() {
    override fun getAcceptedChars(): CharArray {
        return CharUtil().getChars()
    }

    override fun getInputType(): Int {
        return InputType.TYPE_CLASS_TEXT
    }
}
