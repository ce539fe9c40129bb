/*
 * Shows a fixed row of the numbers 1 to 5 in a RecyclerView and passes the tapped number, not its
 * position, to the callback.
 */
package com.valvano.matrix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R

class CloumAdapter(val callback: OnItemClick) :
    RecyclerView.Adapter<CloumAdapter.ViewHolder>() {

    var select = 0

    /**
     * getItemCount follows this array's size, so replacing it needs a notify call before the list
     * redraws.
     */
    var data = arrayOf(1, 2, 3,4,5)

    fun interface OnItemClick {
        fun invoke(index: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_colum, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameTv.text = data[position].toString()
        holder.nameTv.setOnClickListener {
            // Reads layoutPosition at click time, not the bound position; for example, a tap on
            // the third row passes 3.
            callback.invoke(data[holder.layoutPosition])
        }
    }
}
