/*
 * Builds and runs a modal dialog for creating or editing one key command for a device: an IR code,
 * a serial (RS232/485/422) payload or a GPIO pattern. keyDialog inflates the layout, fills a type
 * spinner from the device's feature flags, preloads fields from an existing KeyModel and wires the
 * buttons, pausing players while the dialog is open. IR learning goes either through
 * MultiviewLiveData messages for RxPro devices or through DeviceControl.captureIr, which fills
 * irData. A main-looper message 112 ends an RxPro learning session on timeout. On OK, save turns
 * the chosen type and form contents into a KeyModel through buildKeyModel and hands its fields to
 * the callback. binding, context, irData, learning and dataFormateType are shared by all
 * listeners, so keyDialog must run before any other method touches binding.
 */
package com.valvano.matrix.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.InputFilter
import android.text.InputType
import android.text.method.NumberKeyListener
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager

import com.valvano.imms.R
import com.valvano.imms.databinding.LayoutAddKey3Binding
import com.valvano.matrix.adapter.IoAdapter
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.model.getDeviceId
import com.valvano.matrix.util.CharUtil
import com.valvano.matrix.util.CustomTextWatcher
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.StringUtil
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.CaptrueIr
import com.valvano.video.model.MsgCode
import com.valvano.video.model.UartDataModel

import java.util.Arrays

import kotlin.jvm.internal.Ref

class AddKeyDialog {
    lateinit var context: Context
    /**
     * Set by the format spinner listener and preloaded from keyModel.dataType; buildKeyModel
     * copies it into every KeyModel it builds, and save uses it to choose how the serial text
     * becomes bytes.
     */
    var dataFormateType: Int = 0 //0 是hex ,1 是Ascii
    var dialog: Dialog? = null
    /**
     * Learned or preloaded IR payload; while it is empty, save refuses to store an IR key.
     */
    var irData: ByteArray = byteArrayOf()
    /**
     * True between a click that starts learning and the next click that stops it; learnIrTimeOut
     * also clears it.
     */
    var learning = false
    val customTextWatcher = CustomTextWatcher()
    val deviceControl = DeviceControl.get()
    /**
     * Capture length in seconds: it is passed to the capture request and, multiplied by 1000, used
     * as the delay of the RxPro timeout message. It is reset to 10 on every type change.
     */
    var second = 10
    /**
     * Filled from the device's GPIO count in keyDialog; above 6 the IO grid uses 4 rows, and above
     * 3 save prefixes the GPIO key code with a pair count.
     */
    var ioCount = 3

    lateinit var binding: LayoutAddKey3Binding
    var hander: Handler

    init {
        // Message 112 is the RxPro learning timeout posted by learnIr; any click on the learn
        // button removes it.
        hander = Handler(Looper.getMainLooper()) { msg: Message ->
            if (msg.what == 112) {
                Log.w("captrue_ir", "hander cancel")
                learnIrTimeOut()
            }
            true
        }
    }

    /**
     * Listener for the format spinner. Position 1 means hex, and any other position means ASCII;
     * this matches the preload, which selects position 1 - dataType.
     */
    private val onItemSelectedListener: OnItemSelectedListener =
        object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                when (position) {
                    1 -> {
                        binding.rs232.hint = "Hex Data"
                        // The watcher is removed before it is added, so repeated selections never
                        // leave two copies registered.
                        binding.rs232.removeTextChangedListener(customTextWatcher)
                        binding.rs232.addTextChangedListener(customTextWatcher)
                        // The text is cleared only when the format really changes, so a preloaded
                        // payload survives the first selection event if it already matches the
                        // stored format.
                        if (dataFormateType != 0) {
                            binding.rs232.setText("")
                        }
                        dataFormateType = 0
                    }

