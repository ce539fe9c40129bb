/*
 * Binds one row per device with its name, RX or TX type, two-digit ids and IP, plus a reboot
 * button and a checkbox that toggles keyStatus. Reboot goes through a MessageDialog, then through
 * MultiviewLiveData or DeviceControl depending on isRxPro. Moving keyStatus from 0 to 1 is sent at
 * once, while going back to 0 waits for the confirm button in openKeyWarnDialog. lastClickTime and
 * warnDialog are shared by every row, so the 200 ms click guard and the open-dialog check apply
 * across the whole list.
 */
package com.valvano.matrix.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.ui.MessageDialog
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount

class DeviceKeyMangerAdapter(val deviceList: MutableList<DeviceInfo>, val context: Context, val callback:OnItemClick) : RecyclerView.Adapter<DeviceKeyMangerAdapter.ViewHolder>() {

    /**
     * Loaded once when the adapter is built; its isManager flag decides in onBindViewHolder
     * whether checkbox clicks get handlers.
     */
    val account: Acount = DataCenter().getAcount()
    /**
     * Holds the last dialog from openKeyWarnDialog; while it is showing, checkbox clicks are
     * dropped.
     */
    var warnDialog: AlertDialog? = null
    /**
     * Shared by all rows, so a click on any row within 200 ms of the previous handled click is
     * ignored.
     */
    var lastClickTime = 0L
    var select = 0
    /**
     * Row height in pixels, applied to each bound row's root.
     */
    var height = 700
    var width = 50

