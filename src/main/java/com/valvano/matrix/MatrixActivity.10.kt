package com.valvano.matrix

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.ui.InputFilterMinMax
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.ui.OrientDialog
import com.valvano.matrix.util.BytesLengthFilter
import com.valvano.matrix.util.IpUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.saveInfo
import com.valvano.phone.LastOperationHandler
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// This file shows part 10 of 15 of the MatrixActivity class. It holds the setup of the
// device item views: names, audio, video, KVM, controls, the save and info click handlers,
// and the filters. Members declared in other parts that this part uses:
// val deviceControl: DeviceControl
// val rxAdapter: RxAdapter
// val txAdapter: TxAdapter
// private fun hideKeyBoard()
// fun toVideoWall(uid: Int)
// fun getDeviceName(deviceInfo: DeviceInfo): String
// fun getDeviceId(deviceInfo: DeviceInfo): String
// private fun clearAudioStatus()
class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding
    private var highEnd: Boolean = false
    private val txDeviceArr: MutableList<DeviceInfo> = mutableListOf()
    private val rxDeviceArr = CopyOnWriteArrayList<DeviceInfo>()
    private var playerLiveData = PlayerLiveData.get()
    private var account = Acount()
    private var mClickAble = false

    private val oHandler: LastOperationHandler
    val orientation: Array<String>

    val handler: Handler

    private var audioPlayId = 0
    fun setAdapterView(
        holder: MyHolder,
        deviceInfo: DeviceInfo
    ) {

        holder.info.text = getDeviceName(deviceInfo)
        if (deviceInfo.isVideoDevice && deviceInfo.featVideo()) {
            holder.surfaceView.video = true
            holder.surfaceView.setImageResource(com.valvano.video.R.color.transparent)
            holder.surfaceView.setBackgroundColor(0xff000000.toInt())
            holder.surfaceView.setGroupId(deviceInfo.groupId)

        } else {
            holder.surfaceView.groupId = -1
            holder.surfaceView.setPlayer(null)
        }
        holder.audio.visibility = View.GONE
        val hasManaging = account.name.isEmpty() || account.isManager()
        holder.surfaceView.timeOut = deviceInfo.timeOut
        if (deviceInfo.type == 20) {
            println("adapter video wall name:" + deviceInfo.name)
            holder.grid.visibility = View.VISIBLE
            holder.grid.row = deviceInfo.column
            holder.grid.colum = deviceInfo.raw

            holder.grid.setRxList(deviceInfo.rxList!!)
        } else {
            holder.grid.visibility = View.INVISIBLE
        }
        holder.setGroupId(deviceInfo.groupId)
        if (deviceInfo.onlyControl() || deviceInfo.isRxPro) {
            holder.surfaceView.video = false
            holder.surfaceView.setBackgroundColor(getColor(R.color.play_back_audio))
            holder.surfaceView.setImageResource(R.mipmap.control_icon)
            holder.surfaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            holder.surfaceView.setOnClickListener {
                if (mClickAble == false) return@setOnClickListener
            }

        } else if (deviceInfo.onlyAudio()) {
            holder.surfaceView.video = false
            holder.surfaceView.setBackgroundResource(R.mipmap.audio_04)
            holder.audio.visibility = View.VISIBLE
            if (deviceInfo.audioIsPlay) {
                holder.audio.setImageResource(R.drawable.anim_audio)
                (holder.audio.drawable as (AnimationDrawable)).start()
            } else {
                holder.audio.setImageResource(R.mipmap.audio_start)
            }
            holder.audio.setOnClickListener {
                if (mClickAble == false || holder.infoC.visibility == View.VISIBLE) return@setOnClickListener
                audioPlayId = -1
                playerLiveData.stopAllAudio()
                handler.removeMessages(deviceInfo.groupId)

                if (deviceInfo.audioIsPlay == false) {
                    clearAudioStatus()
                    var txInfo: DeviceInfo? = null
                    for (info in txDeviceArr) {
                        if (info.groupId == deviceInfo.groupId && info.featAudio()) {
                            txInfo = info
                            break
                        }
                    }
                    if (txInfo == null) {
                        Toast.makeText(this, getString(R.string.notFoundtx), Toast.LENGTH_SHORT)
                            .show()
                        return@setOnClickListener
                    }
                    holder.audio.setImageResource(R.drawable.anim_audio)
                    (holder.audio.drawable as (AnimationDrawable)).start()

                    if (deviceInfo.featAudioSample()) {
                        audioPlayId = deviceInfo.groupId
                        playerLiveData.playAudio(txInfo, 5000)
                        oHandler.triggerOperation {
                            if (audioPlayId >= 0) {
                                holder.audio.setImageResource(R.mipmap.audio_start)
                                deviceInfo.audioIsPlay = false
                                playerLiveData.stopAllAudio()
                            }
                        }
                        println("operation start :${deviceInfo.groupId}")

                    } else {
                        playerLiveData.playAudio(txInfo, null)
                    }
                    deviceInfo.audioIsPlay = true


                } else {
                    holder.audio.setImageResource(R.mipmap.audio_start)
                    deviceControl.closePreview(deviceInfo.mac)
                    deviceInfo.audioIsPlay = false
                }


            }
            holder.surfaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)

        } else if (deviceInfo.featVideo()) {
            holder.audio.visibility = View.GONE

        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        holder.note.text = getDeviceId(deviceInfo)
        holder.tvVersion.text = deviceInfo.ver
        holder.etIp.setKeyListener(MatrixActivitySetAdapterViewClosure3())
        if (deviceInfo.type == 20) {
            holder.control.visibility = if (LkConfig.crc != 0 && !account.isManager())
                View.GONE else View.VISIBLE
        } else {
            holder.control.visibility = View.GONE
        }
        if (deviceInfo.type == 0 && deviceInfo.featImKvm()) {
            holder.kvm.visibility = View.VISIBLE
            holder.kvm.setOnClickListener {

                when (deviceControl.getKvmStatus(deviceInfo = deviceInfo)) {
                    1 -> {
                        deviceControl.rxBindKvm(deviceInfo, 0)
                        holder.kvm.setBackgroundResource(R.drawable.back_kvm_unselect)
                    }

                    0 -> {
                        deviceControl.rxBindKvm(deviceInfo, 1)
                        holder.kvm.setBackgroundResource(R.drawable.back_set)

                    }

                    else -> {
                        Toast.makeText(this, "Not found kvm tx.", Toast.LENGTH_SHORT).show()
                    }

                }


            }
            if (deviceControl.getKvmStatus(deviceInfo = deviceInfo) == 1) {
                holder.kvm.setBackgroundResource(R.drawable.back_set)

            } else {
                holder.kvm.setBackgroundResource(R.drawable.back_kvm_unselect)

            }

        } else {
            holder.kvm.visibility = View.GONE
        }
        holder.control.setOnClickListener {

            if (mClickAble == false) return@setOnClickListener
            if (LkConfig.crc != 0 && account.isManager() == false) {
                return@setOnClickListener
            }
            if(deviceInfo.type == 20){
                toVideoWall(deviceInfo.uid.toInt())
            }


        }
        holder.close.setOnClickListener {
            if (mClickAble == false) return@setOnClickListener
            holder.infoC.visibility = View.INVISIBLE
            deviceInfo.visible = 0
            hideKeyBoard()
        }
        holder.dhcp.setOnClickListener {
            val ischecked = holder.dhcp.isChecked
            holder.etIp.isEnabled = !ischecked
            if (ischecked) {
                holder.etIp.setText(deviceInfo.ipAddress)
            }
        }
        holder.save.setOnClickListener {
            if (mClickAble == false) return@setOnClickListener
            if (hasManaging) {
                val name = AtomicReference<String?>(holder.etName.text.toString().trim())
                val id = AtomicReference<String?>(holder.etId.text.toString())
                val ip = AtomicReference<String?>(holder.etIp.text.toString())
                val error =
                    saveInfo(name.get()!!, id.get()!!, ip.get()!!, holder.dhcp.isChecked, deviceInfo, this)
                if (error.isNotEmpty()) {
                    Toast.makeText(
                        this,
                        error, Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                var bytes = IpUtil.toByteArr(ip.get()!!)
                var oldIp = deviceInfo.ipAddress
                var isIpReset = !bytes.contentEquals(deviceInfo.ip)
                if (isIpReset) {
                    deviceInfo.ip = bytes
                }
                deviceInfo.ipAddr = ""
                deviceInfo.name = name.get()!!
                deviceInfo.setTime = System.currentTimeMillis()
                if (deviceInfo.isTx) {
                    if (deviceInfo.groupId != id.get()!!.toInt()) {
                        PlayerLiveData.get().stopAudio(deviceInfo.groupId)
                        var oldGroup = deviceInfo.groupId
                        var newGroup = id.get()!!.toInt()

                        deviceInfo.group = id.get()!!.toInt()
                        if (oldGroup != newGroup) {
                            for (i in 0 until rxDeviceArr.size) {
                                if (rxDeviceArr[i].groupId == oldGroup) {
                                    rxAdapter.notifyItemChanged(i)
                                }
                                if (rxDeviceArr[i].groupId == id.get()!!.toInt()) {
                                    rxAdapter.notifyItemChanged(i)
                                }
                            }
                            rxAdapter.notifyItem(-1, oldGroup)


                            val player = PlayerLiveData.get().removePlayer(oldGroup)
                            if (player != null) {
                                player.clearImages()
                                player.clearImageCallback()
                                player.play(deviceInfo)
                                PlayerLiveData.get()
                                    .addPlayer(deviceInfo.groupId, player)

                            }

                        }
                        binding.rxproView.setPlayer(deviceInfo)
                        txAdapter.notifyItemChanged(holder.layoutPosition)

                    }
                }
                if (deviceInfo.isRxPro) {
                    binding.rxProTv.text = name.get()
                }

                GlobalScope.launch(
                    block = MatrixActivitySetAdapterViewClosure8x2(
                        deviceInfo, name, holder, this, id, isIpReset, ip, oldIp
                    )
                )

            } else {
                Toast.makeText(
                    this@MatrixActivity,
                    getString(R.string.adminOnly),
                    Toast.LENGTH_SHORT
                ).show()

            }

            holder.infoC.visibility = View.INVISIBLE
            if (deviceInfo.isTx) {
                rxAdapter.notifyItem(deviceInfo.groupId, -1)
            }
            deviceInfo.visible = 0
            hideKeyBoard()
        }
        if (deviceInfo.type == 20) {
            holder.info.setOnClickListener {
                if (mClickAble == false) return@setOnClickListener

            }
        } else {
            holder.info.setOnClickListener {

                if (mClickAble == false) return@setOnClickListener
                holder.etName.isEnabled = hasManaging
                holder.etId.isEnabled = hasManaging && !deviceInfo.isRxPro
                holder.etIp.isEnabled = hasManaging && deviceInfo.dhcp_mode == 0
                holder.save.visibility = if (hasManaging) View.VISIBLE else View.INVISIBLE
                holder.dhcp.isEnabled = hasManaging
                holder.dhcp.isChecked = deviceInfo.dhcp_mode == 1

                holder.infoC.visibility = View.VISIBLE
                holder.etName.setText(deviceInfo.name)
                holder.etId.setText(deviceInfo.deviceId2)
                holder.etIp.setText(deviceInfo.ipAddress)
                if (holder.infoC.visibility == View.VISIBLE) {
                    deviceInfo.visible = 2
                } else {
                    deviceInfo.visible = 0
                }
            }
        }
        holder.etIp.isEnabled = !deviceInfo.isRxPro
        holder.etId.isEnabled = !deviceInfo.isRxPro
        holder.etId.filters = arrayOf(InputFilterMinMax("0", "255"))
        if (deviceInfo.visible == 2) {
            holder.etId.setText(deviceInfo.deviceId2)
            holder.etIp.setText(deviceInfo.ipAddress)
            holder.etName.setText(deviceInfo.name)
            holder.dhcp.isChecked = deviceInfo.dhcp_mode == 1
        }
        holder.etName.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isEmpty()) return@InputFilter null
                val length = source?.toString()?.toByteArray()?.size ?: 0
                if (length > 32) {
                    return@InputFilter ""
                }
                if (source[start].toString() == "\n" || source[start].toString() == "\r") {
                    return@InputFilter ""
                } else {
                    return@InputFilter null
                }
            },
            InputFilter.LengthFilter(15),
            BytesLengthFilter(32)
        )
        if (deviceInfo.type == 20) {
            holder.frature.text = getString(R.string.VideoWall)
            holder.frature.visibility = View.VISIBLE
            holder.orient.visibility = View.GONE
        } else {
            if (deviceInfo.featVideo() && deviceInfo.type == 0 && deviceInfo.highEnd()) {
                holder.orient.visibility = View.VISIBLE
                holder.frature.visibility = View.INVISIBLE
                holder.orient.text = orientation[deviceInfo.orientation % 4]
                holder.orient.setOnClickListener {
                    OrientDialog(this, deviceInfo).build()
                }
            } else {
                holder.frature.text = ""
                holder.frature.visibility = View.INVISIBLE
                holder.orient.visibility = View.GONE
            }
        }

        if (deviceInfo.visible == 2) {
            holder.infoC.visibility = View.VISIBLE
        } else {
            holder.infoC.visibility = View.INVISIBLE
        }
        PlayerLiveData.get().addImageCallback(holder.callback)

        holder.setAudio(deviceInfo.featVideo() == false)

        holder.setShort(deviceInfo.previewIsShort())
        holder.itemView.setOnTouchListener(holder.onTouchListener)
        if (deviceInfo.featVideo()) {
            val player = PlayerLiveData.get().getPlayer(deviceInfo.groupId)
            if (player != null && player.screenShotSucc) {
                holder.surfaceView.background = BitmapDrawable(
                    Bitmap.createBitmap(player.bitmap)
                )
            }
        }
    }

    fun isManager(): Boolean {
        return account.name.isEmpty() || account.isManager()
    }

}
