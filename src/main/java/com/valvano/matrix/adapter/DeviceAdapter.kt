/*
 * Lists device names in a RecyclerView, records the tapped row in select and reports that row's
 * position to the callback. The adapter reads the caller's deviceList directly, so whoever changes
 * that list must notify the adapter.
 */
package com.valvano.matrix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.video.command.DeviceInfo

class DeviceAdapter(val deviceList: MutableList<DeviceInfo>,val callback:OnItemClick) : RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {

    var select = 0

    fun interface OnItemClick {
        fun invoke(index: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameTv.text = deviceList[position].name
        holder.nameTv.setOnClickListener {
            // select takes the position captured at bind time, while the callback gets
            // layoutPosition; they differ if rows moved since binding.
            select = position
            callback.invoke(holder.layoutPosition)
            // Rebinds every row after each tap.
            notifyDataSetChanged()
        }
    }
}