    fun interface OnItemClick {
        fun invoke(index: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type : TextView = view.findViewById(R.id.type)
        val deviceId: TextView =  view.findViewById(R.id.deviceId)
        val rxId: TextView =  view.findViewById(R.id.rxId)
        val deviceIP: TextView =  view.findViewById(R.id.deviceIP)
        val name: TextView = view.findViewById(R.id.name)
        val cb: CheckBox = view.findViewById(R.id.cb)
        val cb2: View = view.findViewById(R.id.cb2)
        val reboot: View = view.findViewById(R.id.reboot)
        val root: View = view.findViewById(R.id.root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device_key, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //行高不足补空
        if (position >= deviceList.size){
            holder.name.visibility = View.INVISIBLE
            holder.type.visibility = View.INVISIBLE
            holder.deviceId.visibility = View.INVISIBLE
            holder.cb.visibility = View.INVISIBLE
            return
        }


        // -1 is MATCH_PARENT for the width; the height is 700 unless the field is changed.
        val layoutParams = LinearLayout.LayoutParams(-1, height)

        holder.root.layoutParams = layoutParams


        holder.name.visibility = View.VISIBLE
        holder.type.visibility = View.VISIBLE
        holder.deviceId.visibility = View.VISIBLE
        holder.cb.visibility = View.VISIBLE

        val deviceInfo = deviceList[position] as DeviceInfo

        holder.name.text = deviceInfo.name
        holder.type.text = if (deviceInfo.isRx()) "RX" else "TX"
        holder.deviceId.text = getTxId(deviceInfo)
        holder.rxId.text = getDeviceRxId(deviceInfo)
        holder.deviceIP.text = deviceInfo.ipAddress
        holder.reboot.setOnClickListener {
            val dialog = MessageDialog(context)
            dialog.show( context.getString(R.string.Reboot),context.getString(R.string.RebootTips)) {
                // The lambda given to MessageDialog.show picks the reboot path: isRxPro devices go
                // through MultiviewLiveData, all others through DeviceControl.
                if (deviceInfo.isRxPro()){
                    MultiviewLiveData.get().reboot(deviceInfo)
                }else {
                    DeviceControl.get().reboot(deviceInfo)
                }
            }
        }


        holder.cb.visibility = View.VISIBLE
        // A checked box means keyStatus is 0.
        holder.cb.isChecked = deviceInfo.keyStatus == 0
        println("check click ${deviceInfo.isVideoDevice()}")
        // Non-video devices get a disabled box, and cb2's listener is cleared because a recycled
        // holder may still carry one from an earlier bind.
        if (!deviceInfo.isVideoDevice()){
            holder.cb.isEnabled = false
            holder.cb2.setOnClickListener(null)
        }else {
            holder.cb.isEnabled = true
            //普通用户操作不了上锁和解锁
            if (LkConfig.crc != 0 && !account.isManager) {
               holder.cb.isClickable = false
            }else {
                holder.cb.setOnClickListener {

                    //设置防点击
                    if (System.currentTimeMillis() - lastClickTime < 200 || (warnDialog?.isShowing == true)){
                        return@setOnClickListener
                    }
                    lastClickTime = System.currentTimeMillis()

                    // Unchecks first: in the 0 branch this matches the new keyStatus 1; otherwise
                    // the box stays unchecked unless the dialog is confirmed.
                    holder.cb.isChecked = false

                    // Example: keyStatus 0 becomes 1 and is sent at once; any other value waits
                    // for confirm, then becomes 0, is sent, and the callback gets the row's
                    // position.
                    if (deviceInfo.keyStatus == 0){
                        deviceInfo.keyStatus = 1
                        DeviceControl.get().setDeviceKey(deviceInfo, deviceInfo.keyStatus)
                    }else{
                        openKeyWarnDialog {

                            holder.cb.isChecked = true
                            deviceInfo.keyStatus = 0
                            DeviceControl.get().setDeviceKey(deviceInfo, deviceInfo.keyStatus)
                            callback.invoke(holder.layoutPosition)
                        }
                    }
                }

                // cb2 repeats the checkbox handler, so taps there share the same debounce and
                // dialog rules.
                holder.cb2.setOnClickListener {


                    //设置防点击
                    if (System.currentTimeMillis() - lastClickTime < 200 || (warnDialog?.isShowing == true)){
                        return@setOnClickListener
                    }
                    lastClickTime = System.currentTimeMillis()

                    holder.cb.isChecked = false

                    if (deviceInfo.keyStatus == 0){
                        deviceInfo.keyStatus = 1
                        DeviceControl.get().setDeviceKey(deviceInfo, deviceInfo.keyStatus)
                    }else{
                        openKeyWarnDialog {

                            holder.cb.isChecked = true
                            deviceInfo.keyStatus = 0
                            DeviceControl.get().setDeviceKey(deviceInfo, deviceInfo.keyStatus)
                            callback.invoke(holder.layoutPosition)
                        }
                    }
                }

            }



        }



    }



    /**
     * Pads single-digit group ids with a leading zero, so 7 gives "07" and 12 gives "12".
     */
    private fun getTxId(deviceInfo:DeviceInfo):String{

        return if (deviceInfo.groupId < 10){
             "0" + deviceInfo.groupId
        }else{
             deviceInfo.groupId.toString()
        }
    }

    private fun getDeviceRxId(deviceInfo:DeviceInfo):String{

        //1字输出不显示
        if (deviceInfo.type == 1){
            return "-"
        }

        return if (deviceInfo.deviceId < 10){
            "0" + deviceInfo.deviceId
        }else{
            deviceInfo.deviceId.toString()
        }
    }

    /**
     * Builds and shows the confirmation dialog; callBack runs only from the confirm button, after
     * the dialog is dismissed.
     */
    fun openKeyWarnDialog(callBack: View.OnClickListener){

        val view: View = View.inflate(context, R.layout.dialog_warn, null)

        val dialog = AlertDialog.Builder(context).setView(view).create()

        dialog.show()
        val density = context.resources.displayMetrics.density

        dialog.window?.let {
            val windowAttributes = it.attributes
            // 将设备独立像素转换为实际像素
            windowAttributes.width = (550 * density).toInt()
            it.attributes = windowAttributes
            // Color 0 is fully transparent, which replaces the window's default background.
            it.setBackgroundDrawable(ColorDrawable(0))
        }

        view.findViewById<View>(R.id.cancel).setOnClickListener{
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.confirm).setOnClickListener{
            dialog.dismiss()
            callBack.onClick(it)
        }

        dialog.setOnDismissListener {
        }

        // Saved so the click handlers can check isShowing and ignore taps while this dialog is
        // open.
        warnDialog = dialog


    }
}
