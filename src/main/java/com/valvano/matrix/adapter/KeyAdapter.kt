/*
 * Shows a device's saved control keys as a grid of buttons, with a title row above each device's
 * keys. Tapping a key sends its stored bytes to the device, and in selection mode it toggles the
 * key's link to a profile instead. Long-pressing a key opens edit and delete dialogs. Every change
 * updates the shared `data` list first, then notifies the RecyclerView, then writes to the key
 * DAO. `irObserver` passes IR-capture responses on to the open `AddKeyDialog`. `move` reorders
 * rows only in memory, and the new order is saved only when `updateKey()` rewrites each row's
 * `seq`.
 */
package com.valvano.matrix.adapter

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.KeyItemMode
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.db.KeyProWithItems
import com.valvano.matrix.model.getDeviceId
import com.valvano.matrix.ui.AddKeyDialog
import com.valvano.matrix.ui.MessageDialog
import com.valvano.matrix.util.CustomTextWatcher
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.CaptureIrRsp
import com.valvano.video.model.MsgCode
import com.valvano.video.model.UartDataModel
import com.tencent.mmkv.MMKV

import java.util.Arrays

import kotlin.math.min

/**
 * `data` holds both key rows and title rows (cmdType 100), and the adapter edits it in place, so
 * the caller's list changes too; `small` selects the compact key layout.
 */
