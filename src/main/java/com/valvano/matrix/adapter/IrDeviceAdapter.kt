/*
 * Shows a RecyclerView list of DeviceInfo entries, each with a name, a typed ID label, feature
 * text and a preview. Selection is tracked both by position (select) and by MAC (selectMac). A tap
 * looks up the old row from the MAC, reports the new row through OnItemClick, and refreshes both
 * rows with a payload so that only their selected state is redrawn. For devices with video, each
 * holder's ImageCallback is registered with PlayerLiveData, which delivers preview bitmaps that
 * are matched by group id.
 */
package com.valvano.matrix.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.PlayControll

class IrDeviceAdapter(val deviceList: MutableList<DeviceInfo>, val callback: OnItemClick) : RecyclerView.Adapter<IrDeviceAdapter.ViewHolder>() {
    /**
     * select stays -1 until the first tap; selectMac holds that device's MAC, so the highlight
     * follows the device rather than a fixed row.
     */
    var select = -1
    var selectMac = ByteArray(0)

    fun interface OnItemClick {
        fun invoke(index: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: ConstraintLayout = view.findViewById(R.id.container)
        val preview: ImageView = view.findViewById(R.id.preview)
        /**
         * id is the group id this holder accepts frames for, or -1 when the bound device has no
         * video, which makes the callback drop every frame.
         */
        var id = -1
        var isShort = false
        val callback = object : PlayControll.ImageCallback {
            override fun invoke(bp: Bitmap, groupId: Int) {
                // A recycled holder stays registered, so the group id check below discards frames
                // meant for other devices.
                if (this@ViewHolder.id < 0) {
                    return
                }
                if (this@ViewHolder.id == groupId) {
                    if (isShort) {
                        preview.background = BitmapDrawable(Bitmap.createBitmap(bp))
                    } else {
                        preview.background = BitmapDrawable(bp)
                    }
                }
            }

            override fun getGroupId(): Int {
                return id
            }

            override fun isShort(): Int {
                return if (isShort) 1 else 0
            }

            override fun getType(): Int {
                return 1
            }
        }
        val nameTv = view.findViewById<TextView>(R.id.name)
        val idTv = view.findViewById<TextView>(R.id.deviceId)
        val featureTv = view.findViewById<TextView>(R.id.feature)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_ir_device, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = deviceList[position]
        holder.nameTv.text = device.name

        holder.container.setOnClickListener {
            // index of the previously selected device, -1 if none
            val lastSelect = if (select<0) -1 else deviceList.indexOfFirst {
                it.mac.contentEquals(selectMac)
            }
            // layoutPosition is read at click time, not captured at bind time, so the index
            // matches the list after inserts or moves.
            select = holder.layoutPosition
            selectMac = deviceList[select].mac
            callback.invoke(holder.layoutPosition)
            // Payload 1 sends both refreshes to the payload overload, which only updates
            // isSelected instead of rebinding the whole row.
            notifyItemChanged(lastSelect, 1)
            notifyItemChanged(select, 1)
        }
        println("ir onBindViewHolder:$position")
        // Highlight is decided by comparing MAC contents, not by select, so a device keeps its
        // highlight wherever it sits in the list.
        holder.container.isSelected = selectMac.contentEquals(deviceList[position].mac)
        holder.container.dispatchSetSelected(holder.container.isSelected)
        // Type 1 labels the ID as TX, type 0 as RX, and any other type gets a plain ID prefix
        // before getDeviceId2().
        val idPre = if (device.type == 1) {
            "TX ID : "
        } else if (device.type == 0) {
            "RX ID : "
        } else {
            "ID : "
        }
        holder.idTv.text = "${idPre}${device.getDeviceId2()}"
        holder.featureTv.text = device.icInfo

        // Control-only devices and type 10 get a static icon and tag -1. All others get a black
        // background tagged with their group id, ready for preview frames.
        if (deviceList[position].onlyControl() || deviceList[position].type == 10) {
            holder.preview.tag = -1
            holder.preview.setImageResource(R.mipmap.control_icon)
            holder.preview.setBackgroundResource(R.color.transparent)
            holder.preview.scaleType = ImageView.ScaleType.CENTER_INSIDE
        } else {
            holder.preview.tag = deviceList[position].groupId
            holder.preview.setBackgroundResource(R.color.black)
            holder.preview.setImageResource(R.color.transparent)
            holder.preview.scaleType = ImageView.ScaleType.FIT_XY
        }
        if (device.featVideo()) {
            holder.id = device.groupId
            holder.isShort = device.previewIsShort()
        } else {
            holder.id = -1
        }
        // The holder registers on every bind; its own id check decides whether incoming frames
        // apply to it.
        PlayerLiveData.get().addImageCallback(holder.callback)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind; any payload only refreshes the selection
        // state.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.container.isSelected = selectMac.contentEquals(deviceList[position].mac)
        }
    }
}
