package com.valvano.matrix

import android.view.TextureView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.video.DataReceiverUdp
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import com.valvano.video.model.PlayControll
import java.util.concurrent.CopyOnWriteArrayList

class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {

    private lateinit var binding: ActivityMatrixBinding

    private var lastAddTime: Long = 0  //最近连接时间
    var count = 0  //连接播放器数量
    private var createTime: Long = 0 //最近创建时间

    private var irFragment: IrFragment? = null

    private lateinit var rxproAdapter: RxProAdapter


    private lateinit var dataReceiverUdp: DataReceiverUdp

    private var resumed = false

    private val txDeviceArr: MutableList<DeviceInfo> = ArrayList()

    private val rxDeviceArr = CopyOnWriteArrayList<DeviceInfo>();


    private val txScrollAction: Runnable

    private val rxScrollAction: Runnable

    private var playerLiveData = PlayerLiveData.get()

    private var account = Acount()

    private val previewHelper = PreviewHelper()

    private fun addDevice(it: DeviceInfo?) {
        if (lockDeviceUtil.isShowLockDialog() == false) {
            return;
        }
        if (!resumed) {
            return;
        }

        if (it == null) return
        if (it.isRxPro()) {
            binding.warnGroup.visibility = View.GONE
        }

        lockDeviceUtil.lock(it)

        if ((it.type == 0) && (it.uid > 0)) {
            return
        }


        if (!(it.type == 20 || deviceControl.containsAcount(account, it))) {
            return
        }

        if (it.type == 20) {
            if (it.rxList != null) run {
                var i = 0
                while (i < it.rxList!!.size) {
                    val bs = it.rxList!!.get(i)
                    if (bs.size > 0) {
                        run {
                            var j = 0
                            while (j < it.rxList!!.size) {
                                val bsu = it.rxList!!.get(j)
                                val iterator = rxDeviceArr.iterator()
                                //查询是否有原来单独的rx device则删除
                                var index = 0
                                while (iterator.hasNext()) {
                                    val remove = iterator.next()
                                    if (remove.type == 0 && bsu.contentToString() == remove.mac.contentToString()) {
                                        println("mac:::" + remove.mac.contentToString() + "," + bsu.contentToString())
                                        rxDeviceArr.removeAt(index)
                                        rxAdapter.notifyItemRemoved(index)
                                        break
                                    }
                                    index++
                                }
                                j++
                            }
                        }

                        val indexOf = rxDeviceArr.indexOf(it)
                        if (indexOf >= 0) {
                            println("videowall replace " + it.name + "," + it.uid + "," + it.mac.contentToString())
                            rxDeviceArr.set(indexOf, it)//进行更新
                        } else {
                            println("videowall add " + it.name + "," + it.uid + "," + it.mac.contentToString())
                            rxDeviceArr.add(it)
                        }

                        rxDeviceArr.sortWith(
                            compareBy({ it.compare0() },
                                { it.deviceId })
                        )

                        previewHelper.addRx(it.groupId)
                        rxAdapter.notifyDataSetChanged()
                        return
                    }
                    i++
                }
            }
            //删除在多屏存在的rx
            var index = 0
            while (index < rxDeviceArr.size) {

                val remove = rxDeviceArr.get(index)
                if (remove.uid == it.uid) {
                    rxDeviceArr.removeAt(index)
                    rxAdapter.notifyItemRemoved(index)
                    break
                }
                index++
            }
            return
        }



        // addTx
        if (it.isTx()) {
            addTx(it)
        } else if (it.type == 0) {

            //当是矩阵设备时，添加上接收分组

            if (it.featMatrix()) {

                val indexOf = rxDeviceArr.indexOf(it)

                if (indexOf < 0) {
                    //查询是否已在多屏上创建
                    var iterator = rxDeviceArr.iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        var info = iterator.next()
                        if (info.removeUnrx(it)) {
                            info.groupId = it.groupId
                            rxAdapter.notifyItemChanged(index)
                            for (info1 in txDeviceArr) {
                                if (info1.isMatrixTx() && info1.groupId == info.groupId) {
                                    info.setPlayer(getPlayer(info1.groupId))
                                    break
                                }
                            }
                            return
                        }
                        index++
                    }
                    //rx添加进列表
                    run {
                        var info: DeviceInfo
                        var i = 0

                        while (i < txDeviceArr.size) {
                            info = txDeviceArr[i]
                            if (info.isMatrixTx() && info.groupId == it.groupId) {
                                println(
                                    "matrix: rx r:" + it + "," + it.deviceId + ", tx:" + info.groupId + ",size:" + txDeviceArr.size
                                )
                                it.setPlayer(getPlayer(info.groupId))
                                break
                            }
                            i++
                        }
                    }


                    rxDeviceArr.add(it)
                    rxDeviceArr.sortWith(
                        compareBy({ it.compare0() },
                            { it.deviceId })
                    )
                    rxAdapter.notifyDataSetChanged()
                    irFragment?.addDevice(it)

                    binding.recycler.removeCallbacks(rxScrollAction)
                    binding.recycler.postDelayed(rxScrollAction, 1000)
                } else if (rxDeviceArr[indexOf].groupId != it.groupId) {  //分组改变了
                    //是否刚设置过
                    if (System.currentTimeMillis() - rxDeviceArr[indexOf].setTime < 1000) {
                        return
                    }
                    val info: DeviceInfo = rxDeviceArr[indexOf]
                    if (!info.featVideo()) playerLiveData.stopAudio(rxDeviceArr[indexOf].groupId)
                    info.setPlayer(null)
                    info.groupId = it.groupId

                    var i = 0

                    while (i < txDeviceArr.size) {
                        val info1 = txDeviceArr[i]
                        if (info1.isMatrixTx() && info1.groupId == it.groupId) {
                            info.setPlayer(getPlayer(info1.groupId))

                            break
                        }
                        i++
                    }

                    rxAdapter.notifyItemChanged(indexOf, it.groupId)

                    previewHelper.addRx(it.groupId)

                } else if (rxDeviceArr[indexOf].deviceId != it.deviceId) {
                    val newIndex = getNewIndex(indexOf, it.deviceId)
                    if (newIndex != indexOf) {
                        val info: DeviceInfo = rxDeviceArr.removeAt(indexOf)
                        rxAdapter.notifyItemRemoved(indexOf)
                        rxDeviceArr.add(newIndex, info)
                        rxDeviceArr[newIndex].deviceId = it.deviceId
                        rxAdapter.notifyItemInserted(newIndex)
                    } else {
                        rxDeviceArr[newIndex].deviceId = it.deviceId
                        rxAdapter.notifyItemChanged(newIndex, 1000 + it.deviceId)
                    }
                }

                if (it.type == 20 && indexOf >= 0) {
                    rxAdapter.notifyItemChanged(indexOf)
                }
            }
        }

