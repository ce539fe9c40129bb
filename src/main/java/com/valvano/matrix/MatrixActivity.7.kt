package com.valvano.matrix

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jakewharton.processphoenix.ProcessPhoenix
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.nvr.adapter.NvrAdapter
import com.valvano.phone.LastOperationHandler
import com.valvano.video.DataReceiverUdp
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MatrixActivity : AppCompatActivity(),LifecycleOwner,OnItemTouchTx.OnActionUp {

    private lateinit var dataReceiverUdp: DataReceiverUdp
    private lateinit var nvrAdapter: NvrAdapter
    private lateinit var rxproAdapter: RxProAdapter

    val txDeviceArr = mutableListOf<DeviceInfo>()
    val rxDeviceArr = CopyOnWriteArrayList<DeviceInfo>()
    val rxMultiviewArr = mutableListOf<DeviceInfo>()
    val viewArr = mutableListOf<View>()

    private var account: Acount = Acount()
    private var dbSyncUtil = DbSyncUtil()
    private var highEnd = false
    private val previewHelper = PreviewHelper()

    private lateinit var binding: ActivityMatrixBinding

    private var isNvrSelected = false
    var firstResume = false
    var multiviewMax = 0
    var resumed = false
    val oHandler = LastOperationHandler()

    private fun toMultiview(deviceInfo: DeviceInfo) {
        isNvrSelected = false
        setRxVisible(View.GONE)
        binding.rxName.isSelected = false
        binding.rxproView.visibility = View.VISIBLE
        setRxProVisible(View.VISIBLE)

        binding.rxproView.touchAble()

        val client = MultiviewLiveData.get().getClient(deviceInfo.ipAddress)
        binding.rxproView.setSender(client)
        binding.rxproView.setDeviceInfo(deviceInfo)
        deviceInfo.macStr
        binding.rxproView.setTouchBegin(false)
        binding.rxproView.getPlayInfos { }

        binding.recyclerNvr.visibility = View.GONE
        binding.nvrTip.visibility = View.GONE
        binding.addVideoWall.visibility = View.GONE
    }

    private fun setRxProVisible(visible: Int) {
        binding.fullSreen.visibility = visible
        if (multiviewMax > 4) binding.nine.visibility = visible else binding.nine.visibility = View.GONE
        binding.fullSreen4.visibility = visible
        binding.seekBar.visibility = visible
        binding.volIv.visibility = visible
    }

    private fun setRxVisible(visible: Int) {
        binding.recycler.visibility = visible
    }

    private fun setLayoutSelect() {
        if (multiviewMax == 4) {
            viewArr[3].visibility = View.GONE
            if (binding.rxproView.spanCount >= 2) {
                viewArr[2].isSelected = true
                viewArr[0].isSelected = false
            } else {
                viewArr[2].isSelected = false
                viewArr[0].isSelected = true
            }
        } else {
            var index = 0
            viewArr.forEach {
                it.isSelected = binding.rxproView.spanCount == index
                index ++
            }
        }
    }

    override fun onResume() {
        super.onResume()
        println("matrix life onresume")
        if (MMKV.defaultMMKV().getBoolean("showIrMain", false)) {
            release()
            ProcessPhoenix.triggerRebirth(this)
            return
        }
        if (needReboot()) {
            ProcessPhoenix.triggerRebirth(this)
            return
        }
        if (!dataReceiverUdp.isRun()) {
            dataReceiverUdp.start()
        }
        dbSyncUtil.checkDbVersion()
        stopTime = 0L
        clearLockTime()
        resumed = true
        refresh()
        firstResume = true
        startScan()
        val selectDevice = rxproAdapter.selectDevice
        if (selectDevice != null) {
            if (selectDevice.isRxPro) {
                previewHelper.setTempDevices(binding.rxproView.groupIds)
                toMultiview(rxproAdapter.selectDevice!!)
            } else {
                toNvr(selectDevice)
            }
        }
        dbSyncUtil.start()
    }

    private fun getLockTime(): Long {
        return MMKV.defaultMMKV().getLong("LockTime", 0)
    }

    private fun setLockTime() {
        MMKV.defaultMMKV().putLong("LockTime", System.currentTimeMillis())
    }

    private fun clearLockTime() {
        MMKV.defaultMMKV().putLong("LockTime", 0L)
    }

    private fun needReboot(): Boolean {
        val lockTime = getLockTime()
        return if (lockTime == 0L) {
            false
        } else {
            System.currentTimeMillis() - lockTime > 180_000
        }
    }

    override fun onPause() {
        super.onPause()
        println("matrix life onpause")
        resumed = false
        binding.iv.visibility = View.INVISIBLE
        PlayerLiveData.get().stopAllAudio()
        PlayerLiveData.get().clearScreenShots()
        PlayerLiveData.get().clearViews()
        PlayerLiveData.get().clearImageCallback()
    }

    var isRun = false

    private var stopTime = 0L

    private fun clearData() {
        if (firstResume) DeviceControl.get().refresh()
        releaseAllPlayer()
        txDeviceArr.clear()
        rxDeviceArr.clear()
        rxproAdapter.clearData()
        var deviceInfo = MultiviewLiveData.get().getDeviceInfo("")
        if (null != deviceInfo) DeviceControl.get().addDevice(deviceInfo)
        addRxPro(MultiviewLiveData.get().getDeviceInfo(""))
        var macStr = binding.rxproView.getDeviceInfo()?.macStr
        if (null != macStr) {
            MultiviewLiveData.getDeviceInfoFromRxPro(macStr)
        }
        Log.e("Matrix", "refresh,txDeviceArr size:" + txDeviceArr.size)
        txAdapter.notifyDataSetChanged()
        rxAdapter.notifyDataSetChanged()
        nvrAdapter.clear()
        var nvrIp = nvrAdapter.getNvrIp()
        if (binding.nvr.visibility == View.VISIBLE && null != nvrIp && nvrIp.isNotEmpty()) {
            nvrAdapter.setNvrIp(nvrIp)
        }
    }

    fun setAddVideoWallVisible() {
        if (binding.nvr.isSelected) {
            binding.addVideoWall.visibility = View.VISIBLE
            binding.addVideoWall.text = getString(R.string.recordHistory)
        } else if (highEnd && binding.rxName.isSelected && (account.name.isEmpty() || account.isManager)) {
            binding.addVideoWall.text = getString(R.string.AddVideoWall)
            binding.addVideoWall.visibility = View.VISIBLE
        } else {
            binding.addVideoWall.visibility = View.GONE
        }
    }

    private fun refresh() {
        setAddVideoWallVisible()
        if (!firstResume) return
        rxDeviceArr.clear()
        deviceControl.refreshVideoWall()
        DeviceControl.get().deviceMap.forEach { entry ->
            if (!isRemoveDevice(entry.value)) {
                if (entry.value.type == 1) {
                    addDevice(entry.value)
                } else if (!entry.value.isVideoWallChild) {
                    addDevice(entry.value)
                }
            }
        }
        DeviceControl.get().videowallList.forEach {
            addDevice(it)
        }
        val iterator = txDeviceArr.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (!deviceControl.containsAcount(account, info.mac)) {
                if (info.surfaceView != null)
                    binding.root.removeView(info.surfaceView)
                info.release()
                iterator.remove()
            }
        }
        txMarchRx()

        val deviceInfo = MultiviewLiveData.get().getDeviceInfo("")
        addRxPro(deviceInfo)
        if (rxMultiviewArr.size > 0) {
            MultiviewLiveData.getDeviceInfoFromRxPro(rxMultiviewArr[0].macStr)
        }
    }

    private fun initLastOperationHandler() {
        lifecycleScope.launch(Dispatchers.Main) {
            oHandler.operationFlow.collect(MatrixActivityInitLastOperationHandlerClosure1x1)
        }
    }

    var localIp: String = ""
}
