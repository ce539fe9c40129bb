/*
 * Limits typed text to the characters CharUtil.getIpChars returns, while reporting a plain text
 * input type.
 */
package com.valvano.matrix

import android.text.InputType
import android.text.method.NumberKeyListener

import com.valvano.matrix.util.CharUtil

class IpKeyListener internal constructor() : NumberKeyListener() {
    override fun getAcceptedChars(): CharArray {
        return CharUtil.getIpChars()
    }

    override fun getInputType(): Int {
        return InputType.TYPE_CLASS_TEXT
    }
}
