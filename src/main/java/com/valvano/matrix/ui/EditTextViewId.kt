/*
 * An AppCompatEditText subclass that adds no behavior and offers only the single-Context
 * constructor.
 */
package com.valvano.matrix.ui

import android.annotation.SuppressLint
import android.content.Context

import androidx.appcompat.widget.AppCompatEditText

@SuppressLint("AppCompatCustomView")
class EditTextViewId : AppCompatEditText {
    constructor(context: Context) : super(context)
}
