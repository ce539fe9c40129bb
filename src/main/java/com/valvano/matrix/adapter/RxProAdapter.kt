/*
 * Shows devices as a scrolling list of text labels, with non-NVR devices inserted ahead of NVR
 * devices. Tapping a label selects that device, refreshes the row that was selected before, and
 * passes the device to the callback. Removing the selected device clears the selection and passes
 * null to the callback. A long press opens an edit dialog, and a status 1 result renames the
 * device and redraws its row. Callers change the list through the adapter's methods, which pair
 * each change with the matching notify call; writing to deviceList directly skips that step.
 */
package com.valvano.matrix.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.phone.ui.EditDeviceDialog
import com.valvano.video.command.DeviceInfo

class RxProAdapter(val context: Context,  val callback: OnItemClick) :
    RecyclerView.Adapter<RxProAdapter.ViewHolder>() {
    /**
     * Rows in display order. addDevice and setDevice insert non-NVR devices before the first NVR
     * and append NVRs at the end.
     */
    var deviceList: MutableList<DeviceInfo> = ArrayList()

    /**
     * Label size in sp, applied on every bind, so a new value only shows once rows are rebound.
     */
    var textSize = 20f
    var select = -1
    /**
     * Selected device, matched against list entries by equals; null means nothing is selected.
     */
    var selectDevice: DeviceInfo? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.name)
    }

    /**
     * When false, taps are ignored, but a long press still opens the edit dialog.
     */
    var isClickable: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rxpro, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameTv.text = deviceList[position].name
        // The listener reads layoutPosition when the tap happens, not the bound position, because
        // the row may have moved since it was bound.
        holder.nameTv.setOnClickListener { v ->
            if (!isClickable) return@setOnClickListener
            val device = deviceList[holder.layoutPosition]
            // Tapping the device that is already selected skips reselection but still fires the
            // callback.
            if (device != selectDevice) {
                val lastPos =
                    if (selectDevice != null) deviceList.indexOf(selectDevice) else RecyclerView.NO_POSITION
                select = holder.layoutPosition
                selectDevice = device
                // Only the old row is notified so its highlight clears; the tapped row is
                // highlighted directly below without a rebind.
                if (lastPos >= 0) {
                    notifyItemChanged(lastPos)
                }
            }
            callback(deviceList[holder.layoutPosition])
            holder.nameTv.isSelected = true
        }
        holder.nameTv.setOnLongClickListener { v ->
            val device = deviceList[holder.layoutPosition]
            // The device is looked up again with indexOf when the dialog returns, because the list
            // may have changed while the dialog was open.
            EditDeviceDialog(context, device) { status, name ->
                when (status) {
                    1 -> {
                        device.name = name
                        println("EditDeviceDialog:${deviceList.indexOf(device)},${device.name}")
                        notifyItemChanged(deviceList.indexOf(device))
                    }
                }
            }
            true
        }
        // Recomputed on every bind because holders are recycled and would otherwise keep another
        // row's highlight.
        holder.nameTv.isSelected = deviceList[position] == selectDevice
        holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    fun addDevice(device: DeviceInfo) {
        device.apply {
            // A device already in the list (by equals) is ignored.
            if (deviceList.contains(this)) return
            println("multiview addDevice:$ipAddress")
            if (isNvr) {
                deviceList.add(this)
                notifyItemInserted(deviceList.size - 1)
            } else {
                // Example: for [A, B, N1] with N1 an NVR, the loop stops at 2, so C is inserted
                // there, giving [A, B, C, N1].
                var pos = 0
                while (pos < deviceList.size && !deviceList[pos].isNvr) {
                    pos++
                }
                deviceList.add(pos, this)
                notifyItemInserted(pos)
            }
        }
    }

    fun setDevice(devices: List<DeviceInfo>) {
        // Walks backwards so that removeAt does not shift indexes still to be visited, which keeps
        // each notifyItemRemoved index correct.
        for (i in deviceList.size - 1 downTo 0) {
            if (!devices.contains(deviceList[i])) {
                val removed = deviceList.removeAt(i)
                println("multiview remove:${removed.ipAddress}")
                if (selectDevice == removed) {
                    select = -1
                    selectDevice = null
                    callback(null)
                }
                notifyItemRemoved(i)
            }
        }
        var pos = 0
        for (device in devices) {
            val index = deviceList.indexOf(device)
            // An equal entry is replaced by the incoming object, which may carry new field values,
            // and its row is rebound.
            if (index in 0 until deviceList.size) {
                deviceList[index] = device
                notifyItemChanged(index)
            } else {
                println("multiview addDevice:${device.ipAddress}")
                if (device.isNvr) {
                    deviceList.add(device)
                    notifyItemInserted(deviceList.size - 1)
                    continue
                }
                // at most five non-NVR devices are added per call, placed before the NVRs
                if (pos < 5) {
                    // pos counts only inserted non-NVR devices, not replacements or NVRs. With
                    // seven new non-NVR devices, the first five are inserted in their incoming
                    // order and the last two are dropped.
                    var index = 0
                    while (index < deviceList.size && !deviceList[index].isNvr) {
                        index++
                    }
                    pos++
                    deviceList.add(index, device)
                    notifyItemInserted(index)
                }
            }
        }
    }

    /**
     * Returns true only when the device was found and removed.
     */
    fun removeDevice(device: DeviceInfo): Boolean {
        val index = deviceList.indexOf(device)
        return if (index >= 0) {
            val removed = deviceList.removeAt(index)
            if (selectDevice == removed) {
                select = -1
                selectDevice = null
                callback(null)
            }
            notifyItemRemoved(index)
            true
        } else {
            false
        }
    }

    /**
     * Keeps selectDevice. getSelectedDevice still reports null afterwards because the list is
     * empty.
     */
    fun removeAll() {
        deviceList.clear()
        notifyDataSetChanged()
    }

    /**
     * selectDevice is cleared before the notify call so the rebound row draws as unselected.
     */
    fun cancelSelect() {
        selectDevice?.apply {
            val index = deviceList.indexOf(this)
            selectDevice = null
            notifyItemChanged(index)
        }
        selectDevice = null
    }

    fun getSelectedDevice(): DeviceInfo? {
        return if (deviceList.isEmpty()) null else selectDevice
    }

    /**
     * As a fun interface, it lets callers pass a lambda. A null argument means the selection was
     * cleared.
     */
    fun interface OnItemClick {
        operator fun invoke(device: DeviceInfo?)
    }

    /**
     * Unlike removeAll, this also resets the selection, but it does not call the callback.
     */
    fun clearData() {
        select = -1
        selectDevice = null
        deviceList.clear()
        notifyDataSetChanged()
    }
}