class KeyAdapter(val data: MutableList<KeyModel>, val context: Activity, val deviceControl: DeviceControl, val small: Boolean = false)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val keyDao = AppDb.getKeyDao(context)
    var mAddKeyDialog: AddKeyDialog?= null
    /**
     * Debounce timestamp shared by key taps (100 ms), the edit button (200 ms) and `keyDialog()`
     * (100 ms), so a tap on one can briefly block another.
     */
    var lastClickTime = 0L
    /**
     * Device that new keys are attached to, set by `setDevice`; `keyDialog()` refuses to open
     * while its `feature` is 0.
     */
    private var xDevice = DeviceInfo()
    private var irData:ByteArray = byteArrayOf()
    val customTextWatcher = CustomTextWatcher()
    var remoteId = -1
    var dialog: Dialog? = null
    /**
     * Profile id written into each `KeyItemMode` link; it is 0 when no profile is set.
     */
    var proId = 0
    var checkMap:MutableMap<Int, Boolean> = linkedMapOf()
    /**
     * When non-null, the adapter is in selection mode: checkboxes show, taps toggle membership
     * instead of sending, and membership is matched by `keyId`.
     */
    var keyproItems: MutableList<KeyModel>?= null
    var txList:MutableList<DeviceInfo> = mutableListOf()
    val second = 10
    /**
     * Set to false while the menu or key dialog is open, and back to true on menu dismiss or when
     * the key dialog callback runs.
     */
    var enableAutoRefresh = true
    var dataFormateType = 0
    /**
     * Optional views updated by `saveIr` and `learnIrTimeOut`; while they are null those calls
     * change nothing on screen.
     */
    var learnButton: TextView? = null
    var testIr: TextView? = null

    /**
     * Handles IR capture results: type 100026 shows a toast, and only type 0 with success 1 is
     * accepted; other types below 10 and all larger types are ignored.
     */
    val irObserver = Observer<CaptureIrRsp> { rsp ->
        Log.e("KeyAdapter", "captureIr :${rsp.success}")

        if (rsp.type == 100026) {
            Toast.makeText(context, context.getString(R.string.IrIsRunning), Toast.LENGTH_SHORT).show()
        } else if (rsp.type < 10) {
            if (rsp.type == 0) {
                if (1 == rsp.success) {
                    // Removes the dialog's pending message 112 first, so its timeout path does not
                    // fire after a successful capture.
                    mAddKeyDialog?.hander?.removeMessages(112)
                    mAddKeyDialog?.irData = rsp.irdata
                    mAddKeyDialog?.learnIrSuccess()
                    irData = rsp.irdata
                    saveIr()
                }
            }
        }
    }

    var learning = false
    class AddHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val add = itemView.findViewById<View>(R.id.add)
    }

    /**
     * Holder for a key row: the button text, a selection checkbox and a flag view.
     */
    class MyHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val key = itemView.findViewById<TextView>(R.id.btn)
        val cb = itemView.findViewById<CheckBox>(R.id.cb)
        val flag = itemView.findViewById<View>(R.id.flag)
    }

    class TitleHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.title)
    }

    var editAble = true
    var sortMode = false
    /**
     * View type 0 inflates a key row (item_key2 when `small`); any other type inflates a title
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val small = LayoutInflater.from(parent.context).inflate(if (small) R.layout.item_key2 else R.layout.item_key, parent, false)
            return MyHolder(small)
        } else {
            val title = LayoutInflater.from(parent.context).inflate(R.layout.item_key_title, parent, false)
            return TitleHolder(title)
        }
    }

    /**
     * Only cmdType 100 marks a title row; every other cmdType, including unknown ones, renders as
     * a key.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return if (item.cmdType == 100) {
            100
        } else {
            0
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Main-thread handler: message 112 runs `learnIrTimeOut`, and every message is reported as
     * handled.
     */
    var hander = Handler(Looper.getMainLooper()) {
        if (it.what == 112) {
            Log.w("captrue_ir", "hander cancel")
            learnIrTimeOut()
        }

        true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            val myHolder = holder as MyHolder
            if (position < data.size) {
                myHolder.key.text = data[position]?.name

                // Listeners read `holder.layoutPosition` at click time rather than the bound
                // `position`, because inserts and removals shift rows without rebinding.
                myHolder.key.setOnClickListener {
                    if (keyproItems != null) {
                        (holder as MyHolder).cb.isChecked = !holder.cb.isChecked
                        checkClick(holder.cb, holder.layoutPosition)
                    } else {
                        // `lastClickTime` is only refreshed after the offline check passes, so
                        // taps on an offline device are not debounced.
                        if (System.currentTimeMillis() - lastClickTime < 100) {
                            return@setOnClickListener
                        }

                        val model = data[(holder as MyHolder).layoutPosition]

                        if (deviceControl.isTimeOut(model.mac)) {
                            Toast.makeText(context, context.getString(R.string.deviceIsOffline), Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }

                        lastClickTime = System.currentTimeMillis()
                        if (keyproItems == null) {

                            // A device with a multiview receiver gets every key type routed
                            // through `sendIrForMultiview` instead of the direct commands below.
                            val rxMutilview = DeviceControl.get().getRxMutilview(model.mac!!)

                            if (rxMutilview != null) {
                                sendIrForMultiview(rxMutilview, model)
                            } else {

                                when(model.cmdType) {
                                    3 -> {
                                        // even length: pairs of pin/level, set one by one (at most three)
                                        if (model.keyCode!!.size % 2 == 0) {
                                            // Example: keyCode [p0,l0,p1,l1] calls `setGpio` for
                                            // (p0,l0) and (p1,l1); index 2 gives i=4, and 5 < 4
                                            // fails, so it is skipped. Pairs past the third are
                                            // never sent.
                                            for (index in 0 until 3) {
                                                val i = index * 2
                                                if (i + 1 < model.keyCode!!.size) {
                                                    deviceControl.setGpio(model.mac!!, model.keyCode!![i], model.keyCode!![i + 1])
                                                }
                                            }
                                        } else {
                                            deviceControl.setMultipleGpio(model.mac!!, model.keyCode!!) { resp ->
                                                println("setMultipleGpio resp:${resp.contentToString()}")
                                            }
                                        }
                                    }

                                    // UART-style types pass the baud rate and the type itself;
                                    // byte 20 of the response is logged for values 0 and 4 only.
                                    1, 2, 4 ->  deviceControl.sendUart(model.mac!!, model.keyCode!!, model.rate, model.cmdType) { resp ->
                                        if (resp[20] == 0.toByte()) {
                                            Log.e("uartLearn", "发送 uart 成功")
                                        } else if (resp[20] == 4.toByte()) {
                                            Log.e("uartLearn", "发送 uart 异常")
                                        }
                                    }
                                    0 -> {
                                        // IR codes shorter than 30 bytes, or null, are rejected
                                        // with a toast; for example, a 29-byte code never reaches
                                        // `sendIr`.
                                        if (model.keyCode?.let { it.size >= 30 } == true) {
                                            deviceControl.sendIr(model.mac!!, model.keyCode!!) { resp ->
                                                if (resp[20] == 0.toByte()) {
                                                    Log.e("irLearn", "发送 ir 成功")
                                                } else if (resp[20] == 4.toByte()) {
                                                    Log.e("irLearn", "发送 ir 异常")
                                                }
                                            }
                                        } else {
                                            Toast.makeText(context, "Ir data is invalid.", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }

                            return@setOnClickListener
                        }
                    }
                }

                // Returns false when editing is disabled so the long press is not consumed; in
                // sort mode it is consumed without a menu, leaving the gesture to drag handling.
                myHolder.key.setOnLongClickListener {
                    if (!editAble) {
                        return@setOnLongClickListener false
                    }
                    if (!sortMode) {
                        menuDialog((holder as MyHolder).layoutPosition)
                    }
                    true
                }
                // Reset before the membership check because holders are recycled; otherwise a
                // reused row would keep its previous checked state.
                myHolder.cb.isChecked = false

                if (keyproItems != null) {
                    for (item in keyproItems!!) {
                        if(item.keyId == data[position]!!.keyId) {
                            myHolder.cb.isChecked = true
                            break
                        }
                    }
                }

                if (keyproItems != null) {
                    myHolder.cb.visibility = View.VISIBLE
                    myHolder.cb.setOnClickListener {
                        checkClick((holder as MyHolder).cb, holder.layoutPosition)
                    }
                } else {
                    myHolder.cb.visibility = View.INVISIBLE
                }
            } else {
                // A position past the end of `data` is bound as a blank row with no checkbox.
                myHolder.key.text = ""
                myHolder.cb.visibility = View.INVISIBLE
            }
        } else {
            val myHolder = holder as TitleHolder
            myHolder.title.text = data[position]?.name
        }
    }

    private fun sendIrForMultiview(rxMutilview: DeviceInfo, model: KeyModel) {
        val uart = UartDataModel()
        var irLength = model.keyCode!!.size
        if (rxMutilview!!.versionData == 0) {
            irLength = min(2000, irLength)
        }
        println("send ir size:$irLength,${model.keyCode?.contentToString()}")

        // IR codes go through `MultiviewLiveData.sendIr` unchanged; none of the checksum framing
        // below applies to them.
        if (model.cmdType == 0) {
            MultiviewLiveData.sendIr(model.keyCode, rxMutilview!!.macStr)
            return
        }

        if (model.cmdType == 3) {
            val keyCode = model.keyCode
            if (keyCode != null) {
                // Builds a new array so the even-index rewrite below does not change the stored
                // `keyCode`.
                val byteArray = ByteArray(keyCode.size) { i ->
                    keyCode[i]
                }
                uart.data = byteArray
            }

            // every even-indexed byte is replaced by 4 minus its value
            val data = uart.data
            if (data != null) {
                // Example: [1,1,3,0] becomes [3,1,1,0]; only indices 0 and 2 change.
                for (i: Int in 0..data.size - 1 step 2) {
                    data?.set(i, (4 - data[i]).toByte())
                }
            }

        } else {
            uart.data = model.keyCode
        }
        uart.type = model.cmdType
        uart.baudrate = model.rate
        // Example of the checksum: bytes 0x7F and 0x02 sum to 129 as an Int, which `toByte()`
        // wraps to -127. A null `data` throws here.
        uart.success = (uart.data!!.sum()).toByte().toInt()
        println("ir check sum:${uart.success}")
        MultiviewLiveData.sendMsgForMac(
            MsgCode.addCode2(uart, 100005),
            rxMutilview!!.macStr,
            100005
        )
    }

    /**
     * Called after the checkbox has already changed state. Unchecked deletes the DB link and
     * removes the first profile entry with the same keyId; checked adds the link and appends the
     * model. The unchecked path requires `keyproItems` to be non-null.
     */
    fun checkClick(cb: CheckBox, position: Int) {
        if (!cb.isChecked) {
            keyDao.deleteKeyItem(KeyItemMode(data[position].keyId, proId))
            for((index, item) in keyproItems!!.withIndex()) {
                if(item.keyId == data[position].keyId) {
                    keyproItems!!.removeAt(index)
                    break
                }
            }
        } else {
            val keyItem = KeyItemMode(data[position].keyId, proId)
            keyDao.addKeyItem(keyItem)
            keyproItems?.add(data[position])

        }
    }

    /**
     * Null leaves selection mode; either way every row is rebound so the checkboxes match the new
     * profile.
     */
    fun setKeyPro(keyProWithItems: KeyProWithItems?) {
        if (null == keyProWithItems) {
            proId = 0
            keyproItems = null
        } else {
            proId = keyProWithItems.keyPro.proId
            keyproItems = keyProWithItems.keys
        }

        notifyDataSetChanged()
    }

    /**
     * Appends only to the list and view; nothing is written to the DB.
     */
    fun addItem(keyModel: KeyModel) {
        data.add(keyModel)
        notifyItemInserted(data.size - 1)
    }

    fun setData(allKeys: List<KeyModel>) {
        data.clear()
        data.addAll(allKeys)
        println("itemcount:${itemCount},data size:${data.size}")
        notifyDataSetChanged()
    }

    /**
     * Written to MMKV "currentDbVersion" before each DB change made by delete, add/edit and
     * reorder.
     */
    var dbVersion = 1
    /**
     * `position` is captured when the menu opens, so the delete and edit actions act on whatever
     * row is at that index when they run.
     */
    fun menuDialog(position: Int) {
        enableAutoRefresh = false
        val inflate = View.inflate(context, R.layout.dialog_key_edit, null)
        val alertDialog = AlertDialog.Builder(context)
            .setView(inflate)
            .setCancelable(true)
            .create()

        inflate.findViewById<View>(R.id.delete).setOnClickListener {
            alertDialog.dismiss()
            MessageDialog(context).show(context.getString(R.string.DeletebuttonTitle), context.getString(R.string.delete_button)) {
                MMKV.defaultMMKV().putInt("currentDbVersion", dbVersion)

                keyDao.deleteKey(data[position])
                val key = data.removeAt(position)
                notifyItemRemoved(position)

                // the device has no keys left: drop its title row as well
                if (keyDao.getAllKeysCountForMac(key.mac!!) == 0 && position > 0) {
                    data.removeAt(position - 1)
                    notifyItemRemoved(position - 1)
                }
            }
        }
        inflate.findViewById<View>(R.id.cancel).setOnClickListener {
            alertDialog.dismiss()
        }
        inflate.findViewById<View>(R.id.edit).setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 200) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            alertDialog.dismiss()
            keyDialog(position)
        }
        alertDialog.setOnDismissListener {
            enableAutoRefresh = true
        }
        alertDialog.show()

        // The width is set to 200 dp after `show()`; for example, at density 2.0 the window is 400
        // px wide.
        alertDialog.window?.let { window ->
            val attr = window.attributes
            val dm = context.resources.displayMetrics
            val width = (200 * dm.density).toInt()
            attr.width = width
            window.attributes = attr
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
    /**
     * Entry point for adding a key. Passing `data.size` is out of range on purpose: the dialog
     * then opens empty and a save inserts a new key.
     */
    fun keyDialog() {
        if (dialog?.isShowing == true) {
            return
        }
        if (xDevice.feature == 0) {
            Toast.makeText(context, context.getString(R.string.selectDevice), Toast.LENGTH_SHORT).show()
            return
        }
        if (remoteId < 0) {
            remoteId = 0
        }
        if (System.currentTimeMillis() - lastClickTime < 100) {
            return
        }
        lastClickTime  = System.currentTimeMillis()
        keyDialog(data.size)
    }

    /**
     * An in-range position edits that row using the device found by its own mac; if no device is
     * known, nothing opens. The callback saves only when both name and code are non-null.
     */
    fun keyDialog(position: Int) {
        enableAutoRefresh = false
        val model: KeyModel?
        var device: DeviceInfo? = xDevice
        if (position in 0..data.size - 1) {
            model = data[position]
            device = DeviceControl.get().getDeviceForMac(model.mac!!)
        } else {
            model = null
        }

        if (device == null) {
            return
        }

        val addKeyDialog = AddKeyDialog()
        mAddKeyDialog = addKeyDialog
        addKeyDialog.keyDialog(context, device, model) { name, code, cmd_, rate_ ->
            val cmd = cmd_.toInt()
            val rate = rate_.toInt()

            enableAutoRefresh = true
            if (name != null && code != null) {
                dataFormateType = addKeyDialog.dataFormateType
                addKey(position, name, code, cmd, rate)
            }
        }
    }

    fun saveIr() {
        learnButton?.text = context.getString(R.string.Success)
        testIr?.text = context.getString(R.string.TestButton)
        testIr?.visibility = View.VISIBLE
    }

    fun learnIrTimeOut() {
        learnButton?.text = context.getString(R.string.irLearnTimeout)
        testIr?.visibility = View.INVISIBLE
        learning = false
    }

    /**
     * Edit path: sets cmdType and fields on the row in place, rebinds it, then persists. New path:
     * seq is the last row's seq plus one (title rows count), for example a last seq of 7 gives 8,
     * and 0 when the list is empty.
     */
    private fun addKey(position: Int, name: String, code: ByteArray, cmdType: Int = 0, rate: Int = 0) {
        MMKV.defaultMMKV().putInt("currentDbVersion", dbVersion)
        if (position in 0..data.size - 1) {
            data[position].cmdType = cmdType
            updateKey(data[position], name, code, rate)
            notifyItemChanged(position)
            keyDao.updateKey(data[position])
            Log.e("Key", "update key:$position,name:$name")
        } else {
            Log.e("Key", "add key:$position,name:$name")

            val seqNo = if (data.size > 0) {
                data[data.size - 1].seq + 1
            } else 0
            val keyModel = KeyModel(name, code, rate, seqNo, xDevice!!.deviceId, "", cmdType, 0, 0, 0, 0, xDevice!!.mac, xDevice.name)
            keyModel.dataType = dataFormateType
            addKey(keyModel, data.size)
        }
    }

    /**
     * The DAO insert supplies `keyId`. `index` ends on the last row sharing the key's mac, so the
     * new key goes right after that device's group. `index2` is the first title whose seq is
     * greater than `xDevice.seqNo`, where a new device group starts.
     */
    private fun addKey(keyModel: KeyModel, position: Int) {
        if (position in 0..data.size - 1) {
            notifyItemChanged(position)
            keyDao.updateKey(data[position])
        } else {
            keyModel.keyId = keyDao.addKey(keyModel).toInt()

            var index = -1
            var index2 = -1
            for((pos, tem) in data.withIndex()) {
                if (Arrays.equals(tem.mac, keyModel.mac)) {
                    index = pos
                }

                if (index2 == -1 && tem.cmdType == 100 && tem.seq > xDevice.seqNo) {
                    index2 = pos
                }
            }

            // Example: with no rows for this mac and no later title, `index2` becomes `data.size`,
            // and the title and key are appended at size and size+1.
            if (index == -1) {
                // first key of this device: insert a title row followed by the key
                val model = KeyModel("${xDevice.getDeviceId()} (${xDevice.name})", byteArrayOf(), 0, 0, xDevice.deviceId, "0", 100, 0, 0, 0, 0,
                    xDevice.mac, "")
                if (index2 == -1) {
                    index2 = data.size
                }
                data.add(index2, model)
                notifyItemInserted(index2)
                data.add(index2 + 1, keyModel)
                notifyItemInserted(index2 + 1)
                recyclerView?.scrollToPosition(index2 + 1)
            } else {
                data.add(index + 1, keyModel)
                notifyItemInserted(index + 1)
                recyclerView?.scrollToPosition(index + 1)
            }
        }
    }

    fun removeDevice(device: DeviceInfo, index: Int) {
        // The removal is skipped when `icInfo` is empty or `index` is negative; otherwise `index`
        // plays no part.
        if (device.icInfo.length == 0) {
            return
        }
        if (index < 0) {
            return
        }
        var start = -1
        var end = data.size
        // Only title rows are examined. `start` is this device's title and `end` is the next title
        // with another mac after it, or the list end. Example: [T A, k, T B, k] removing A gives
        // start 0, end 2, so two rows go.
        for((i, item) in data.withIndex()) {
            if (item.cmdType == 100) {
                if (item.mac!!.contentEquals(device.mac)) {
                    start = i
                } else {
                    if (start != -1) {
                        end = i
                        break
                    }
                }
            }
        }

        if (start >= 0) {
            data.subList(start, end).clear()
            notifyItemRangeRemoved(start, end - start)
        }
    }

    /**
     * Mutates the model in place; callers must notify the view and persist it themselves.
     */
    private fun updateKey(keyModel: KeyModel, name: String, code: ByteArray, rate: Int) {
        keyModel.name = name
        keyModel.keyCode = code
        keyModel.rate = rate
        keyModel.dataType = dataFormateType
    }

    /**
     * Scrolls to the first row with this mac, which is the device's title. This needs
     * `setRecycleView` to have been called with a GridLayoutManager before a match is found.
     */
    fun setDevice(deviceInfo: DeviceInfo) {
        this.xDevice = deviceInfo
        var index = 0
        for(i in data) {
            if (Arrays.equals(i.mac, xDevice.mac)) {
                val layoutManager: GridLayoutManager = recyclerView?.getLayoutManager() as GridLayoutManager
                layoutManager.scrollToPositionWithOffset(index, 0)
                break
            }
            index++
        }
    }

    /**
     * Used only for scrolling after inserts and in `setDevice`; those scrolls are skipped while it
     * is null.
     */
    private var recyclerView: RecyclerView? = null
    fun setRecycleView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Reorders memory and view only; targets at or past the end are ignored, and `updateKey()`
     * must follow to persist the order.
     */
    fun move(from: Int, to: Int) {
        if (to >= data.size) {
            return
        }
        data.add(to, data.removeAt(from))
        println()
        for(d in data) {
            print("${d.name},")
        }
        println()
        notifyItemMoved(from, to)
    }

    /**
     * Renumbers `seq` to each row's list index, title rows included, and writes every row back in
     * a single DAO call.
     */
    fun updateKey() {
        MMKV.defaultMMKV().putInt("currentDbVersion", dbVersion)
        for(i in 0..data.size-1) {
            data[i].seq = i
        }
        keyDao.updateKey(* (data.toTypedArray()))
    }
}