                    else -> {
                        binding.rs232.hint = "Ascii Data"
                        binding.rs232.removeTextChangedListener(customTextWatcher)
                        // In ASCII mode the custom text watcher is removed and input is limited to
                        // the characters that CharUtil supplies.
                        binding.rs232.setKeyListener(object : NumberKeyListener() {
                            override fun getAcceptedChars(): CharArray {
                                return CharUtil().getChars()
                            }

                            override fun getInputType(): Int {
                                return InputType.TYPE_CLASS_TEXT
                            }
                        })
                        if (dataFormateType != 1) {
                            binding.rs232.setText("")
                        }
                        dataFormateType = 1
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

    /**
     * The callback receives name, key code, command type and rate; null, null, 0, 0 means nothing
     * was saved.
     */
    fun keyDialog(
        context: Context,
        device: DeviceInfo,
        keyModel: KeyModel?,
        callback: (String?, ByteArray?, Int, Int) -> Unit
    ) {
        this.context = context
        val mac = device.mac

        binding = LayoutAddKey3Binding.inflate(LayoutInflater.from(context))
        binding.deviceId.text = device.getDeviceId()
        binding.deviceName.text = context.getString(R.string.Name) + device.name

        // Same character limit as the ASCII branch, installed before any format selection arrives.
        binding.rs232.keyListener = object : NumberKeyListener() {
            override fun getAcceptedChars(): CharArray {
                return CharUtil().getChars()
            }

            override fun getInputType(): Int {
                return InputType.TYPE_CLASS_TEXT
            }
        }

        customTextWatcher.setEditText(binding.rs232)
        binding.rs232.setHorizontallyScrolling(false)
        binding.rs232.setSingleLine(false)

        binding.uartGroup.visibility = View.GONE
        binding.nameEt.setText("")
        // Rejects an inserted chunk whose first character is a line break and caps the name at 16
        // characters.
        binding.nameEt.filters = arrayOf<InputFilter>(
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isEmpty()) return@InputFilter null
                val sourceStr = source[start].toString()
                if ("\n" == sourceStr || "\r" == sourceStr) {
                    ""
                } else null
            },
            InputFilter.LengthFilter(16)
        )

        //io适配
        ioCount = deviceControl.getGpioCount(device)
        // With a HORIZONTAL GridLayoutManager the span count is the number of rows, so 8 IO pins
        // give 4 rows and 6 pins give 3 rows.
        val i = if (ioCount > 6) {
            4
        } else {
            3
        }

        val ioAdapter = IoAdapter(context, ioCount)
        binding.ioRecycler.layoutManager = GridLayoutManager(context, i, GridLayoutManager.HORIZONTAL, false)
        binding.ioRecycler.adapter = ioAdapter

        //t 根据设备支持的类型填充可选列表
        var spinnerArray = mutableListOf<String>()
        // The two lists run in parallel: spinnerTypeArray[i] is the command type code for the
        // label spinnerArray[i]. IR is offered only when the device has both IR in and IR out.
        var spinnerTypeArray = mutableListOf<Int>()

        //Matrix Key type: 0, Uart type: 1, GPIO type: 3,
        // 0 红外
        // 1 232
        // 2 485
        // 3 gpio
        // 4 422
        if (device.featIrin() && device.featIrout()) {
            spinnerArray.add("IR")
            spinnerTypeArray.add(0)
        }
        if (device.feat232()) {
            spinnerArray.add("RS/232")
            spinnerTypeArray.add(1)
        }
        if (device.feat485()) {
            spinnerArray.add("RS/485")
            spinnerTypeArray.add(2)
        }
        if (device.featIO()) {
            spinnerArray.add("GPIO")
            spinnerTypeArray.add(3)
        }
        if (device.feat422()) {
            spinnerArray.add("RS/422")
            spinnerTypeArray.add(4)
        }

        val typeAdapter = ArrayAdapter(
            context, R.layout.spinner_key_item,
            spinnerArray
        )
        binding.typeSpinner.adapter = typeAdapter
        // Holds the current command type for the OK handler; it stays 0 (IR) until a selection
        // event arrives.
        val keyType = Ref.IntRef()
        binding.typeSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                val visibility: Int
                val gpioVisiable: Int
                // Maps the spinner position through the parallel list; for a device with only
                // RS232 and GPIO, positions 0 and 1 give types 1 and 3.
                val type = spinnerTypeArray[position]
                //设置当前类型
                keyType.element = type

                // IR shows the learn button and tip, GPIO shows the IO grid, and types 1, 2 and 4
                // show the serial group.
                if (type == 0) {
                    visibility = View.VISIBLE
                    gpioVisiable = View.GONE
                } else {
                    if (type == 3) {
                        gpioVisiable = View.VISIBLE
                    } else {
                        gpioVisiable = View.GONE
                    }
                    visibility = View.GONE
                }
                binding.learn.visibility = visibility
                binding.learnTip.visibility = visibility
                binding.ioRecycler.visibility = gpioVisiable

