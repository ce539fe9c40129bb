package com.valvano.matrix

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.DeviceKeyMangerAdapter
import com.valvano.matrix.adapter.DeviceKvmAdapter
import com.valvano.matrix.adapter.DeviceMangerAdapter
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.db.Rx2Tx
import com.valvano.matrix.db.RxMode
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.AnimUtil
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import com.valvano.video.udp.UdpSocketClient
import com.tencent.mmkv.MMKV
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

/**
 * Matrix界面，TX&RX发现/KVM/矩阵/多视
 */
class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding
    var isStartScan = false
    private val txDeviceArr: MutableList<DeviceInfo> = ArrayList()
    private val rxDeviceArr: CopyOnWriteArrayList<DeviceInfo> = CopyOnWriteArrayList()
    private val rxMultiviewArr: MutableList<DeviceInfo> = ArrayList()
    private val gson = Gson()
    private var account: Acount = Acount()
    private var mClickAble = false
    private var density: Float = 0.toFloat()//屏幕密度
    private var windowHeight: Int = 0
    private var windowWidth: Int = 0
    private lateinit var luancher: ActivityResultLauncher<Intent>


    fun getDeviceName(deviceInfo: DeviceInfo): String {
        if (deviceInfo.type == 20 || deviceInfo.type == 10) {
            return deviceInfo.name
        }

        if (!deviceInfo.isMatrix || deviceInfo.type != 0) {
            return deviceInfo.name
        }

        return if (deviceInfo.deviceId < 10) "RX ID:0" + deviceInfo.deviceId + " (" + deviceInfo.name + ")"
        else "RX ID:" + deviceInfo.deviceId + " (" + deviceInfo.name + ")"
    }


    private fun getUdpClient(): UdpSocketClient = MultiviewLiveData.get().udpUtil

    fun getDeviceId(deviceInfo: DeviceInfo): String {
        if (deviceInfo.type == 20 || deviceInfo.type == 10) {
            return ""
        }
        if (!deviceInfo.isMatrix || deviceInfo.type != 0) {
            return deviceInfo.idStr
        }
        return if (deviceInfo.groupId < 10) getString(R.string.from) + " TX ID:0" + deviceInfo.groupId + " (" + getTxNameForId(
            deviceInfo.groupId
        ) + ")"
        else getString(R.string.from) + " TX ID:" + deviceInfo.groupId + " (" + getTxNameForId(
            deviceInfo.groupId
        ) + ")"
    }

    fun txMarchRx() {
        for (tx in txDeviceArr) {
            if (!tx.isMatrixTx) {
                continue
            }
            for (rx in rxDeviceArr) {
                if (rx.groupId == tx.groupId) {
                    println("matrix: rx" + rx.deviceId + "," + rx.groupId + "," + tx.groupId + " ")
                }
            }
        }
        rxAdapter.notifyDataSetChanged()
        txAdapter.notifyDataSetChanged()

    }

    fun deviceManagerDialog() {
        var acount = DataCenter().getAcount()
        if (acount.name.isEmpty() || !acount.isManager) {
            Toast.makeText(this, getString(R.string.adminOnly), Toast.LENGTH_SHORT).show()
            return;
        }
        val intent = Intent(this, AccountActvity::class.java)
        intent.putExtra("device", true)
        luancher.launch(intent)

        if (acount.name.isNotEmpty()) {
            return;
        }
        val view = View.inflate(this, R.layout.dialog_device_manager, null)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        val deviceManagerList = mutableListOf<DeviceInfo>()
        deviceManagerList.addAll(txDeviceArr)
        deviceControl.getRxList()
            .filter { it.crc == LkConfig.crc }
            .forEach { deviceManagerList.add(it) }
        val deviceManagerAdapter = DeviceMangerAdapter(deviceManagerList, 0) {
        }
        recycler.adapter = deviceManagerAdapter

        val alertDialog = AlertDialog.Builder(this).setView(view).create()
        showDialog(alertDialog)
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = (525 * density).toInt()
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    private fun showKeyLockDialog() {
        if (lockDeviceUtil.isShowLockDialog != 0) {
            return
        }

        val view = View.inflate(this, R.layout.dialog_lock, null)
        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        alertDialog.setCancelable(false)
        val checkLockIv = view.findViewById<ImageView>(R.id.check)
        val warnTv = view.findViewById<TextView>(R.id.warn)
        val warnIv = view.findViewById<View>(R.id.warnIv)
        val root = view.findViewById<View>(R.id.root)
        checkLockIv.setOnClickListener {
            lockDeviceUtil.islock = !lockDeviceUtil.islock

            if (lockDeviceUtil.islock) {
                checkLockIv.setImageResource(R.mipmap.lock_check)
                warnTv.animation = null
                warnTv.visibility = View.GONE
                warnIv.visibility = View.GONE
            } else {
                checkLockIv.setImageResource(R.color.transparent)
                warnTv.visibility = View.VISIBLE
                warnIv.visibility = View.VISIBLE
                warnTv.animation = AnimUtil.shakeAnimation(3)
            }

        }
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            lockDeviceUtil.setAutoLock()
            alertDialog.dismiss()
            startScan()
        }
        showDialog(alertDialog)
        val width = windowWidth * 0.7
        val padding = (0.03 * windowWidth).toInt()
        root.setPadding(padding, padding, padding, padding)
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = width.toInt()
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun clearAudioStatus() {
        txDeviceArr.forEach {
            if (it.onlyAudio() && it.audioIsPlay) {
                it.audioIsPlay = false
                txAdapter.notifyItem(it.mac)
            }
        }
        rxDeviceArr.forEach {

            if (it.onlyAudio() && it.audioIsPlay) {
                it.audioIsPlay = false
                rxAdapter.notifyItem(it.mac)
            }
        }
    }

    private fun deviceKeyDialog() {
        val view = View.inflate(this, R.layout.dialog_device_key_manager, null)

        val recycler = view.findViewById<RecyclerView>(R.id.recycler)



        //设备
        recycler.layoutManager = LinearLayoutManager(this)
        val deviceKeyControlList = mutableListOf<DeviceInfo>()
        txDeviceArr.forEach {
            if (!it.featKeyControl()) {
                return@forEach
            }
            deviceKeyControlList.add(it)
        }
        var width = (0.7 * LkConfig.windowWidth).toInt()
        println("deviceKeyDialog width:${width}")
        val rxDeviceList = mutableListOf<DeviceInfo>()
        deviceControl.deviceMap.values.forEach {
            if (it.isMatrixTx || !deviceControl.containsAcount(account, it)) {
                return@forEach
            }
            if (!it.featKeyControl()) {
                return@forEach
            }
            rxDeviceList.add(it)
        }
        Collections.sort(rxDeviceList) { info1, info2 -> info1.deviceId - info2.deviceId }
        deviceKeyControlList.addAll(rxDeviceList)
        deviceKeyControlList.addAll(rxMultiviewArr)
        val adapter = DeviceKeyMangerAdapter(deviceKeyControlList, this) {
        }
        adapter.setHeight((49 * density).toInt())
        recycler.adapter = adapter

        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        showDialog(alertDialog)
        val screenHeight = (windowHeight * 0.8).toInt()
        val height = min(
            screenHeight,
            (50 * deviceKeyControlList.size * density).toInt() + (130 * density).toInt()
        )
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = width
            attributes.height = height
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    private fun kvmDialog() {
        val view = View.inflate(this, R.layout.dialog_kvm, null)

        val recycler = view.findViewById<RecyclerView>(R.id.recycler)



        //设备
        recycler.layoutManager = LinearLayoutManager(this)
        val deviceKVMControlList = mutableListOf<DeviceInfo>()
        txDeviceArr.forEach {
            if (!it.featImKvm()) {
                return@forEach
            }
            deviceKVMControlList.add(it)

            deviceControl.getTxKvmFunction(it)
        }
        var width = (0.6 * LkConfig.windowWidth).toInt()
        println("kvmDialog width:${width}")
        val adapter = DeviceKvmAdapter(deviceKVMControlList, this) {
        }
        adapter.setHeight((49 * density).toInt())
        recycler.adapter = adapter

        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        showDialog(alertDialog)
        val screenHeight = (windowHeight * 0.8).toInt()
        val height = min(
            screenHeight,
            (50 * deviceKVMControlList.size * density).toInt() + (250 * density).toInt()
        )
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = width
            attributes.height = height
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }


    fun modeDialog(rxMode: RxMode? = null, uid: Int = 0) {

        val view = View.inflate(this, R.layout.dialog_edit, null)
        val et = view.findViewById<EditText>(R.id.et)
        if (rxMode != null) {
            et.setText(rxMode.groupName)
        }
        val groupUidTemp = uid % 10000000
        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            val name = et.text.trim().toString()
            if (name.isEmpty()) {
                Toast.makeText(this, getString(R.string.NameIsEmpty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (binding.rxproView.visibility == View.VISIBLE) {
                val rx2Tx = Rx2Tx()
                rx2Tx.groupName = name
                rx2Tx.groupUid = groupUidTemp + 10000000 + 1

                var packageInfo = binding.rxproView.plyainfos
                rx2Tx.txId = binding.rxproView.rxProWidth
                rx2Tx.rxId = binding.rxproView.rxProHeight
                MMKV.defaultMMKV().putString(rx2Tx.groupUid.toString(), gson.toJson(packageInfo))
                keyDao.setRx2Tx(listOf(rx2Tx))
            } else {
                val rx2TxArr = mutableListOf<Rx2Tx>()
                rxDeviceArr.forEach {

                    val rx2Tx = Rx2Tx()
                    rx2Tx.rxId = it.deviceId
                    rx2Tx.txId = it.groupId
                    rx2Tx.rxMac = it.mac
                    rx2Tx.groupName = name
                    rx2Tx.groupUid = groupUidTemp + 1
                    rx2TxArr.add(rx2Tx)

                }
                keyDao.setRx2Tx(rx2TxArr)
            }

            Toast.makeText(this, getString(R.string.SaveSuccess), Toast.LENGTH_SHORT).show()
            alertDialog.dismiss()
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            alertDialog.dismiss()
        }


        val tv_title = view.findViewById<TextView>(R.id.title)
        tv_title.text = getString(R.string.SaveConnectionTilte)
        showDialog(alertDialog)
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = (437 * density).toInt()
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun startScan() {
        if (lockDeviceUtil.isShowLockDialog == 0) {
            return
        }
        if (isStartScan) {
            return
        }
        isStartScan = true
        deviceControl.scan { it -> runOnUiThread { addDevice(it) } }
        binding.root.postDelayed({
            rxDeviceArr.forEach { rx ->
                txDeviceArr.forEach { tx ->
                    if (rx.groupId == tx.groupId) {
                    }
                }
            }
            rxAdapter.notifyDataSetChanged()
        }, 2000)

        MultiviewLiveData.get().startScan()
    }

}
