/*
 * Shows a caller-owned list of RxMode rows, where each row's type picks the layout: 100 inflates a
 * title row, any other value a tappable mode row, and both show groupName. A tap on a mode row
 * hands its groupUid to the callback. The adapter keeps no copy of the list, so the caller must
 * send the notify calls after changing it.
 */
package com.valvano.matrix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.databinding.ItemModeTitleBinding
import com.valvano.imms.databinding.ItemRxmodeBinding
import com.valvano.matrix.db.RxMode

/** The saved routing modes: section titles (type 100: "RX", "RX-Multiview") and modes; a tap recalls a mode. */
class ModeAdapter(
    val data: MutableList<RxMode>,
    val context: Context,
    val callback: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class TitleHolder(val binding: ItemModeTitleBinding) : RecyclerView.ViewHolder(binding.root)

    class ModeHolder(val binding: ItemRxmodeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type is the row's own type field from getItemViewType, so any new type value
        // falls through to the mode layout.
        return if (viewType == 100) {
            TitleHolder(ItemModeTitleBinding.inflate(inflater, parent, false))
        } else {
            ModeHolder(ItemRxmodeBinding.inflate(inflater, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mode = data[position]
        if (holder is TitleHolder) {
            holder.binding.title.text = mode.groupName
        } else if (holder is ModeHolder) {
            holder.binding.name.text = mode.groupName
            holder.binding.container.setOnClickListener {
                callback(mode.groupUid)
            }
        }
    }
}
