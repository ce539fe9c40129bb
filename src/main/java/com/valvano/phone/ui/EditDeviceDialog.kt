/*
 * Builds and shows a dialog for editing a device's name, group or device ID, IP address and DHCP
 * flag, then sends the changes to the device. The constructor does all the work: it fills the
 * fields from deviceInfo, installs input filters and wires the save and close controls. On save,
 * saveInfo validates the input; if it returns an empty string, deviceInfo is updated locally and
 * the network commands are launched in a GlobalScope coroutine without waiting for replies. Every
 * dismiss, including the one after a successful save, also runs the dismiss listener, so the
 * caller gets callback(0, "") after callback(1, name).
 */
package com.valvano.phone.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.method.NumberKeyListener
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.valvano.imms.R
import com.valvano.matrix.ui.InputFilterMinMax
import com.valvano.matrix.util.BytesLengthFilter
import com.valvano.matrix.util.CharUtil
import com.valvano.matrix.util.IpUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.saveInfo
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.IpModel
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * callback receives 1 with the trimmed new name after a valid save, and 0 with an empty name
 * whenever the dialog is dismissed.
 */
class EditDeviceDialog(val context: Context, val deviceInfo: DeviceInfo, callback: (OK: Int, newName: String) -> Unit) {



    init {
        val contentView = View.inflate(context, R.layout.dialog_edit_device, null)
        val name = contentView.findViewById<EditText>(R.id.etName)
        val tvName = contentView.findViewById<TextView>(R.id.version)
        val id = contentView.findViewById<EditText>(R.id.etId)
        val ip = contentView.findViewById<EditText>(R.id.etIp)

        val save = contentView.findViewById<TextView>(R.id.save)
        val dhcp = contentView.findViewById<CheckBox>(R.id.dhcp)
        val close = contentView.findViewById<ImageView>(R.id.close)
        val dlg = AlertDialog.Builder(context)
            .setView(contentView)
            .create()
        val control = DeviceControl.get()
        id.isEnabled = !deviceInfo.isRxPro()
        // Passes the bounds 0 and 255 to InputFilterMinMax for the ID field.
        id.filters = arrayOf( InputFilterMinMax("0","255"));
        // Limits the keys accepted for the IP field to the characters from CharUtil.getIpChars,
        // while still reporting a text input type.
        ip.keyListener = object : NumberKeyListener() {
            override fun getInputType() = InputType.TYPE_CLASS_TEXT
            override fun getAcceptedChars() = CharUtil.getIpChars()
        }

        // Rejects input longer than 32 UTF-8 bytes and line breaks
        name.filters = arrayOf(object:InputFilter{
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {

                // An empty source means characters are being deleted; returning null keeps the
                // edit unchanged.
                if (source.length==0){
                    return null
                }
                val sourceBytes = source.toString().toByteArray(Charsets.UTF_8)
                if(sourceBytes.size>32){
                    return ""
                }

                // Only the first inserted character is checked, so pasted text with a line break
                // after its first character passes this test.
                val s = source[start].toString()
                if(s=="\n"||s=="\r"){
                    return ""
                }
                return null;
            }

        },InputFilter.LengthFilter(15),
            BytesLengthFilter( 32));

        id.setText(deviceInfo.getDeviceId2())
        if(deviceInfo.isRxPro()||deviceInfo.isNvr){
            id.isEnabled = false
        }
        ip.setText(deviceInfo.ipAddress)
        name.setText(deviceInfo.name)
        tvName.setText(deviceInfo.getVer())
        // The IP field is editable only in static mode (dhcp_mode 0); the checkbox listener keeps
        // it in step when DHCP is toggled.
        ip.isEnabled = deviceInfo.dhcp_mode == 0
        dhcp.setOnCheckedChangeListener { buttonView, isChecked ->
            ip.isEnabled = !isChecked
        }
        save.setOnClickListener {
            val ok = true
            if (ok) {
                val n = name.text.toString().trim()
                val gid = id.text.toString()
                val ip2 = ip.text.toString()
                // saveInfo returns an error message, and an empty string means the input is
                // accepted.
                val error = saveInfo(n, gid, ip2, dhcp.isChecked, deviceInfo, context)
                if (error.isNotEmpty()) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                } else {
                    val newIp = IpUtil.toByteArr(ip2)
                    // The old address is captured before deviceInfo changes, because the RxPro
                    // setIp call below is sent to this address.
                    val ipStr = deviceInfo.ipAddress
                    // Byte arrays are compared by content, so retyping the same address does not
                    // count as a change.
                    val isIpChange = !newIp.contentEquals(deviceInfo.ip)
                    if (isIpChange) {
                        deviceInfo.ip = newIp
                    }
                    deviceInfo.ipAddr = ""
                    deviceInfo.name = n
                    deviceInfo.setTime = System.currentTimeMillis()

                    if (deviceInfo.isTx) {
                        // gid must parse as an Int here, because toInt throws on any other text.
                        if (deviceInfo.groupId != gid.toInt()) {
                            // For a TX device whose group changes, audio for the old group is
                            // stopped before the new group is set.
                            PlayerLiveData.get().stopAudio(deviceInfo.groupId)
                            deviceInfo.groupId
                            deviceInfo.setGroup(gid.toInt())
                            gid.toInt()
                        }

                    }
                    // The coroutine is not awaited, so callback(1, n) and dismiss run at once
                    // while the commands are still pending, and command failures are not reported.
                    GlobalScope.launch {
                        deviceInfo.setDeviceName(n)
                        LkCommand.setDeviceName(deviceInfo, n) { a, b, c -> }
                        // A TX device is told its group IP; any other device gets gid stored as
                        // its device ID and sent.
                        if (deviceInfo.isTx) {
                            control.setGroupIp(deviceInfo.groupId, deviceInfo) {
                            }
                        } else {
                            deviceInfo.deviceId = gid.toInt()
                            control.setDeviceID(deviceInfo.deviceId, deviceInfo) { s ->
                            }
                        }
                        val isDhcp = dhcp.isChecked
                        val isDhcpChange = isDhcp != (deviceInfo.dhcp_mode == 1)

                        deviceInfo.dhcp_mode = if (dhcp.isChecked) 1 else 0;
                        if (isIpChange || isDhcpChange) {
                            println("setDeviceIp ipChanged")
                            // RxPro devices take one setIp command that carries address, gateway,
                            // mask and DHCP flag; other devices take either a static IP command or
                            // a DHCP-on command.
                            if (deviceInfo.isRxPro()) {
                                val ipModel = IpModel()
                                with(ipModel) {
                                    this.ip = ip2
                                    gate = "192.168.1.2"
                                    mask = "255.255.255.0"
                                    this.dhcp = dhcp.isChecked
                                }
                                LkCommand.setIp(
                                    deviceInfo,
                                    ipStr,
                                    ipModel
                                ) { a, b, c ->

                                }
                            } else {
                                if (deviceInfo.dhcp_mode == 0) {
                                    control.setDeviceIp(
                                        ip2,
                                        deviceInfo
                                    ) { s: ByteArray ->
                                        println(
                                            "setDeviceIp:$ip2,succec:" + s[20].toInt()
                                        )
                                    }
                                } else {
                                    control.setDhcpMode(
                                        deviceInfo.mac,
                                        1
                                    ) { res: ByteArray ->
                                        println(
                                            "setDeviceIp dhcp ,succec:" + res[20].toInt()
                                        )
                                    }
                                }
                            }
                        }
                    }
                    callback(1, n)
                    dlg.dismiss()

                }
            } else {
                Toast.makeText(context, context.getString(R.string.adminOnly), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // The checkbox is set after its listener is installed, so if its state changes here the
        // listener also updates the IP field.
        dhcp.isChecked = deviceInfo.dhcp_mode == 1
        close.setOnClickListener {
            dlg.dismiss()
        }

        dlg.setOnDismissListener {
            callback(0,"")
        }
        dlg.show()
        // Window attributes take effect only after show(). Width is 90% of LkConfig.windowWidth
        // capped at 1080: for example, 1440 gives 1296, which is capped to 1080, and 1000 gives
        // 900.
        dlg.window?.let {
            val lp: WindowManager.LayoutParams = it.attributes
            lp.width =
                min((LkConfig.windowWidth * 0.9).toInt(),1080)
            it.attributes = lp
            // A color of 0 gives a transparent window background, so only the inflated layout is
            // visible.
            it.setBackgroundDrawable(ColorDrawable(0))

        }
    }
}
