/*
 * Binds a list of DeviceInfo entries into RecyclerView rows, each showing a preview surface, a
 * name label, an ID note and a settings panel for name, ID, IP and DHCP. Each bind replaces the
 * row's listeners, and these act on the DeviceInfo they were bound with. Whether the settings
 * panel is open is kept in deviceInfo.visible (2 means open), so it is restored when a recycled
 * row is bound again. Editing is allowed only when isManager is set, and saving goes through
 * saveInfo. Audio state is read from the shared PlayerLiveData, and TX names come from the shared
 * DeviceControl device map.
 */
package com.valvano.matrix.adapter

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.method.NumberKeyListener
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.matrix.MatrixActivity
import com.valvano.matrix.ui.InputFilterMinMax
import com.valvano.matrix.ui.MyCanvas
import com.valvano.matrix.ui.ScalePlayerView
import com.valvano.matrix.util.BytesLengthFilter
import com.valvano.matrix.util.CharUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.saveInfo
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo

/**
 * Row positions map directly onto indices of data, so the list must not change without the
 * matching notify call.
 */
class MatrixAdapter(
    val context: MatrixActivity,
    val data: List<DeviceInfo>,
    windowHeight: Int
) :
    RecyclerView.Adapter<MatrixAdapter.MyHolder>() {
    /**
     * Set through setOnChanged.
     */
    var mCallback: OnChanged? = null
    /**
     * Manager mode enables the settings fields and the save button, and lets video-wall control
     * work when LkConfig.crc is non-zero.
     */
    var isManager = false
    /**
     * When false, every listener that checks this flag returns at once; the DHCP checkbox listener
     * does not check it.
     */
    var mClickAble = true
    val deviceControl: DeviceControl = DeviceControl.get()
    val playerLiveData: PlayerLiveData = PlayerLiveData.get()

    interface OnChanged {
        fun onNameChanged(deviceInfo: DeviceInfo?)
        fun onGroupIdChanged(deviceInfo: DeviceInfo)
        fun onAudioChanged(deviceInfo: DeviceInfo)
    }

    fun setOnChanged(callback: OnChanged) {
        mCallback = callback
    }

    /**
     * Looks up each child view once when the row is created, so binding does not repeat
     * findViewById.
     */
    inner class MyHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        val etName: EditText
        val tvVersion: TextView
        val etId: EditText
        val etIp: EditText
        val infoC: View
        val close: View
        val save: TextView
        val dhcp: CheckBox
        val grid: MyCanvas
        val frature: TextView
        val control: TextView
        val surfaceView: ScalePlayerView
        val info: TextView
        val note: TextView

        init {
            etName = v.findViewById(R.id.etName)
            tvVersion = v.findViewById(R.id.version)
            etId = v.findViewById(R.id.etId)
            etIp = v.findViewById(R.id.etIp)
            infoC = v.findViewById(R.id.infoC)
            close = v.findViewById(R.id.close)
            save = v.findViewById(R.id.save)
            dhcp = v.findViewById(R.id.dhcp)
            frature = v.findViewById(R.id.frature)
            grid = v.findViewById(R.id.grid)
            control = v.findViewById(R.id.control)
            surfaceView = v.findViewById(R.id.surfaceView)
            info = v.findViewById(R.id.info)
            note = v.findViewById(R.id.note)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_playview,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val myHolder = holder as MyHolder
        setAdapterView(myHolder, data[position])
    }

    /**
     * Refreshes only the first row whose groupId matches, and only if that device is audio-only,
     * so its play/stop icon is rebuilt from PlayerLiveData. For example, with group ids [3, 5, 5]
     * and groupId 5, only index 1 is checked; the search stops there even if it is not audio-only.
     */
    fun notifyItemForId(groupId: Int) {
        var i = 0
        for (info in data) {
            if (info.groupId == groupId) {
                if (info.onlyAudio()) {
                    notifyItemChanged(i)
                }
                break
            }
            i++
        }
    }

    /**
     * Every view property and listener is set on each bind, because a recycled holder may still
     * carry state and listeners from a different device.
     */
    fun setAdapterView(holder: MyHolder, deviceInfo: DeviceInfo) {
        holder.info.text = getDeviceName(deviceInfo)

        // A video row clears the image and is tied to its stream through groupId; any other row
        // gets groupId -1 and no player, so a recycled surface does not keep showing an earlier
        // stream.
        if (deviceInfo.isVideoDevice() && deviceInfo.featVideo()) {
            holder.surfaceView.setImageResource(com.valvano.video.R.color.transparent)
            holder.surfaceView.setBackgroundColor(Color.BLACK)
            holder.surfaceView.groupId = deviceInfo.groupId
            if (deviceInfo.deviceId == 0) {
                Log.e(
                    "Matrix",
                    "matrix: rx device $deviceInfo,id:" + deviceInfo.groupId + ",device type:" + deviceInfo.type + ",player id:" + holder.surfaceView.groupId
                )
            }
        } else {
            holder.surfaceView.groupId = -1
            holder.surfaceView.setPlayer(null)
        }
        holder.surfaceView.isTimeOut = deviceInfo.timeOut
        // For type 20, the grid's row is taken from column and colum from raw; rxList must be
        // non-null here or the !! throws.
        if (deviceInfo.type == 20) {
            println("adapter video wall name:" + deviceInfo.name)
            holder.grid.setVisibility(View.VISIBLE)
            holder.grid.row = deviceInfo.column
            holder.grid.colum = deviceInfo.raw
            holder.grid.setRxList(deviceInfo.rxList!!)
        } else {
            holder.grid.setVisibility(View.INVISIBLE)
        }
        // Control-only and RX Pro devices show a gray control icon.
        if (deviceInfo.onlyControl() || deviceInfo.isRxPro()) {
            holder.surfaceView.setBackgroundColor(context.getColor(R.color.play_back_gray))
            holder.surfaceView.setImageResource(R.mipmap.control_icon)
            holder.surfaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            holder.surfaceView.setOnClickListener { v: View? ->
                if (!mClickAble) {
                    return@setOnClickListener
                }
            }
        } else if (deviceInfo.onlyAudio()) {
            holder.surfaceView.setBackgroundColor(context.getColor(R.color.play_back_gray))
            // The icon reflects whether this group's audio is playing at bind time.
            if (playerLiveData.audioIsPlay(deviceInfo.groupId)) {
                holder.surfaceView.setImageResource(R.mipmap.audio_stop)
            } else {
                holder.surfaceView.setImageResource(R.mipmap.audio_start)
            }
            holder.surfaceView.setOnClickListener { v: View? ->
                if (!mClickAble) {
                    return@setOnClickListener
                }
                // Taps are ignored while the settings panel is open.
                if (holder.infoC.getVisibility() == View.VISIBLE) {
                    return@setOnClickListener
                }
                // A tap only stops audio that is playing, closes the preview by MAC and resets the
                // icon; when nothing is playing the tap does nothing.
                if (playerLiveData.audioIsPlay(deviceInfo.groupId)) {
                    holder.surfaceView.setImageResource(R.mipmap.audio_start)
                    playerLiveData.stopAudio(deviceInfo.groupId)
                    deviceControl.closePreview(deviceInfo.mac)
                }
            }
            holder.surfaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        } else if (deviceInfo.featVideo()) {
            holder.surfaceView.setOnClickListener { v: View? ->
                if (!mClickAble) {
                    return@setOnClickListener
                }
            }
        }
        holder.note.text = getDeviceId(deviceInfo)

        // Limits typing to the characters from CharUtil.getIpChars while keeping a text input
        // type.
        holder.etIp.keyListener = object : NumberKeyListener() {
            override fun getInputType(): Int {
                return InputType.TYPE_CLASS_TEXT
            }

            override fun getAcceptedChars(): CharArray {
                return CharUtil.getIpChars()
            }
        }
        // The video-wall control button is hidden when LkConfig.crc is non-zero and the user is
        // not a manager; the listener checks the same condition again.
        if (deviceInfo.type == 20) {
            holder.control.setVisibility(if ((LkConfig.crc != 0) && !isManager) View.GONE else View.VISIBLE)
        } else {
            holder.control.setVisibility(View.GONE)
        }
        holder.control.setOnClickListener { v: View? ->
            if (!mClickAble) {
                return@setOnClickListener
            }
            if ((LkConfig.crc != 0) && !isManager) {
                return@setOnClickListener
            }
            if (deviceInfo.type == 20) {
                toVideoWall(deviceInfo.uid.toInt())
            }
        }
        // Setting visible to 0 keeps the panel closed on later rebinds.
        holder.close.setOnClickListener { v: View? ->
            if (!mClickAble) {
                return@setOnClickListener
            }
            holder.infoC.setVisibility(View.INVISIBLE)
            deviceInfo.visible = 0
            hideKeyBoard()
        }
        // dhcp 控制输入框
        holder.dhcp.setOnClickListener { v: View? ->
            val isDhcp = holder.dhcp.isChecked
            // Checking DHCP locks the IP field and puts back the stored address; unchecking only
            // unlocks it and leaves the text as it is.
            holder.etIp.setEnabled(!isDhcp)
            if (isDhcp) {
                holder.etIp.setText(deviceInfo.ipAddress)
            }
        }
        holder.save.setOnClickListener { v: View? ->
            if (!mClickAble) {
                return@setOnClickListener
            }
            // saveInfo returns an error message, or an empty string on success. On error a toast
            // is shown and the panel stays open so the input can be corrected.
            if (isManager) {
                val ret: String = saveInfo(
                    holder.etName.text.toString().trim(),
                    holder.etId.text.toString(),
                    holder.etIp.text.toString(),
                    holder.dhcp.isChecked,
                    deviceInfo,
                    context
                )
                if (ret.isNotEmpty()) {
                    Toast.makeText(context, ret, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } else {
                // Non-managers get a toast, and the panel is then closed like after a successful
                // save.
                Toast.makeText(context, context.getString(R.string.adminOnly), Toast.LENGTH_SHORT)
                    .show()
            }
            holder.infoC.setVisibility(View.INVISIBLE)
            deviceInfo.visible = 0
            hideKeyBoard()
        }
        holder.info.setOnClickListener { v: View? ->
            if (!mClickAble) {
                return@setOnClickListener
            }
            // Opens the panel and records that on the DeviceInfo so it survives recycling.
            deviceInfo.visible = 2
            setInfoView(holder, deviceInfo)
        }
        // Restricts the typed ID to the range 0 to 255.
        holder.etId.setFilters(
            arrayOf<InputFilter>(
                InputFilterMinMax(
                    "0",
                    "255"
                )
            )
        ) // 设置ID的取值范围
        // If the panel was open, the fields are filled again from deviceInfo, which replaces any
        // text typed but not saved.
        if (deviceInfo.visible == 2) {
            setInfoView(holder, deviceInfo)
        }

        // 过滤换行并限制长度
        holder.etName.setFilters(
            arrayOf<InputFilter>(
                InputFilter { source, start, end, dest, dstart, dend ->
                    if (source.length == 0) return@InputFilter null
                    // The lambda lets empty input through, rejects any single insertion longer
                    // than 32 UTF-8 bytes, and drops an insertion that starts with a newline or
                    // carriage return. The 15-character and 32-byte filters then also apply. For
                    // example, pasting 11 three-byte characters (33 bytes) is rejected outright.
                    if (source.toString().toByteArray(Charsets.UTF_8).size > 32) return@InputFilter ""
                    val tmp = source[start].toString()
                    if (("\n" == tmp) or ("\r" == tmp)) "" else null
                },
                InputFilter.LengthFilter(15),
                BytesLengthFilter(32)
            )
        )

        if (deviceInfo.type == 20) {
            holder.frature.text = context.getString(R.string.VideoWall)
            holder.frature.setVisibility(View.VISIBLE)
        } else {
            holder.frature.setText("")
            holder.frature.setVisibility(View.INVISIBLE)
        }
        // An open panel is shown; otherwise it is GONE, while the close and save actions only make
        // it INVISIBLE.
        if (deviceInfo.visible == 2) {
            holder.infoC.setVisibility(View.VISIBLE)
        } else {
            holder.infoC.setVisibility(View.GONE)
        }
    }

    /**
     * Fills the panel from info and sets which fields can be edited: the ID is locked on RX Pro,
     * and the IP can be edited only when dhcp_mode is 0. The checkbox is checked only when
     * dhcp_mode is 1.
     */
    private fun setInfoView(holder: MyHolder, info: DeviceInfo) {
        holder.etName.setEnabled(isManager)
        // RX Pro版本不能修改id
        holder.etId.setEnabled(isManager and !info.isRxPro())
        holder.etIp.setEnabled(isManager and (info.dhcp_mode == 0))
        holder.tvVersion.text = info.getVer()
        holder.save.visibility = if (isManager) View.VISIBLE else View.INVISIBLE
        holder.dhcp.isEnabled = isManager
        holder.dhcp.isChecked = (info.dhcp_mode == 1)
        holder.infoC.visibility = View.VISIBLE
        holder.etName.setText(info.name)
        holder.etId.setText(info.getDeviceId2())
        holder.etIp.setText(info.ipAddress)
    }

    private fun toVideoWall(uid: Int) {
        context.toVideoWall(uid)
    }

    /**
     * Uses the decor view's window token; if the window has no decor view yet, nothing happens.
     */
    fun hideKeyBoard() {
        val manager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v: View? = context.window.peekDecorView()
        if (null != v) {
            manager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Types 20 and 10 get no note. A matrix RX (type 0) shows its source TX group id, padded below
     * 10, plus the TX name. For example, groupId 7 with a TX named Hall gives "From TX ID:07
     * (Hall)", and groupId 12 gives "From TX ID:12 (Hall)".
     */
    fun getDeviceId(deviceInfo: DeviceInfo): String? {
        if ((deviceInfo.type == 20) || (deviceInfo.type == 10)) {
            return ""
        }
        if (deviceInfo.isMatrix() && deviceInfo.type == 0) { //rx
            val txName: String = getTxNameForId(deviceInfo.groupId)
            if (deviceInfo.groupId < 10) {
                return "From TX ID:0" + deviceInfo.groupId + " (" + txName + ")"
            } else {
                return "From TX ID:" + deviceInfo.groupId + " (" + txName + ")"
            }
        }
        return deviceInfo.getIdStr()
    }

    /**
     * Scans the shared device map for the first matrix TX with this group id and returns its name,
     * or an empty string if none matches.
     */
    fun getTxNameForId(groupId: Int): String {
        for (infoTmp: DeviceInfo in deviceControl.deviceMap.values) {
            if (infoTmp.isMatrixTx() && infoTmp.groupId == groupId) {
                return infoTmp.name
            }
        }
        return ""
    }

    /**
     * Like getDeviceId, but pads the RX's own deviceId. For example, deviceId 3 named Desk gives
     * "RX ID:03 (Desk)".
     */
    fun getDeviceName(deviceInfo: DeviceInfo): String? {
        if ((deviceInfo.type == 20) || (deviceInfo.type == 10)) {
            return deviceInfo.name
        }
        if (deviceInfo.isMatrix() && deviceInfo.type == 0) { //rx
            if (deviceInfo.deviceId < 10) {
                return "RX ID:0" + deviceInfo.deviceId + " (" + deviceInfo.name + ")"
            } else {
                return "RX ID:" + deviceInfo.deviceId + " (" + deviceInfo.name + ")"
            }
        }
        return deviceInfo.name
    }
}
