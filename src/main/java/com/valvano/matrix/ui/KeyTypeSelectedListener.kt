/*
 * A spinner listener for AddKeyDialog. It maps the chosen position to a key type through
 * spinnerTypes, stores that type in the shared AtomicReference, and switches which of the dialog's
 * binding views are shown.
 */
package com.valvano.matrix.ui

import android.view.View
import android.widget.AdapterView
import java.util.concurrent.atomic.AtomicReference

class KeyTypeSelectedListener internal constructor(
    private val selectedType: AtomicReference<Int?>,
    private val spinnerTypes: List<Int>,
    private val dialog: AddKeyDialog
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectedType.set(spinnerTypes[position])
        // Type 0 shows only learn, type 3 shows only ioRecycler, and any other type shows only
        // uartGroup. learnTip and test stay INVISIBLE in all three cases. Hidden views are
        // INVISIBLE, except uartGroup under type 0, which is GONE and frees its space.
        if (selectedType.get() == 0) {
            dialog.binding.uartGroup.visibility = View.GONE
            dialog.binding.learn.visibility = View.VISIBLE
            dialog.binding.learnTip.visibility = View.INVISIBLE
            dialog.binding.test.visibility = View.INVISIBLE
            dialog.binding.ioRecycler.visibility = View.INVISIBLE
        } else if (selectedType.get() == 3) {
            dialog.binding.uartGroup.visibility = View.INVISIBLE
            dialog.binding.ioRecycler.visibility = View.VISIBLE
            dialog.binding.learn.visibility = View.INVISIBLE
            dialog.binding.learnTip.visibility = View.INVISIBLE
            dialog.binding.test.visibility = View.INVISIBLE
        } else {
            dialog.binding.uartGroup.visibility = View.VISIBLE
            dialog.binding.ioRecycler.visibility = View.INVISIBLE
            dialog.binding.learn.visibility = View.INVISIBLE
            dialog.binding.learnTip.visibility = View.INVISIBLE
            dialog.binding.test.visibility = View.INVISIBLE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