        if (txDeviceArr.size > 0 || rxDeviceArr.size > 0 || rxproAdapter.deviceList.size > 0) {
            binding.warnGroup.visibility = View.GONE
        }

    }


    private fun addTx(it: DeviceInfo) {
        val indexOf = txDeviceArr.indexOf(it)
        if (indexOf < 0) {
            lastAddTime = System.currentTimeMillis()

            txDeviceArr.add(it)
            if (it.isMatrixTx() && it.featVideo()) {
                buildPlayer(it.groupId)
                if (it.isMatrixTx() && it.featVideo() && previewHelper.contains(it.groupId)) {
                    deviceControl.openPreview(it.mac)
                }
                deviceControl.getPreviewStatus(it.mac)
                binding.txRecycler.removeCallbacks(txScrollAction)
                binding.txRecycler.postDelayed(txScrollAction, 1000)
                //rx pro
                binding.rxproView.setPlayer(it)

            }
            txDeviceArr.sortWith(
                compareBy(
                    { it.compare0() },
                    { it.groupId })
            )
            txAdapter.notifyDataSetChanged()

            //通知有设备连接 rx不用显示tx
            irFragment?.addDevice(it)

            rxAdapter.notifyItem(it.groupId, -1)


        } else {
            if (System.currentTimeMillis() - txDeviceArr[indexOf].setTime < 1000) {
                return
            }
            txDeviceArr[indexOf].name = it.name
            var p = getPlayer(txDeviceArr[indexOf].groupId)
            p?.setNosignal(it.state == 1)
            p?.setIp(it.ip)

            if (txDeviceArr[indexOf].groupId != it.groupId) {//分组变化

                PlayerLiveData.get().stopAudio(txDeviceArr[indexOf].groupId)

                val oldGroup = txDeviceArr[indexOf].groupId
                val player = PlayerLiveData.get().removePlayer(oldGroup)
                if (player != null) {
                    player.clearImages()
                    player.clearImageCallback()
                    player.play(it)
                    PlayerLiveData.get().addPlayer(it.groupId, player)
                }

                txDeviceArr[indexOf].setGroup(it.groupId)


                rxAdapter.notifyItem(it.groupId, oldGroup)

                txDeviceArr.sortWith(
                    compareBy(
                        { it.compare0() },
                        { it.groupId })
                )
                txMatchRx(txDeviceArr[indexOf])
                txAdapter.notifyDataSetChanged()
                setVisibleTx()
            }


            if (it.isMatrixTx() && it.featVideo() && previewHelper.contains(it.groupId)) {
                deviceControl.openPreview(it.mac)
            }


        }



    }


    private fun getPlayer(groupId: Int): PlayControll? {
        return PlayerLiveData.get().getPlayer(groupId)
    }

    private fun releaseAllPlayer() {
        println("releaseAllPlayer ")
        PlayerLiveData.get().removeAll()
        textureViews.forEach {
            binding.playerRoot.removeView(it)
        }
        textureViews.clear()
    }

    private val textureViews = mutableSetOf<View>()
    private fun buildPlayer(groupId: Int) {
        val device = deviceControl.getTxDevice(groupId)
        if (device == null || device.onlyAudio()) {
            return
        }
        println("createPlayer groupId:$groupId")
        createTime = System.currentTimeMillis()

        var controll = PlayControll(getTextureView(groupId))
        controll.setPlayOnPrepare(true)
        controll.setRecvBuffSize(1000000)

        controll.audioEnable(false)
        controll.setDataReceiverUdp(dataReceiverUdp)
        controll.play(device, true)
        controll.setShort(device.previewIsShort())
        PlayerLiveData.get().addPlayer(groupId, controll)

        for (index in 0 until txDeviceArr.size) {
            if (txDeviceArr[index].groupId == groupId) {
                txAdapter.notifyItemChanged(index)
                break
            }
        }

        for (index in 0 until rxDeviceArr.size) {
            if (rxDeviceArr[index].groupId == groupId) {
                rxAdapter.notifyItemChanged(index)
            }
        }

        count++
    }

    // Creates a texture view for a player and attaches it to the player root
    fun getTextureView(groupId: Int): TextureView {
        val textureView = TextureView(this).apply {
            layoutParams = ConstraintLayout.LayoutParams(200, 100)
            x = 30f + (groupId % 20) * 30f
        }

        binding.playerRoot.addView(textureView)
        textureViews.add(textureView)

        return textureView
    }

    fun getNewIndex(oldIndex: Int, newId: Int): Int {
        for (i in rxDeviceArr.indices) {
            if (rxDeviceArr[i].type != 0 || rxDeviceArr[i].deviceId > newId) {
                return if (i > oldIndex) i - 1 else i
            }
        }
        return oldIndex
    }

    fun txMatchRx(tx: DeviceInfo) {

        rxDeviceArr.forEachIndexed { index, it1 ->
            if (it1.groupId == tx.groupId) {
                println(
                    "matrix: rx t:" + it1.deviceId + ", tx:" + tx.groupId + ",size:" + txDeviceArr.size
                )
                it1.setPlayer(getPlayer(tx.groupId))
                rxAdapter.notifyItemChanged(index)
            }
        }
        binding.rxproView.setPlayer(tx)
    }

}
