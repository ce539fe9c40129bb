/*
 * Switches a shared RS232 EditText between two data modes when a spinner item is chosen. Position
 * 1 attaches the KeyAdapter's text watcher and shows a hex hint. Any other position removes that
 * watcher, installs a key listener limited to the CharUtil characters and shows an ASCII hint.
 * KeyAdapter.dataFormateType records the active mode (0 for position 1, 1 otherwise), and the
 * field is cleared only when that mode actually changes.
 */
package com.valvano.matrix.adapter

import android.text.InputType
import android.text.method.NumberKeyListener
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import com.valvano.matrix.util.CharUtil

import java.util.concurrent.atomic.AtomicReference

class DataFormatSelectedListener internal constructor(
    private val rs232: AtomicReference<EditText?>,
    private val keyAdapter: KeyAdapter
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 1) {
            rs232.get()!!.hint = "Hex Data"
            // Removing before adding keeps the watcher from being attached twice when position 1
            // is selected again.
            rs232.get()!!.removeTextChangedListener(keyAdapter.customTextWatcher)
            rs232.get()!!.addTextChangedListener(keyAdapter.customTextWatcher)
            if (keyAdapter.dataFormateType != 0) {
                rs232.get()!!.setText("")
            }
            keyAdapter.dataFormateType = 0
        } else {
            rs232.get()!!.hint = "Ascii Data"
            rs232.get()!!.removeTextChangedListener(keyAdapter.customTextWatcher)
            rs232.get()!!.setKeyListener(object : NumberKeyListener() {
                override fun getAcceptedChars(): CharArray {
                    return CharUtil().getChars()
                }

                override fun getInputType(): Int {
                    return InputType.TYPE_CLASS_TEXT
                }
            })
            if (keyAdapter.dataFormateType != 1) {
                rs232.get()!!.setText("")
            }
            keyAdapter.dataFormateType = 1
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
