/*
 * Shows a text-entry dialog in an AlertDialog and returns the same instance from each setter so
 * calls can be chained. build() must run first: it inflates the layout, fills the lateinit views,
 * adds the input filters, shows the dialog and sizes its window. setText, setTitle and
 * setPositiveButton then work on those views.
 */
package com.valvano.matrix.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valvano.imms.R

class AddDialog(val context: Context) {
    lateinit var view:View
    lateinit var title:TextView
    lateinit var et:EditText
    var dialog: AlertDialog = AlertDialog.Builder(context).create()
    /**
     * This cap is enforced by the LengthFilter and also used to clamp the cursor in setText.
     */
    private val maxLength = 20

    @SuppressLint("UseKtx")
    fun build(): AddDialog {
        view = View.inflate(context, R.layout.dialog_add_key, null)
        title = view.findViewById(R.id.title)
        et = view.findViewById(R.id.et)
        et.requestFocus()
        // Drops input whose first character is a line break
        et.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source.isEmpty()) {
                null
            } else {
                // Only the first inserted character is checked, so "ab\n" is kept while "\nab" is
                // dropped whole.
                val char = source[start].toString()
                if(char == "\n" || char == "\r") {
                    ""
                }else {
                    null
                }
            }
        }, InputFilter.LengthFilter(maxLength))
        dialog.setView(view)

        dialog.show()

        val window = dialog.window
        // 332 dp converted to pixels, e.g. 664 px at density 2.0.
        window?.setLayout((332 * context.resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(0))

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        return this
    }

    fun setPositiveButton(callback:(dialog: AlertDialog, text:String)-> Unit):AddDialog {
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            // The callback gets the trimmed text and decides itself whether to dismiss.
            callback(dialog, et.text.trim().toString())
        }
        return this
    }
    fun setText(text:String):AddDialog {
        et.setText(text)
        // Filters also apply to setText, so the field holds at most maxLength characters; 25
        // characters leave the cursor at 20.
        if(text.length > maxLength) {
            et.setSelection(maxLength)
        }else {
            et.setSelection(text.length)
        }
        return this
    }
    fun setTitle(text:String):AddDialog {
        title.text = text
        return this
    }
}
