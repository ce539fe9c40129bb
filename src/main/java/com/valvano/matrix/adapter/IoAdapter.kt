/*
 * Edits a fixed number of IO lines, each stored in data as -1 (shown as "NAL"), 0 or 1. Tapping a
 * value opens a popup with three choices. Each choice writes data, and dismissing the popup
 * rebinds that row. getIoValues packs only the entries that are set as byte pairs of 1-based index
 * and value. setValue reads the same pair layout back, and skips the first byte when the array has
 * an odd length.
 */
package com.valvano.matrix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R

class IoAdapter(val context: Context, val count: Int) :
    RecyclerView.Adapter<IoAdapter.MyHolder>() {

    var data: IntArray
    init {
        // Every line starts as -1, and the array size equals count, which getItemCount reports.
        data = IntArray(count) { -1 }
    }
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ioTv: TextView
        val io: TextView
        init {
            ioTv = itemView.findViewById(R.id.ioTv)
            io = itemView.findViewById(R.id.gpio)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IoAdapter.MyHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_io_item, parent, false)
        return MyHolder(inflate)
    }

    override fun getItemCount(): Int {
        return count
    }

    override fun onBindViewHolder(holder: IoAdapter.MyHolder, position: Int) {
        // Labels are 1-based, so position 0 shows "IO 1".
        holder.ioTv.text = "IO " + (position + 1)


        holder.io.text = if (data[position] == -1) "NAL" else data[position].toString()
        holder.io.setOnClickListener {
            // data[position] is read at click time, so the popup receives the value as it is then.
            showPop(position,data[position],holder.io)
        }

    }

    private fun showPop(position: Int,oldValue:Int,view:View) {
        val density = context.resources.displayMetrics.density
        val root = View.inflate(context, R.layout.layout_io_value, null)
        // The width is 90 dp converted to pixels; a density of 2.0 gives 180 px.
        val popupWindow = PopupWindow(root,(90 * density).toInt(),ViewGroup.LayoutParams.WRAP_CONTENT)

        val nal = root.findViewById<TextView>(R.id.ioNal)

        val io0 = root.findViewById<TextView>(R.id.io0)
        val io1 = root.findViewById<TextView>(R.id.io1)
        nal.setOnClickListener {
            data[position] = -1
            popupWindow.dismiss()
        }
        io0.setOnClickListener {
            data[position] = 0
            popupWindow.dismiss()
        }
        io1.setOnClickListener {
            data[position] = 1
            popupWindow.dismiss()
        }
        // Touching outside the popup also dismisses it, and then data stays unchanged.
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(view)

        // Runs on every dismissal, whether from a choice or an outside touch, so the row is
        // redrawn with the current data value.
        popupWindow.setOnDismissListener {
            notifyItemChanged(position)
        }
    }

    fun getIoValues(): List<Byte> {
        val list = mutableListOf<Byte>()
        for (i in data.indices) {
            if (data[i] != -1) {
                list.add((i + 1).toByte())
                list.add(data[i].toByte())
            }
        }
        return list
    }

    /**
     * 外部调用接口设置界面显示
     */
    fun setValue(keyCode: ByteArray) {
        // Even length: pairs start at index 0. For example [2, 1, 3, 0] sets data[1] = 1 and
        // data[2] = 0.
        if (keyCode.size % 2 == 0) {
            for (i in 0 until keyCode.size step 2) {
                data[keyCode[i] - 1] = keyCode[i + 1].toInt()
            }
        } else {
            // Odd length: the first byte is skipped and pairs start at index 1. A pair is applied
            // only when its 1-based line number is at most data.size.
            for (i in 1 until keyCode.size step 2) {
                if (keyCode[i] <= data.size) {
                    data[keyCode[i] - 1] = keyCode[i + 1].toInt()
                }
            }
        }
        // Redraws every row, because any number of lines may have changed.
        notifyDataSetChanged()
    }
}
