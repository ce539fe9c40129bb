/*
 * Fills a device management table in which each row shows the name, the RX or TX role, a
 * zero-padded group id, the IP address and a device id column. Tapping a row passes its current
 * adapter position to the OnItemClick callback, which decides what to do with it. The type
 * constructor argument is not stored or read here.
 */
package com.valvano.matrix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.video.command.DeviceInfo

class DeviceMangerAdapter(val deviceList: List<DeviceInfo>, type: Int, val callback: OnItemClick): RecyclerView.Adapter<DeviceMangerAdapter.ViewHolder>() {
    var select = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_device_manager, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = deviceList[position]
        holder.name.text = device.name
        // The role label depends only on isRx(); every device that is not RX is labelled TX.
        holder.type.text = if (device.isRx())"RX" else "TX"
        holder.deviceId.text = getTxId(device)
        holder.ip.text = device.ipAddress
        holder.rxId.text = getDeviceRxId(device)
        holder.root.setOnClickListener {
                // layoutPosition is read when the click happens, not when the row is bound. This
                // keeps the reported index correct after rows have shifted.
                callback.invoke(holder.layoutPosition)
        }
    }

    private fun getTxId(deviceInfo: DeviceInfo): String {
        return if (deviceInfo.groupId < 10) "0" + deviceInfo.groupId else deviceInfo.groupId.toString()
    }

    /**
     * A device whose type is 1 shows "-" in this column. Any other device shows its deviceId with
     * zero padding, for example 4 as "04" and 15 as "15".
     */
    private fun getDeviceRxId(deviceInfo: DeviceInfo): String {
        return if (deviceInfo.type == 1) "-" else (if (deviceInfo.deviceId < 10) "0" + deviceInfo.deviceId else deviceInfo.deviceId.toString())
    }
    /**
     * Holds the row's views, looked up once when the row is created.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val type: TextView = itemView.findViewById(R.id.type)
        val deviceId: TextView = itemView.findViewById(R.id.deviceId)
        val rxId: TextView = itemView.findViewById(R.id.rxId)
        val name: TextView = itemView.findViewById(R.id.name)
        val ip: TextView = itemView.findViewById(R.id.deviceIP)
        val root: View  = itemView.findViewById(R.id.root)
    }

    fun interface OnItemClick {
        operator fun invoke(index: Int)
    }
}
