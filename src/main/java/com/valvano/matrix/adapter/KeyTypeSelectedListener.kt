/*
 * Maps a spinner position to a key type through spinnerTypes, stores that type in the shared
 * spinnerType reference, and shows the matching panel. Type 0 shows the learn button, type 3 shows
 * the IO list, and any other type shows the UART group. The learn tip and the test button are
 * hidden in every case.
 */
package com.valvano.matrix.adapter

import android.view.View
import android.widget.AdapterView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.atomic.AtomicReference

class KeyTypeSelectedListener internal constructor(
    private val spinnerType: AtomicReference<Int?>,
    private val spinnerTypes: MutableList<Int>,
    private val uartGroup: AtomicReference<Group?>,
    private val keyAdapter: KeyAdapter,
    private val learnTip: AtomicReference<View?>,
    private val ioRecyclerView: RecyclerView
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        spinnerType.set(spinnerTypes[position])
        // Type 0 hides the UART group with GONE so it takes no space, while the other branches use
        // INVISIBLE, which keeps the layout space.
        if (spinnerType.get() == 0) {
            uartGroup.get()!!.visibility = View.GONE
            // learnButton and testIr are nullable on KeyAdapter and are skipped through ?. when
            // absent, unlike the references read with !!.
            keyAdapter.learnButton?.visibility = View.VISIBLE
            learnTip.get()!!.visibility = View.INVISIBLE
            keyAdapter.testIr?.visibility = View.INVISIBLE
            ioRecyclerView.visibility = View.INVISIBLE
        } else if (spinnerType.get() == 3) {
            uartGroup.get()!!.visibility = View.INVISIBLE
            ioRecyclerView.visibility = View.VISIBLE
            keyAdapter.learnButton?.visibility = View.INVISIBLE
            learnTip.get()!!.visibility = View.INVISIBLE
            keyAdapter.testIr?.visibility = View.INVISIBLE
        } else {
            uartGroup.get()!!.visibility = View.VISIBLE
            ioRecyclerView.visibility = View.INVISIBLE
            keyAdapter.learnButton?.visibility = View.INVISIBLE
            learnTip.get()!!.visibility = View.INVISIBLE
            keyAdapter.testIr?.visibility = View.INVISIBLE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
