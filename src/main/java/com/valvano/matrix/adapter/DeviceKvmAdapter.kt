/*
 * Shows one row per device with checkboxes for the storage, camera and audio USB functions of the
 * KVM, each row's flags decoded from the packed value returned by DeviceControl's getKvmUsbConfig.
 * onBindViewHolder splits that value into three local flags that the three click listeners share,
 * so every toggle sends the full set of flags to setTxKvmFunction, not just the changed one. Each
 * row's height is forced to the adapter's height field.
 */
package com.valvano.matrix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.db.DataCenter
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount

class DeviceKvmAdapter(val deviceList: List<DeviceInfo>, val context: Context, val callback: OnItemClick): RecyclerView.Adapter<DeviceKvmAdapter.ViewHolder>() {
    var select = 0
    var lastClickTime = 0L
    val account: Acount = DataCenter().getAcount()
    var height=700
    var width=50
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_kvm, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // -1 is MATCH_PARENT, so the row fills the width; the height is the pixel count held in
        // the height field (700 unless changed before binding).
        holder.root.layoutParams = LinearLayout.LayoutParams(-1,height)
        val device = deviceList[position]
        // Worked example: a value of 5 (binary 101) gives audio 1, storage 0 and camera 1.
        var value = DeviceControl.get().getKvmUsbConfig(device)
        // bit 2: audio, bit 1: storage, bit 0: camera
        var audio = (value shr 2) and 0x01
        var storage = (value shr 1) and 0x01
        var camera = value  and 0x01
        holder.name.text = device.name

        holder.txId.text = getTxId(device)
        println("check click ${device.isVideoDevice()}")
        // The listeners are created in the same bind call and capture the same local vars, so
        // toggling storage and then camera sends both current flags. Each new flag is read from
        // the checkbox state after the click.
        holder.storageCb.setOnClickListener {
            storage = if (holder.storageCb.isChecked)1  else 0
            DeviceControl.get().setTxKvmFunction(device,storage,camera ,audio)
        }
        holder.cameraCb.setOnClickListener {
                camera = if (holder.cameraCb.isChecked)1  else 0
                DeviceControl.get().setTxKvmFunction(device,storage,camera ,audio)
        }
        holder.audioCb.setOnClickListener {
                audio = if (holder.audioCb.isChecked)1  else 0
                DeviceControl.get().setTxKvmFunction(device, storage, camera ,audio)
        }
        // Setting isChecked in code does not fire an OnClickListener, so restoring the states here
        // sends nothing to the device.
        holder.cameraCb.isChecked = camera == 0x01
        holder.storageCb.isChecked = storage == 0x01
        holder.audioCb.isChecked = audio == 0x01
    }

    /**
     * Pads a single digit with a leading zero: groupId 7 gives "07" and 12 gives "12".
     */
    private fun getTxId(deviceInfo: DeviceInfo): String {
        return if (deviceInfo.groupId < 10) "0" + deviceInfo.groupId else deviceInfo.groupId.toString()
    }
    /**
     * Looks up the row's views once, so rebinding the row does not search the layout again.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
         val txId: TextView = itemView.findViewById(R.id.deviceId)
        val name: TextView = itemView.findViewById(R.id.name)
        val storageRl: RelativeLayout = itemView.findViewById(R.id.storageRl)
        val cameraRl: RelativeLayout = itemView.findViewById(R.id.cameraRl)
        val audioRl: RelativeLayout = itemView.findViewById(R.id.audioRl)

        val storageCb: CheckBox = itemView.findViewById(R.id.storageCb)
        val cameraCb: CheckBox = itemView.findViewById(R.id.cameraCb)
        val audioCb: CheckBox = itemView.findViewById(R.id.audioCb)
        val root: View  = itemView.findViewById(R.id.root)
    }

    /**
     * Single-method callback taking a row index; as a fun interface it can be passed as a lambda.
     */
    public fun interface OnItemClick {
        operator fun invoke(index: Int)
    }
}
