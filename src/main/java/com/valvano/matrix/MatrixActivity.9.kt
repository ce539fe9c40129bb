package com.valvano.matrix

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.valvano.PolicyFragment2
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.fragment.HelpFragment
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.nvr.adapter.NvrAdapter
import com.valvano.video.DataReceiverUdp
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.Acount
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public class MatrixActivity : AppCompatActivity(), OnItemTouchTx.OnActionUp, LifecycleOwner {

    private lateinit var binding: ActivityMatrixBinding

    private lateinit var rxproAdapter: RxProAdapter
    private lateinit var nvrAdapter: NvrAdapter

    private var account = Acount()
    var clickTime = 0L
    private var guideFragment: HelpFragment? = null
    private var videoWallFragment: VideoWallFragment? = null
    private var irFragment: IrFragment? = null
    private var policyFragment: PolicyFragment2? = null

    val orientation = arrayOf("普通", "水平翻转", "垂直翻转", "180度")
    private val txDeviceArr = mutableListOf<DeviceInfo>()
    private var highEnd = false
    private var isNvrSelected = false
    private lateinit var dataReceiverUdp: DataReceiverUdp
    var windowWidth = 0
    var windowHeight = 0
    private var multiviewMax = 0


    fun getTxNameForId(groupId: Int): String {
        for (device in txDeviceArr) {
            if (device.isMatrixTx && device.groupId == groupId) {
                return device.name
            }
        }
        return ""
    }

    private fun isRemoveDevice(device: DeviceInfo): Boolean {
        if (device.type == 20) {
            return false
        }

        if (LkConfig.crc == 0 && device.crc == 0) {
            return false
        }

        return !deviceControl.containsAcount(account, device)
    }


    fun setHighendVisible(isHigh: Boolean) {
        var ret = isHigh

        if ((account.crc != 0 || ret) && videoWallFragment == null && guideFragment == null && irFragment == null && policyFragment == null) {
            binding.highGroup.visibility = View.VISIBLE

            if (account.name.isEmpty()) {
                binding.user.visibility = View.GONE
            }

            if (!binding.rxName.isSelected && !isNvrSelected) {
                binding.addVideoWall.visibility = View.GONE
            }
        } else {
            binding.highGroup.visibility = View.GONE
        }

        if (binding.rxproView.visibility == View.VISIBLE) {
            if (multiviewMax > 4) {
                binding.nine.visibility = View.VISIBLE
            } else {
                binding.nine.visibility = View.GONE
                if (binding.rxproView.spanCount >= 2) {
                    binding.fullSreen4.isSelected = true
                    binding.nine.isSelected = true
                }

            }
        }

        this.highEnd = ret
    }

    private fun refreshMultiview() {
        val nvrs = LkCommand.getNvrs(LkConfig.crc)
        val multiviews = LkCommand.getMultiviews()
        multiviews.addAll(nvrs!!)

        if (isNvrSelected) {
            for (device in multiviews) {
                device.updateTime
                if (device == rxproAdapter.selectDevice) {
                    val current = rxproAdapter.selectDevice

                    // Same device with unchanged data: keep looking
                    if (current != null && device.updateTime == current.updateTime) {
                        continue
                    }

                    nvrAdapter.recordingTx
                    rxproAdapter.selectDevice = device
                    break
                }
            }
        }

        rxproAdapter.setDevice(multiviews)
    }


    private fun wifiChanged(ip: String) {
        runOnUiThread { clearData() }
        if (ip.isNotEmpty()) {
            GlobalScope.launch {
                deviceControl.refresh()
                dataReceiverUdp.stop()
                delay(1000)
                dataReceiverUdp.start()
            }
        }
    }

}
