/*
 * Shows the TXs in the public data list and highlights the row at selected, which starts at -1 for
 * none. Both gestures are ignored while activity.clickAble() is false. A tap converts the row's
 * mac with conversMac, stores it as activity.Mac and calls getVideos; a long press passes the raw
 * mac to deleteRecords.
 */
package com.valvano.nvr.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.nvr.VideoListActivity
import com.valvano.nvr.model.RecordTx

// The TXs that have recordings on the NVR (its 232000 reply). A tap shows the picked TX's recordings of the day,
// a long press offers to delete them.
class NvrTxAdapter(val activity: VideoListActivity) : RecyclerView.Adapter<NvrTxAdapter.ViewHolder>() {
    var data: MutableList<RecordTx> = ArrayList()
    var selected = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txName: TextView = view.findViewById(R.id.txName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_nvr_tx, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tx = data[position]
        holder.txName.text = tx.name
        if (selected == position) {
            holder.itemView.setBackgroundResource(R.drawable.back_select_nvr)
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
        holder.itemView.setOnClickListener {
            if (!activity.clickAble()) return@setOnClickListener
            // A null conversion leaves both the selection and the activity untouched.
            val mac = activity.conversMac(data[holder.layoutPosition].mac) ?: return@setOnClickListener
            val old = selected
            selected = holder.layoutPosition
            // With no earlier selection there is no old row to redraw.
            if (old >= 0) {
                notifyItemChanged(old)
            }
            notifyItemChanged(selected)
            activity.Mac = mac
            activity.getVideos()
        }
        holder.itemView.setOnLongClickListener {
            if (!activity.clickAble()) return@setOnLongClickListener true
            activity.deleteRecords(data[holder.layoutPosition].mac)
            // Returning true consumes the press, so no tap follows it, even when the gesture was
            // ignored.
            return@setOnLongClickListener true
        }
    }
}
