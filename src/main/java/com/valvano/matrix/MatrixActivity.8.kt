package com.valvano.matrix

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.NetworkUtils
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.nvr.adapter.NvrAdapter
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.LkCommand
import com.valvano.video.util.PingUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding

    private var irFragment: IrFragment? = null

    private var highEnd = false

    private var isNvrSelected = false

    lateinit var deviceControl: DeviceControl

    private lateinit var rxproAdapter: RxProAdapter
    private lateinit var nvrAdapter: NvrAdapter

    private var isRun = false

    val pingUtils: PingUtils = PingUtils()

    private fun checkTimeOut() {
        GlobalScope.launch {
            var count = 0

            delay(2000)

            localIp = NetworkUtils.getIPAddress(true)
            if (!isRun) {
                return@launch
            }
            runOnUiThread {
                var tempVersion: Int
                for (i in rxDeviceArr.size - 1 downTo 0) {
                    val deviceInfo = rxDeviceArr[i]
                    if (deviceInfo.type == 106) {
                        if (LkCommand.nvrTimeOut(deviceInfo)) {
                            if (binding.nvr.isSelected) {
                                rxOrRxPro(true)
                            }
                            if (binding.nvr.visibility == View.VISIBLE) {
                                binding.nvr.visibility = View.GONE
                            }
                            removeRecord(deviceInfo)
                        }
                    } else {
                        if (deviceControl.isTimeOut(deviceInfo)) {
                            if (deviceInfo.type == 20) {
                                if (deviceInfo.rxList != null) {
                                    if (deviceInfo.rxList!!.isNotEmpty()) {
                                        var isEmpty = true
                                        deviceInfo.rxList!!.forEach { rx ->
                                            if (rx.isNotEmpty()) {
                                                isEmpty = false
                                            }
                                        }
                                        if (isEmpty) {
                                            deviceInfo.timeOut = true
                                            val dev = rxDeviceArr.removeAt(i)
                                            rxAdapter.notifyItemRemoved(i)
                                        } else {
                                            rxAdapter.notifyItemChanged(i)
                                        }
                                    } else {
                                        deviceInfo.timeOut = true
                                        val dev = rxDeviceArr.removeAt(i)
                                        rxAdapter.notifyItemRemoved(i)
                                    }
                                } else {
                                    deviceInfo.timeOut = true
                                    val dev = rxDeviceArr.removeAt(i)
                                    rxAdapter.notifyItemRemoved(i)
                                }
                            } else {

                                deviceInfo.timeOut = true

                                val dev = rxDeviceArr.removeAt(i)
                                rxAdapter.notifyItemRemoved(i)

                                irFragment?.removeDevice(dev)
                            }
                        } else {
                            deviceInfo.highEnd()
                        }
                    }
                }


                tempVersion = 9
                for (i in txDeviceArr.size - 1 downTo 0) {
                    val deviceInfo = txDeviceArr[i]

                    if (deviceInfo.featVideo() && deviceInfo.previewIsShort()) {
                        tempVersion = 4
                    }

                    if (deviceControl.isTimeOut(deviceInfo)) {
                        if (deviceInfo.surfaceView != null) {
                            binding.playerRoot.removeView(deviceInfo.surfaceView)
                        }

                        deviceInfo.timeOut = true

                        val dev = txDeviceArr.removeAt(i)

                        val removePlayer = PlayerLiveData.get().removePlayer(dev.groupId)
                        if (removePlayer != null) {
                            binding.playerRoot.removeView(removePlayer.surfaceView)
                            removePlayer.release()
                        }

                        txAdapter.notifyItemRemoved(i)

                        irFragment?.removeDevice(dev)
                        rxAdapter.notifyItem(-1, deviceInfo.groupId)

                        if (isNvrSelected) {
                            nvrAdapter.notifyForTxId(deviceInfo.groupId)
                        }

                    } else {
                        deviceInfo.highEnd()

                        if (isNvrSelected) {
                            val tempTx = deviceControl.getTxDevice(deviceInfo.groupId)
                            if (null == tempTx || deviceInfo.state != tempTx.state) {
                                nvrAdapter.notifyForTxId(deviceInfo.groupId)
                            }
                        }
                    }
                }

                setMultiviewMax(tempVersion)

                // RxPro同步版本
                binding.rxproView.setMaxView(tempVersion)
                val isHigh = deviceControl.isHighEnd()
                val highendVisible = if (rxproAdapter.deviceList.isEmpty()) isHigh else true

                hideSystemUi()
                refreshMultiview()
                setHighendVisible(highendVisible)
            }

            delay(1000)

            while (true) {

                ++count
                if (count % 2 == 0) {
                    val txIds = visibleTx
                    previewHelper.setVisibleTx(txIds)
                }

                if (count % 10 == 0) {
                    count = 0
                    val ipAddress = NetworkUtils.getIPAddress(true)
                    if (localIp != ipAddress) {
                        wifiChanged(ipAddress)
                        localIp = ipAddress
                    }
                    pingUtils.start(localIp)
                    println("ipAddress:$ipAddress")
                }

                if (isRun) {
                    runOnUiThread {
                        var tempVersion: Int
                        for (i in rxDeviceArr.size - 1 downTo 0) {
                            val deviceInfo = rxDeviceArr[i]
                            if (deviceInfo.type == 106) {
                                if (LkCommand.nvrTimeOut(deviceInfo)) {
                                    if (binding.nvr.isSelected) {
                                        rxOrRxPro(true)
                                    }
                                    if (binding.nvr.visibility == View.VISIBLE) {
                                        binding.nvr.visibility = View.GONE
                                    }
                                    removeRecord(deviceInfo)
                                }
                            } else {
                                if (deviceControl.isTimeOut(deviceInfo)) {
                                    if (deviceInfo.type == 20) {
                                        if (deviceInfo.rxList != null) {
                                            if (deviceInfo.rxList!!.isNotEmpty()) {
                                                var isEmpty = true
                                                deviceInfo.rxList!!.forEach { rx ->
                                                    if (rx.isNotEmpty()) {
                                                        isEmpty = false
                                                    }
                                                }
                                                if (isEmpty) {
                                                    deviceInfo.timeOut = true
                                                    val dev = rxDeviceArr.removeAt(i)
                                                    rxAdapter.notifyItemRemoved(i)
                                                } else {
                                                    rxAdapter.notifyItemChanged(i)
                                                }
                                            } else {
                                                deviceInfo.timeOut = true
                                                val dev = rxDeviceArr.removeAt(i)
                                                rxAdapter.notifyItemRemoved(i)
                                            }
                                        } else {
                                            deviceInfo.timeOut = true
                                            val dev = rxDeviceArr.removeAt(i)
                                            rxAdapter.notifyItemRemoved(i)
                                        }
                                    } else {

                                        deviceInfo.timeOut = true

                                        val dev = rxDeviceArr.removeAt(i)
                                        rxAdapter.notifyItemRemoved(i)

                                        irFragment?.removeDevice(dev)
                                    }
                                } else {
                                    deviceInfo.highEnd()
                                }
                            }
                        }

                        tempVersion = 9
                        for (i in txDeviceArr.size - 1 downTo 0) {
                            val deviceInfo = txDeviceArr[i]

                            if (deviceInfo.featVideo() && deviceInfo.previewIsShort()) {
                                tempVersion = 4
                            }

                            if (deviceControl.isTimeOut(deviceInfo)) {
                                if (deviceInfo.surfaceView != null) {
                                    binding.playerRoot.removeView(deviceInfo.surfaceView)
                                }

                                deviceInfo.timeOut = true

                                val dev = txDeviceArr.removeAt(i)

                                val removePlayer = PlayerLiveData.get().removePlayer(dev.groupId)
                                if (removePlayer != null) {
                                    binding.playerRoot.removeView(removePlayer.surfaceView)
                                    removePlayer.release()
                                }

                                txAdapter.notifyItemRemoved(i)

                                irFragment?.removeDevice(dev)
                                rxAdapter.notifyItem(-1, deviceInfo.groupId)

                                if (isNvrSelected) {
                                    nvrAdapter.notifyForTxId(deviceInfo.groupId)
                                }

                            } else {
                                deviceInfo.highEnd()

                                if (isNvrSelected) {
                                    val tempTx = deviceControl.getTxDevice(deviceInfo.groupId)
                                    if (null == tempTx || deviceInfo.state != tempTx.state) {
                                        nvrAdapter.notifyForTxId(deviceInfo.groupId)
                                    }
                                }
                            }
                        }

                        setMultiviewMax(tempVersion)

                        // RxPro同步版本
                        binding.rxproView.setMaxView(tempVersion)
                        val isHigh = deviceControl.isHighEnd()
                        val highendVisible = if (rxproAdapter.deviceList.isEmpty()) isHigh else true

                        hideSystemUi()
                        refreshMultiview()
                        setHighendVisible(highendVisible)
                    }
                } else {
                    break
                }
                delay(1000)
            }
        }
    }

}
