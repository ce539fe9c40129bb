package com.valvano.matrix

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.fragment.HelpFragment
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.nvr.LkTimeUtil
import com.valvano.nvr.adapter.NvrAdapter
import com.valvano.video.DataReceiverUdp
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.nvr.model.RespModel
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {

    private var videoWallCloum = 0
    private var videoWallRaw = 0

    /** 视频墙 */
    private var videoWallFragment: VideoWallFragment? = null

    /** 帮助/引导 */
    private var guideFragment: HelpFragment? = null

    /** 红外 */
    private var irFragment: IrFragment? = null

    private val gson = Gson()

    /** RX设备列表 */
    private val rxDeviceArr = CopyOnWriteArrayList<DeviceInfo>()

    /** rx多开 */
    private val rxMultiviewArr = ArrayList<DeviceInfo>()

    /** 管理预览逻辑 */
    private val previewHelper = PreviewHelper()

    private val onItemClickListener: ((DeviceInfo) -> Unit) = { info ->
        if (info.online) {
            showVideoWall(info)
        }
    }
    private val onItemClickListenerRx: ((DeviceInfo, Int, Boolean) -> Unit) = { info, pos, isLong ->
        if (info.isMatrix()) {
            if (!isLong) {
                if (info.getSetTime() > 0) {
                    setGroupIp(info, pos)
                }
            }
        } else {
            Toast.makeText(
                this, getString(R.string.IsNoSupport), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setGroupIp(info: DeviceInfo, pos: Int) {
        rxDeviceArr[pos].groupId = 0
        deviceControl?.manageDevice(info, true, false) { res ->
            /*无需处理*/
        }
    }

    val txAdapter by lazy { TxAdapter(this) }
    val rxAdapter by lazy { RxAdapter() }
    private lateinit var nvrAdapter: NvrAdapter

    /** 发送udp指令 */
    lateinit var deviceControl: DeviceControl

    /** 所有TX设备列表 */
    private val txDeviceArr = ArrayList<DeviceInfo>()

    val mUdpDataReceiver by lazy { MatrixUdpDataReceiver() }
    private val mTimeLoop by lazy { TimeLoop() }
    private lateinit var dataReceiverUdp: DataReceiverUdp
    private lateinit var binding: ActivityMatrixBinding

    /** 是否运行 */
    var isRun = false

    override fun onActionUp(motionEvent: MotionEvent, device: DeviceInfo) {
        if (videoWallFragment != null) return

        /*RX*/
        if (binding.recycler.visibility == View.VISIBLE && inArea(motionEvent, binding.recycler)) {
            val pos = getItem(motionEvent, binding.recycler)
            if (pos >= 0 && pos < rxDeviceArr.size) {
                if (!rxDeviceArr[pos].isMatrix) {
                    Toast.makeText(
                        this, getString(R.string.IsNoSupport), Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                val needStopAudio = rxDeviceArr[pos].groupId
                if (device.groupId == needStopAudio) {
                    //已映射到该TX
                    return
                }
                if (rxDeviceArr[pos].audioIsPlay) {
                    rxDeviceArr[pos].audioIsPlay = false
                    PlayerLiveData.get().stopAudio(needStopAudio)
                    rxAdapter.notifyItem(rxDeviceArr[pos].mac)
                }
                if (!rxDeviceArr[pos].featVideo()) {
                    for (tx in txDeviceArr) {
                        if (tx.groupId == needStopAudio) {
                            if (tx.featVideo()) {
                                // RX是OnlyAudio，TX有视频
                                PlayerLiveData.get().stopAudio(rxDeviceArr[pos].groupId)
                            }
                            break
                        }
                    }
                }
                if (device.onlyAudio()) {
                    if (rxDeviceArr[pos].featVideo()) {
                        Toast.makeText(
                            this, getString(R.string.IsNoSupport), Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    rxDeviceArr[pos].groupId = device.groupId
                    deviceControl.setGroupIp(device.groupId, rxDeviceArr[pos]) {}
                    rxDeviceArr[pos].player = null
                } else {
                    rxDeviceArr[pos].setGroupIp(device.groupId)
                    previewHelper.addRx(device.groupId)
                }
                rxDeviceArr[pos].setTime = System.currentTimeMillis()
                rxAdapter.notifyItemChanged(pos)
                txAdapter.notifyItemForId(device.groupId)
            }
        }

        /*Rxpro*/
        if (binding.rxproView.visibility == View.VISIBLE && inArea(
                motionEvent,
                binding.rxproView
            )
        ) {
            if (!device.featMultiview() || device.onlyAudio()) {
                Toast.makeText(
                    this, getString(R.string.IsNoSupport), Toast.LENGTH_SHORT
                ).show()
                return
            }
            val scaleRxView = binding.rxproView.getItemView(motionEvent)
            Log.e("rxpro", "3 setPlayer $scaleRxView ")
            val playControll = getPlayer(device.groupId)
            if (playControll != null) {
                scaleRxView?.setPlayer(playControll)
            }
            previewHelper.addTemp(device.groupId)
        }

        if (binding.recyclerNvr.visibility == View.VISIBLE && inArea(
                motionEvent,
                binding.recyclerNvr
            )
        ) {
            /*NVR*/
            if (!device.featVideo()) {
                Toast.makeText(this, "This device does not support video recording", Toast.LENGTH_SHORT).show()
                return
            }
            if (nvrAdapter.containsTx(device.groupId)) {
                Toast.makeText(this, "Recording has started", Toast.LENGTH_SHORT).show()
                return
            }
            if (nvrAdapter.getData().size >= 5) {
                Toast.makeText(this, "Max 5 TXs can be recorded at once.", Toast.LENGTH_SHORT).show()
                return
            }
            binding.progress.visibility = View.VISIBLE
            //开始录制
            val ip = getNvrIp()
            if (ip != null) {
                LkCommand.startRecordeVideo(
                    ip, device.mac, "", device.groupId,
                    0, LkTimeUtil.getZeroTimeMill(System.currentTimeMillis()),
                ) { resp ->
                    binding.progress.visibility = View.GONE
                    val respData: RespModel = gson.fromJson(resp.message, RespModel::class.java)
                    if (respData.status == 0) {
                        nvrAdapter.addTx(device)
                        previewHelper.addTemp(device.groupId)
                    } else {
                        Toast.makeText(
                            this,
                            respData.msg, Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    fun getItem(event: MotionEvent, recyclerView: RecyclerView): Int {
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            if (inArea(event, child)) {
                val first: Int = (recyclerView.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
                Log.e(
                    "rxTest",
                    "getItem:" + i + ",first:" + first + ",abs:" + (first + i)
                )
                return first + i
            }
        }
        return -1
    }

    private fun inArea(motionEvent: MotionEvent,  v: View) = inArea(
        motionEvent.rawX, motionEvent.rawY, v
    )

    private fun inArea(x: Float, y: Float, v: View): Boolean {
        val loc = IntArray(2)
        v.getLocationInWindow(loc)
        val left: Int = loc[0]
        val top: Int = loc[1]
        val right = left + v.width
        val bottom = top + v.height
        if (x < left || x > right) {
            return false
        }
        if (y < top || y > bottom) {
            return false
        }
        return true
    }

    /**返回处理*/
    override fun onBackPressed() {
        if (videoWallFragment != null) {
            videoWallFragment!!.close()
            closeVideoWall()
            return
        }
        if (irFragment != null) {
            closeIrFragment()
            return
        }
        if (guideFragment != null) {
            closeGuideFragment()
            return
        }
        println("finish:" + supportFragmentManager.fragments.size)
        release()
        finish()
        System.exit(0)
    }

    fun closeVideoWall() {
        this.videoWallCloum = 5
        this.videoWallRaw = 5
        setClickAble(true)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(videoWallFragment!!)
        transaction.commit()
        videoWallFragment = null
        refresh()
        binding.layoutVideoWall.visibility = View.GONE
        showMenu()
        GlobalScope.launch {
            delay(2000)
            deviceControl.getVideoWallStatus()
        }
        PlayerLiveData.get().refreshAll()
    }

    fun release() {
        deviceControl.stopScan()
        for (tx in txDeviceArr) {
            tx.release()
        }
        for (rx in rxMultiviewArr) {
            rx.stop()
        }
        isRun = false
        binding.rxproView.release()
        PlayerLiveData.get().release()
        MultiviewLiveData.get().release()
        NetworkUtils.unregisterNetworkStatusChangedListener(mNetworkListener)
        dataReceiverUdp.stop()
    }
}