                if (type == 1 || type == 2 || type == 4) {
                    binding.uartGroup.visibility = View.VISIBLE
                } else {
                    binding.uartGroup.visibility = View.GONE
                }
                binding.learnTip.text = context.getString(R.string.IR_Learning_Tip)
                second = 10
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        binding.format.setOnItemSelectedListener(onItemSelectedListener)
        // Default baud choice; the rate saved later is this spinner position, not a baud value.
        binding.rate.setSelection(2)

        if (keyModel != null) {
            binding.nameEt.setText(keyModel.name)
            dataFormateType = keyModel.dataType
            // Selects the spinner entry whose type matches the stored cmdType; if the device no
            // longer offers that type, the default selection stays.
            for (i in 0..<spinnerTypeArray.size) {
                if (spinnerTypeArray[i] == keyModel.cmdType) {
                    binding.typeSpinner.setSelection(i)
                    break
                }
            }
            if (keyModel.isUart()) {
                binding.rate.setSelection(keyModel.rate)
                // dataType 0 (hex) selects format position 1, and dataType 1 (ASCII) selects
                // position 0.
                binding.format.setSelection(1 - keyModel.dataType)
                if (dataFormateType == 0) {
                    binding.rs232.setText(StringUtil.bytesToHexString(keyModel.keyCode))
                } else {
                    binding.rs232.setText(
                        String(keyModel.keyCode!!, Charsets.US_ASCII)
                    )
                }
            } else if (keyModel.cmdType == 3) {
                ioAdapter.setValue(keyModel.keyCode!!)
            } else if (keyModel.cmdType == 0) {
                irData = keyModel.keyCode ?: byteArrayOf()
            }
        }

