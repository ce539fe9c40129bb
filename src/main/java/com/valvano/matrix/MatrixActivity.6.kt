package com.valvano.matrix

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.ModeAdapter
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.db.RxMode
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.nvr.DiskModel
import com.valvano.nvr.adapter.NvrAdapter
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.Acount
import com.valvano.video.model.PlayerInfo
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("DEPRECATION")
class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding

    var isNvrSelected = false

    private lateinit var nvrAdapter: NvrAdapter
    private lateinit var rxproAdapter: RxProAdapter
    private val txDeviceArr: MutableList<DeviceInfo> = mutableListOf()
    private val rxDeviceArr = CopyOnWriteArrayList<DeviceInfo>()

    private val rxMultiviewArr:MutableList<DeviceInfo> = mutableListOf()
    private val gson = Gson()
    private var account = Acount()
    private var dbSyncUtil = DbSyncUtil()

    private val previewHelper = PreviewHelper()
    private var mClickAble = false
    private var density:Float = 0f // 屏幕密度
    private var multiviewMax:Int = 0

    private fun modePop() {
        val view = View.inflate(this, R.layout.layout_mode, null)
        val window = PopupWindow(view, (250 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val rxMode = keyDao.getRxMode()
        var rxUid = 0
        var muid = 0
        if (rxMode.size > 0) {
            val mode = RxMode()
            mode.setType(100)
            mode.setGroupName("RX")
            rxMode.add(0, mode)
            rxUid = rxMode[rxMode.size - 1].groupUid
        }
        val multiviweMode = keyDao.getMultiviweMode()
        if (multiviweMode.size > 0) {
            val mode = RxMode()
            mode.setType(100)
            mode.setGroupName("RX-Multiview")
            rxMode.add(mode)
            rxMode.addAll(multiviweMode)
            muid = rxMode[rxMode.size - 1].groupUid
        }
        view.findViewById<TextView>(R.id.save).setOnClickListener {
            if (!mClickAble) return@setOnClickListener
            if (rxDeviceArr.isEmpty()) {
                if (binding.rxproView.visibility == View.GONE) {
                    Toast.makeText(this, getString(R.string.notFoundDevice), Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
            }
            if (binding.rxproView.visibility == View.VISIBLE) {
                modeDialog(null, muid)
            } else {
                modeDialog(null, rxUid)
            }
            window.dismiss()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler)
        recyclerView.adapter = ModeAdapter(rxMode, this) { uid ->
            // RX-Multiview mode uids are above 10000000
            if (uid > 10000000) {
                if (binding.rxproView.visibility != View.VISIBLE) {
                    Toast.makeText(this, "Please select RX-Multiview first.", Toast.LENGTH_SHORT)
                        .show()
                    return@ModeAdapter
                }
                val mode = keyDao.getRxpro(uid)
                val data = MMKV.defaultMMKV().getString(uid.toString(), null)
                data?.run {
                    val arr: List<PlayerInfo> =
                        gson.fromJson(this, MatrixActivityModePopTypeTokenClosure2x1().type)
                    val realWindow = arr.count { it.gruopId >= 0 }
                    if (realWindow > multiviewMax) {
                        Toast.makeText(this@MatrixActivity, "Unsupported Mode", Toast.LENGTH_SHORT)
                            .show()
                        return@ModeAdapter
                    }
                    setRxproInfos(this, true, mode.txId, mode.rxId)
                }
            } else {
                val arr = keyDao.getRx2Tx(uid)
                for (rx in rxDeviceArr) {
                    for (item in arr) {
                        if (!rx.mac.contentEquals(item.rxMac)) continue
                        if (rx.groupId == item.txId) continue
                        if (rx.audioIsPlay) {
                            rx.setAudioIsPlay(false)
                            PlayerLiveData.get().stopAudio(rx.groupId)
                        }

                        for (tx in txDeviceArr) {
                            if (tx.groupId == item.txId) {
                                rx.setGroupIp(item.txId)
                                break
                            }
                        }
                        if (rx.groupId != item.txId) {
                            // 切换不同的tx
                            rx.setPlayer(null)
                            DeviceControl.get().setGroupIp(item.txId, rx) {}
                        }
                        rx.setGroupId(item.txId)
                        break
                    }
                }
                rxAdapter.notifyDataSetChanged()
                setVsibleRx()
            }

            window.dismiss()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        window.isOutsideTouchable = true
        window.showAsDropDown(binding.setting, (-170  * density).toInt(), -20)
        window.setOnDismissListener {

        }
    }
    private fun logoutDialog() {
        val view = View.inflate(this, R.layout.dialog_logout, null)
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()
        view.findViewById<View>(R.id.logout).setOnClickListener {
            if (!mClickAble) return@setOnClickListener
            dbSyncUtil.release()
            dbSyncUtil.logout()
            releaseAllPlayer()
            binding.user.setText("")
            binding.user.visibility = View.GONE
            binding.root.postDelayed({
                DataCenter().setAcount("", "")
                account = DataCenter().getAcount()
                refresh()
                binding.rxproView.stopAll()
                rxproAdapter.clearData()
                rxOrRxPro(true)
            }, 1000)
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.tvSwitch).setOnClickListener {
            if (!mClickAble) return@setOnClickListener
            dialog.dismiss()
            loginDialog()
        }
        showDialog(dialog)
        dialog.window?.let {
            val attr = it.attributes
            attr.width = (437 * density).toInt()
            it.attributes = attr
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun initNvr() {
        binding.recyclerNvr.layoutManager = GridLayoutManager(this, 3)
        nvrAdapter = NvrAdapter(this)
        binding.recyclerNvr.adapter = nvrAdapter
        LkCommand.socketClient = udpClient
    }

    private fun getNvrIp(): String? {
        val select = rxproAdapter.selectDevice
        if (select?.isNvr == true) {
            return select.ipAddress
        }
        return getNvr()?.ipAddress
    }

    private fun getNvr(): DeviceInfo? {
        LkCommand.getNvrs(LkConfig.crc).run {
            if (this.isEmpty()) {
                return null
            } else {
                for (nvr in this) {
                    if (nvr.crc == LkConfig.crc) return nvr
                }
            }
        }
        return null
    }

    private fun toNvr(nvr: DeviceInfo) {
        if (!mClickAble) return
        isNvrSelected = true
        binding.rxproView.visibility = View.GONE
        setRxProVisible(View.INVISIBLE)
        setRxVisible(View.GONE)
        binding.recyclerNvr.visibility = View.VISIBLE
        binding.rxProTv.isSelected = false
        binding.rxName.isSelected = false
        binding.nvr.isSelected = true
        nvr.ipAddress.run {
            nvrAdapter.setNvrIp(this)
            LkCommand.getDisks(this) {
                val disks: List<DiskModel> =
                    gson.fromJson(it.message, MatrixActivityToNvrTypeTokenClosure1x1x1().type)
                disks.forEach { disk ->
                    println("path:${disk.path},size:${disk.size},used:${disk.used}")
                }
            }
            LkCommand.setRecordSystemTime(this, System.currentTimeMillis()) {
                println("setRecordSystemTime:${it.message}")
            }
        }
        binding.nvrTip.visibility = View.VISIBLE
        setAddVideoWallVisible()
    }

    private fun rxOrRxPro(isRx: Boolean) {
        isNvrSelected = false
        if (isRx) {
            previewHelper.setTempDevices(mutableSetOf())
            rxproAdapter.cancelSelect()
            binding.rxproView.visibility = View.GONE
            setRxProVisible(View.INVISIBLE)
            setRxVisible(View.VISIBLE)
            PlayerLiveData.get().refreshAll()
        } else {
            setRxVisible(View.GONE)
            binding.rxproView.visibility = View.VISIBLE
            setRxProVisible(View.VISIBLE)
            binding.rxproView.touchAble()
            val sender = MultiviewLiveData.get().getClient(rxMultiviewArr[0].ipAddress)
            binding.rxproView.sender = sender
            binding.rxproView.setPixels(rxMultiviewArr[0].windowWidth, rxMultiviewArr[0].windowHeight)
            binding.rxproView.bindDeviceInfo(rxMultiviewArr[0])

            binding.rxproView.deviceInfo?.macStr?.run {
                MultiviewLiveData.getDeviceInfoFromRxPro(this)
            }
            binding.progress.visibility = View.VISIBLE
        }

        binding.rxProTv.isSelected = !isRx
        binding.rxName.isSelected = isRx
        binding.nvr.isSelected = false
        binding.recyclerNvr.visibility = View.GONE
        binding.nvrTip.visibility = View.GONE
        setLayoutSelect()
        setAddVideoWallVisible()
    }
}
