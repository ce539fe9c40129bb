package com.valvano.matrix

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.DataReceiverUdp
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.PlayerInfo
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList

class MatrixActivity : AppCompatActivity(), LifecycleOwner,
    OnItemTouchTx.OnActionUp {

    private lateinit var binding: ActivityMatrixBinding
    private lateinit var dataReceiverUdp: DataReceiverUdp
    private lateinit var rxproAdapter: RxProAdapter
    var lastAddTime: Long = 0
    var stopTime: Long = 0
    var seekBarTouch = false

    private val txDeviceArr = mutableListOf<DeviceInfo>()
    private val rxDeviceArr = CopyOnWriteArrayList<DeviceInfo>()
    private val rxMultiviewArr = mutableListOf<DeviceInfo>()
    private var multiview = DeviceInfo()
    private val gson = Gson()
    private var dbSyncUtil = DbSyncUtil()
    var a = false
    var highEnd = false
    val luancher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private fun setRxproInfos(
        data: String?,
        isSend: Boolean,
        rxProWidth: Int,
        rxProHeight: Int
    ) {
        val type = MatrixActivitySetRxproInfosTypeTokenClosure().type
        val infos = gson.fromJson<MutableList<PlayerInfo>>(data, type)

        println("setRxproInfos")
        val info = infos[0]
        println("isMagnetic setRxproInfos " + info.count)
        if (info.count != 0) {
            binding.rxproView.spanCount = info.count
        } else {
            binding.rxproView.spanCount = 1
        }
        setLayoutSelect()
        if (rxProWidth == 0 || rxProWidth == binding.rxproView.rxProWidth || rxProHeight == 0 || rxProHeight == binding.rxproView.rxProHeight) {
        } else {
            val scale: Int = binding.rxproView.rxProWidth / rxProWidth
            for (info1 in infos) {
                info1.x = info1.x * scale
                info1.y = info1.y * scale
                info1.width = info1.width * scale
                info1.height = info1.height * scale
            }
        }
        binding.rxproView.setInfos(infos!!, txDeviceArr)
        if (isSend) {
            val parent = binding.rxproView.deviceInfo?.macStr
            if (parent != null) {
                MultiviewLiveData.setInfos(binding.rxproView.plyainfos, parent)

            }
        }
    }


    private fun addRxPro(device: DeviceInfo?) {
        if (this.a) {
            return
        } else if (this.binding.rxProTv.visibility == View.VISIBLE) {
            return
        } else if (device == null || device.crc != LkConfig.crc) {
            removeRxPro()
            return
        } else {
            rxproAdapter.addDevice(device)
            var aClient = MultiviewLiveData.get().getClient(device.ipAddress)
            if (aClient == null) {
                removeRxPro()
                return
            } else {
                binding.rxproView.setPixels(device.windowWidth, device.windowHeight)
                getRxProWidth()
                if (rxMultiviewArr.size > 0 && !Arrays.equals(
                        rxMultiviewArr[0].mac,
                        device.mac
                    )
                ) {
                    println("addRxPro 0:" + device.ip.contentToString())


                    rxMultiviewArr[0] = device
                } else if (rxMultiviewArr.size > 0 && Arrays.equals(
                        rxMultiviewArr[0].mac,
                        device.mac
                    )
                ) {
                    // Same device again: only refresh the sender when its address changed
                    if (!rxMultiviewArr[0].ipAddr.contentEquals(device.ipAddr)) {
                        binding.rxproView.setSender(aClient)
                    }
                    return
                } else {
                    println("addRxPro:" + device.ip.contentToString())
                    rxMultiviewArr.add(device)
                }
                multiview = device
                Log.e("Matrix", "addRxPro " + multiview.ipAddress)
                binding.rxproView.setDeviceInfo(multiview)
                runOnUiThread {
                    binding.rxProTv.visibility = View.VISIBLE
                    binding.rxproView.setSender(aClient)
                }
            }
        }
    }

    private fun addRecord(device: DeviceInfo) {
        val item = device
        if (rxDeviceArr.indexOf(item) < 0) {
            rxDeviceArr.add(item)
            rxAdapter.notifyItemInserted(rxDeviceArr.size)
        }
    }

    private fun removeRecord(device: DeviceInfo) {
        val item = device
        val index = rxDeviceArr.indexOf(item)
        if (index >= 0) {
            rxDeviceArr.remove(item)
            rxAdapter.notifyItemRemoved(index)
        }
    }

    fun getSelectedMultiview(): DeviceInfo {
        val ms = LkCommand.getMultiviews()
        return if (ms.size > 0) {
            ms.get(0)
        } else {
            multiview
        }
    }


    override fun onStop() {
        Log.e("Matrix", "life onstop")
        super.onStop()
        for (info in txDeviceArr) {
            info.release()
        }
        releaseAllPlayer()

        setLockTime()

        stopTime = System.currentTimeMillis()
        for (txInfo in txDeviceArr) {
            deviceControl.closePreview(txInfo.mac)
        }
        txDeviceArr.clear()
        txAdapter.notifyDataSetChanged()

        dbSyncUtil.stop()

        dataReceiverUdp.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        dbSyncUtil.release()
        release()
        LocaleHelper.context = null
        Log.e("Matrix", "life onDestroy")
    }


    private fun removeRxPro() {
        Log.e("Matrix", "remove rx pro")
        binding.rxproView.setSender(null)
        if (binding.rxProTv.isSelected) {
            rxOrRxPro(true)
        }
        binding.rxProTv.visibility = View.INVISIBLE
        binding.rxproView.stopAll()
        binding.rxproView.setSpanCount(1)
        if (rxMultiviewArr.size > 0) {
            Log.e("Matrix","remove rx pro "+rxMultiviewArr.get(0).name)
            MultiviewLiveData.isConnectWithMac(rxMultiviewArr.get(0).macStr)
            rxDeviceArr.remove( rxMultiviewArr.get(0))
            rxMultiviewArr.clear()
            rxAdapter.notifyDataSetChanged()
        }

    }

}