        learning = false
        binding.learn.setOnClickListener(View.OnClickListener {
            // The pending timeout is dropped on both start and stop, so a stale message cannot
            // reset a new session.
            hander.removeMessages(112)
            if (learning) {
                binding.learn.text = context.getString(R.string.StartLearning)
                binding.learnTip.visibility = View.INVISIBLE

                // Stopping sends message code 100024 to RxPro devices and otherwise cancels the
                // capture through DeviceControl.
                if (device.isRxPro()) {
                    MultiviewLiveData.sendMsgForMac(
                        MsgCode.addCode2(100024),
                        device.macStr, 100024
                    )
                } else {
                    deviceControl.cancelCaptureIr(mac)
                }
            } else {
                binding.learnTip.visibility = View.VISIBLE
                binding.learn.text = context.getString(R.string.Learning)
                // An offline device returns here before learning is toggled, so the next click
                // tries to start again.
                if (deviceControl.isTimeOut(device)) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.deviceIsOffline),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return@OnClickListener
                }
                learnIr(device)
            }
            // Reached only after a start or a stop request has been issued.
            learning = !learning
        })

        binding.test.setOnClickListener(View.OnClickListener { testIr(device) })
        binding.test.visibility = View.INVISIBLE
        binding.nameEt.requestFocus()

        // Not cancelable, so only the cancel and OK buttons close it.
        dialog = AlertDialog.Builder(context).setView(binding.root)
            .setCancelable(false).create()

        // Resumes the players that keyDialog pauses at its end, and reports an empty result to the
        // callback.
        dialog?.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? ->
            PlayerLiveData.get().playAll()
            callback(null, null, 0, 0)
        })


        dialog?.show()

        binding.cancel.setOnClickListener(View.OnClickListener {
            // A capture still running is stopped the same way as in the learn button handler
            // before the dialog closes.
            if (learning) {
                if (device.isRxPro()) {
                    MultiviewLiveData.sendMsgForMac(
                        MsgCode.addCode2(100024),
                        device.macStr, 100024
                    )
                } else {
                    deviceControl.cancelCaptureIr(mac)
                }
            }
            callback(null, null, 0, 0)
            dialog?.dismiss()
        })
        binding.ok.setOnClickListener(View.OnClickListener {
            if (binding.nameEt.getText().isEmpty()) {
                Toast.makeText(
                    context,
                    context.getString(R.string.NameIsEmpty),
                    Toast.LENGTH_SHORT
                )
                    .show()
                return@OnClickListener
            }
            // save shows its own toast and returns null on invalid input; the dialog closes in
            // either case.
            val keyModel = save(keyType.element, ioAdapter, device)
            if (keyModel == null) {
                callback(null, null, 0, 0)
            } else {
                callback(keyModel.name, keyModel.keyCode, keyModel.cmdType, keyModel.rate)
            }
            dialog?.dismiss()
        })

        PlayerLiveData.get().pauseAll()
    }

    /**
     * RxPro devices get a temporary KeyModel whose type field is 0, so sendIrForMultiview takes
     * its IR branch. Other devices use DeviceControl.sendIr, and the reply's byte 20 is logged: 0
     * as success, 4 as an error. Replies of 20 bytes or fewer are ignored.
     */
    private fun testIr(device: DeviceInfo) {
        if (device.isRxPro()) {
            sendIrForMultiview(device, KeyModel("", irData, 0, 0, 0, "", 0, 0, 0, 0, 0, byteArrayOf(), "", 0))
            return
        }

        deviceControl.sendIr(device.mac, irData) { data: ByteArray ->
            if (data.size <= 20) {
                return@sendIr
            }
            if (data[20].toInt() == 0) {
                Log.e("irLearn", "发送 ir 成功")
            } else if (data[20].toInt() == 4) {
                Log.e("irLearn", "发送 ir 异常")
            }
        }
    }

    /**
     * Turns the form into a KeyModel for the given type code, or returns null after a toast when
     * the input is unusable.
     */
    private fun save(keyType: Int, ioAdapter: IoAdapter, device: DeviceInfo): KeyModel? {
        if (keyType == 0) {
            if (irData.isEmpty()) {
                Toast.makeText(
                    context,
                    context.getString(R.string.SaveFailed),
                    Toast.LENGTH_SHORT
                )
                    .show()
                return null
            }
            val keyModel = buildKeyModel(irData, 0, keyType, device)
            return keyModel
        } else if (keyType == 3) {
            val ioValues = ioAdapter.getIoValues()
            if (ioValues.isEmpty()) {
                Toast.makeText(
                    context,
                    "",
                    Toast.LENGTH_SHORT
                ).show()
                return null
            }
            var keyModel: KeyModel
            // Above 3 pins the code gets a leading byte equal to half the value count; 8 values
            // become 9 bytes starting with 4.
            if (ioCount > 3) {
                val keycode = ioValues.toByteArray()
                val keycode2 = ByteArray(ioValues.size + 1)
                keycode2[0] = (ioValues.size / 2).toByte()
                System.arraycopy(keycode, 0, keycode2, 1, ioValues.size)
                keyModel = buildKeyModel(keycode2, 0, keyType, device)
            } else {
                keyModel = buildKeyModel(ioValues.toByteArray(), 0, keyType, device)
            }
            return keyModel
        } else {
            // Serial types (1, 2, 4) take the text box content, read as hex or ASCII according to
            // dataFormateType; a null conversion result is reported as invalid input.
            val s = binding.rs232.getText().toString()
            val keyCode: ByteArray?
            if (this.dataFormateType == 0) {
                keyCode = StringUtil.hexStringToByteArray(s)
            } else {
                keyCode = s.toByteArray(Charsets.US_ASCII)
            }
            val rate = binding.rate.getSelectedItemPosition()
            if (s.isEmpty()) {
                Toast.makeText(
                    context,
                    context.getString(R.string.SaveFailed),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            }
            if (keyCode == null) {
                Toast.makeText(
                    context,
                    context.getString(R.string.SaveFailedInvalid),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            }

            return buildKeyModel(keyCode, rate, keyType, device)
        }

    }

    /**
     * RxPro devices get a CaptrueIr request (code 100011, size 39000) plus a timeout message after
     * second*1000 ms, 10000 by default. Other devices use captureIr, and its reply is parsed in
     * the callback.
     */
    private fun learnIr(deviceInfo: DeviceInfo) {
        if (deviceInfo.isRxPro()) {
            hander.sendEmptyMessageDelayed(112, (second * 1000).toLong())

            val message = CaptrueIr(second)
            message.size = 39000
            MultiviewLiveData.sendMsgForMac(
                MsgCode.addCode2(message, 100011),
                deviceInfo.macStr,
                100011
            )
            return
        }

        deviceControl.captureIr(deviceInfo, deviceInfo.mac, second) { data: ByteArray ->
            Log.e("irLearn", "收到 ir data:" + data.size)
            val macString = Arrays.toString(deviceInfo.mac)

            println("irLearn mac1:$macString")
            val mac = DeviceControl.getMac(data)
            println("irLearn mac2:" + Arrays.toString(mac))

            // Replies carrying another device's MAC are ignored.
            if (!mac.contentEquals(deviceInfo.mac)) {
                return@captureIr
            }
            // A reply shorter than 10 bytes is treated as the end of the capture and shown as a
            // timeout.
            if (data.size < 10) {
                hander.post(Runnable { this.learnIrTimeOut() })
                return@captureIr
            }
            if (data.size < 23) {
                return@captureIr
            }
            // The payload length is big-endian in bytes 21 and 22 after a 23-byte header; 0x01
            // 0x2C gives 300, which needs a reply of at least 323 bytes. Lengths below 100 are
            // ignored.
            val len = ((data[21].toInt() and 0xFF) shl 8) + (data[22].toInt() and 0xFF)
            if (len < 100 || len + 23 > data.size) {
                return@captureIr
            }
            Log.e("irLearn", "收到 ir data:" + data.size + "," + len)
            irData = data.copyOfRange(23, len + 23)
            // UI updates are posted to the main looper because the views must only be touched
            // there.
            hander.post(Runnable { this.learnIrSuccess() })
        }
    }

    /**
     * Shows the test button once irData holds a learned code; learning is left unchanged.
     */
    fun learnIrSuccess() {
        binding.learn.text = context.getString(R.string.Success)
        binding.test.text = context.getString(R.string.TestButton)
        binding.test.visibility = View.VISIBLE
    }

    /**
     * Clears learning so the next click on the learn button starts a fresh capture.
     */
    private fun learnIrTimeOut() {
        binding.learn.text = context.getString(R.string.irLearnTimeout)
        binding.test.visibility = View.INVISIBLE
        learning = false
    }

    /**
     * Sends a stored key through MultiviewLiveData. IR codes go through sendIr; other types are
     * wrapped in a UartDataModel with type, rate and a checksum and sent with code 100005.
     */
    private fun sendIrForMultiview(rxMutilview: DeviceInfo, keyValue: KeyModel) {
        val data = UartDataModel()
        var size = keyValue.keyCode!!.size

        size = if ((rxMutilview.versionData == 0)) Math.min(2000, size) else size;

        println("send ir size:" + size)

        if (keyValue.cmdType == 0) {
            //ir定义一个专用逻辑处理
            MultiviewLiveData.sendIr(keyValue.keyCode, rxMutilview.macStr)
            return
        } else if (keyValue.cmdType == 3) {
            if (keyValue.keyCode != null) {
                // The GPIO code is copied so the level flip below leaves the KeyModel's array
                // unchanged.
                val newData = ByteArray(keyValue.keyCode!!.size)
                for (i in newData.indices) {
                    newData[i] = keyValue.keyCode!![i]
                }

                data.data = newData
            }
            //gpio 电平反转处理
            if (data.data != null) {
                // Every even-index byte b becomes 4 - b, so [1, 3, 0, 2] becomes [3, 3, 4, 2].
                for (i in data.data!!.indices step 2) {
                    data.data!![i] = (4 - data.data!![i]).toByte()
                }
            }
        } else {
            data.data = keyValue.keyCode
        }

        data.type = keyValue.cmdType
        data.baudrate = keyValue.rate

        // The checksum is the sum of the signed bytes cut to 8 bits; 0x10 and 0x20 give 48, and
        // 0xF0 counts as -16.
        var bytes = 0
        for (b in data.data!!) {
            bytes += b
        }
        data.success = bytes.toByte().toInt()

        println("ir check sum:" + data.success)
        MultiviewLiveData.sendMsgForMac(
            MsgCode.addCode2(data, 100005),
            rxMutilview.macStr,
            100005
        )
    }


    /**
     * Fills the name from the text box and the MAC and name from the device; IR and GPIO keys are
     * built with rate 0.
     */
    private fun buildKeyModel(
        keycode: ByteArray,
        rate: Int,
        type: Int,
        deviceInfo: DeviceInfo
    ): KeyModel {
        val keyModel = KeyModel(
            binding.nameEt.getText().toString(), keycode, rate, 0, 0, "", type, 0, 0, 0,
            0, deviceInfo.mac, deviceInfo.name, 0
        )
        keyModel.dataType = dataFormateType
        return keyModel
    }
}
