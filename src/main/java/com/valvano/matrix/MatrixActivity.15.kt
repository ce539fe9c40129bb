package com.valvano.matrix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.ui.MyCanvas
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.ui.ScalePlayerView
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.DeviceMac
import com.valvano.video.model.PlayControll
import java.util.Arrays

// This file shows one part of the MatrixActivity class: the row holder and the
// adapters that bind device rows to the matrix list. Members declared in other
// parts that this part uses:
// val txDeviceArr: List<DeviceInfo>
// val rxDeviceArr: CopyOnWriteArrayList<DeviceInfo>
// fun setAdapterView(holder: MyHolder, deviceInfo: DeviceInfo)
// fun getDeviceName(deviceInfo: DeviceInfo): String
// fun getDeviceId(deviceInfo: DeviceInfo): String
class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding
    lateinit var deviceControl: DeviceControl
    private var playerLiveData: PlayerLiveData = PlayerLiveData.get()

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val surfaceView: ScalePlayerView
        val audio: ImageView
        var isAudio = false;
        var isShort = false
        var groupId = -1

        val etName: EditText
        val tvVersion: TextView
        val etId: EditText
        val etIp: EditText
        val infoC: View
        val control: TextView
        val kvm: TextView
        val close: View
        val save: TextView
        val dhcp: CheckBox
        val frature: TextView
        val orient: TextView
        val grid: MyCanvas
        val info: TextView
        val note: TextView

        init {
            surfaceView = itemView.findViewById(R.id.surfaceView)
            audio = itemView.findViewById(R.id.audio)

            etName = itemView.findViewById(R.id.etName)
            tvVersion = itemView.findViewById(R.id.version)
            etId = itemView.findViewById(R.id.etId)
            etIp = itemView.findViewById(R.id.etIp)
            infoC = itemView.findViewById(R.id.infoC)
            control = itemView.findViewById(R.id.control)
            kvm = itemView.findViewById(R.id.kvm)
            close = itemView.findViewById(R.id.close)
            save = itemView.findViewById(R.id.save)
            dhcp = itemView.findViewById(R.id.dhcp)
            frature = itemView.findViewById(R.id.frature)
            orient = itemView.findViewById(R.id.orient)
            grid = itemView.findViewById(R.id.grid)
            info = itemView.findViewById(R.id.info)
            note = itemView.findViewById<TextView>(R.id.note)

        }

        val onTouchListener: View.OnTouchListener =
            object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    event?.let {
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            if (!isAudio) {
                                if (isShort) {
                                    surfaceView.setBackgroundColor(Color.BLACK)
                                }

                                PlayerLiveData.get().startScreenShot(groupId)
                            }
                        }
                    }

                    return true
                }
            }

        val callback = object : PlayControll.ImageCallback {
            override fun invoke(bp: Bitmap, groupId: Int) {
                if (isAudio) {
                    return
                }
                if (this@MyHolder.groupId == groupId) {
                    surfaceView.setBackground(BitmapDrawable(bp))
                }
            }

            override fun getType(): Int {
                return 0
            }

            override fun getGroupId(): Int {
                if (isAudio) {
                    return -1
                }
                return this@MyHolder.groupId
            }

            override fun isShort(): Int {
                return if (isShort) {
                    1
                } else 0

            }

        }
    }

    inner class TxAdapter(val context: Context) : RecyclerView.Adapter<MyHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_playview, parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return txDeviceArr.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            setAdapterView(holder, txDeviceArr[position])
        }

        fun notifyItem(mac: ByteArray) {
            for (i in txDeviceArr.indices) {
                if (Arrays.equals(txDeviceArr[i].mac, mac)) {
                    notifyItemChanged(i)
                    break
                }
            }
        }

        fun notifyItemForId(groupId: Int) {
            for (i in txDeviceArr.indices) {
                val deviceInfo = txDeviceArr[i]
                if (deviceInfo.groupId == groupId) {
                    if (deviceInfo.onlyAudio()) {
                        notifyItemChanged(i)
                    }
                    break
                }
            }
        }
    }

     inner class RxAdapter(val context: Context) : RecyclerView.Adapter<MyHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_playview, parent, false
                )
            )
        }

        override fun getItemCount(): Int {

            return rxDeviceArr.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val deviceInfo = rxDeviceArr[position]
            setAdapterView(holder, deviceInfo)
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int, payloads: List<Any>) {
            Log.d("PayloadAdapter", "onBindViewHolder payload: $payloads")
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                val deviceInfo = rxDeviceArr[position]
                holder.surfaceView.groupId = deviceInfo.groupId
                if (deviceInfo.isVideoDevice && deviceInfo.featVideo()) {
                    val id = deviceInfo.deviceId
                    val type = deviceInfo.type
                    Log.e("Matrix", "matrix: rx device $deviceInfo,id:$id,device type:$type")
                    holder.surfaceView.setVideo(true)
                } else if (deviceInfo.onlyAudio()) {
                    holder.surfaceView.setVideo(false)
                    holder.surfaceView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    holder.surfaceView.setBackgroundResource(R.mipmap.audio_04)
                    if (playerLiveData.audioIsPlay(deviceInfo.groupId)) {
                        holder.audio.setImageResource(R.mipmap.audio_stop)
                    } else {
                        holder.audio.setImageResource(R.mipmap.audio_start)
                    }
                } else {
                    holder.surfaceView.groupId = -1
                    holder.surfaceView.player = null
                    holder.surfaceView.setBackgroundColor(getColor(R.color.play_back_audio))
                    holder.surfaceView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    holder.surfaceView.setImageResource(R.mipmap.control_icon)
                }
                if (deviceInfo.featImKvm()) {
                    val odlDevice = deviceControl.getKvmStatus(deviceInfo)
                    if (odlDevice == 1) {
                        holder.kvm.setBackgroundResource(R.drawable.back_set)
                    } else {
                        holder.kvm.setBackgroundResource(R.drawable.back_kvm_unselect)
                    }
                }
                holder.note.text = getDeviceId(deviceInfo)
                for (any in payloads) {
                    val priority = any as Int
                    if (priority >= 1000) {
                        holder.etId.setText(deviceInfo.deviceId2)
                        holder.info.text = getDeviceName(deviceInfo)
                    }
                }
            }
        }

        fun notifyItem(mac: ByteArray) {

            for (i in rxDeviceArr.indices) {
                if (Arrays.equals(rxDeviceArr[i].mac, mac)) {
                    notifyItemChanged(i)
                    break
                }
            }

        }

        fun notifyItem(deviceInfo: DeviceInfo) {
            for (i in rxDeviceArr.indices) {
                val oldDeviceInfo = rxDeviceArr[i]
                if (Arrays.equals(oldDeviceInfo.mac, deviceInfo.mac)) {
                    runOnUiThread {
                        if (binding.recycler.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!binding.recycler.isComputingLayout) {
                                oldDeviceInfo.orientation = deviceInfo.orientation
                                notifyItemChanged(i)
                            }
                        }
                    }
                    break
                }
            }

        }


        /**
         * 通知更新Item的数据
         */
        fun notifyItem(txid: Int, oldId: Int) {
            for (i in rxDeviceArr.indices) {
                val oldDeviceInfo = rxDeviceArr[i]
                if (!oldDeviceInfo.featMatrix()) {
                    continue
                }
                if (oldDeviceInfo.isRxPro) {
                    continue  // RX-PRO 保持不变
                }
                // 1:找出和txId或oldId相等的数据
                if (oldDeviceInfo.groupId != txid && oldDeviceInfo.groupId != oldId) {
                    continue
                }
                notifyItemChanged(i, oldDeviceInfo.groupId)
            }
        }


        fun notifyKvm(deviceMac: DeviceMac) {
            println("notifyKvm:$deviceMac")
            runOnUiThread {
                for (i in rxDeviceArr.indices) {

                    val oldDeviceInfo = rxDeviceArr[i]
                    if (!oldDeviceInfo.featImKvm()) {
                        continue
                    }
                    val txDevice = deviceControl.getTxDevice(oldDeviceInfo.groupId)
                    if (txDevice == null || txDevice.deviceMac != deviceMac) {
                        continue
                    }
                    notifyItemChanged(i, oldDeviceInfo.groupId)
                }
            }
        }

    }

}
