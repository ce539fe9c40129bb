package com.valvano.matrix

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.processphoenix.ProcessPhoenix
import com.valvano.PolicyFragment2
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.fragment.HelpFragment
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.matrix.livedata.IrLiveData
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.nvr.adapter.NvrAdapter
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.CaptureIrRsp
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

class MatrixActivity : AppCompatActivity(), LifecycleOwner,
    OnItemTouchTx.OnActionUp {

    private val txDeviceArr: List<DeviceInfo> = ArrayList()
    private val rxDeviceArr: CopyOnWriteArrayList<DeviceInfo> = CopyOnWriteArrayList()
    private lateinit var binding: ActivityMatrixBinding
    private lateinit var nvrAdapter: NvrAdapter
    private var dbSyncUtil = DbSyncUtil()
    private val previewHelper = PreviewHelper()
    private val txScrollAction: Runnable = object : Runnable {
        override fun run() {
            if ((binding.txAdapter?.itemCount ?: 0) > Velocity.TX_CARD) {
                postDelayed(this, Velocity.SCROLL_TIME)
                binding.txRecycler.scrollToPosition(
                    min(
                        ((binding.txRecycler.layoutManager as (LinearLayoutManager)).findLastCompletelyVisibleItemPosition() + 1),
                        (binding.txAdapter?.itemCount ?: 0) - 1
                    )
                )
            }
        }

    }
    private fun getVisibleTx(): HashSet<Int> {
        val layoutManager = binding.txRecycler.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val visibleSet = HashSet<Int>()
        if(first >= 0 && last < txDeviceArr.size && first <= last) {
            for (i in first..last) {
                visibleSet.add(txDeviceArr[i].groupId)
            }
        }
        if(binding.rxName.isSelected) {
            val layoutManager = binding.recycler.layoutManager as GridLayoutManager
            var first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if(first >= 0 && last < rxDeviceArr.size && first <= last) {
                for (i in first..last) {
                    visibleSet.add(rxDeviceArr[i].groupId)
                }
            }
        }
        if(binding.rxproView.visibility == View.VISIBLE) {
            visibleSet.addAll(binding.rxproView.groupIds)
        }
        if(binding.recyclerNvr.visibility == View.VISIBLE) {
            visibleSet.addAll(nvrAdapter.groupIds)
        }
        return visibleSet
    }
    /**
     * 刷新标识
     */
    private var refreshIng: Boolean = false
    fun getRefreshIng(): Boolean {
        return refreshIng
    }

    fun setRefreshIng(refreshIng: Boolean) {
        this.refreshIng = refreshIng
    }

    fun getPreviewHelper(): PreviewHelper {
        return previewHelper
    }
    private fun setVisibleTx() {
        val layoutManager = binding.txRecycler.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val visibleSet = LinkedHashSet<Int>()
        if(first >= 0 && last < txDeviceArr.size && first <= last) {
            for (i in first..last) {
                visibleSet.add(txDeviceArr[i].groupId)
            }
        }
        previewHelper.setTxDevices(visibleSet)
    }
    private fun setVsibleRx() {
        val layoutManager = binding.recycler.layoutManager as GridLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val visibleSet = LinkedHashSet<Int>()
        if(first >= 0 && last < rxDeviceArr.size && first <= last) {
            for (i in first..last) {
                visibleSet.add(rxDeviceArr[i].groupId)
            }
        }
        previewHelper.setRxDevices(visibleSet)
    }

    fun getTxScrollAction(): Runnable {
        return txScrollAction
    }

    private val rxScrollAction: Runnable = object : Runnable {
        override fun run() {

            if (((binding.adapter?.itemCount ?: 0) > (binding.adapter?.column
                    ?: 0) * (binding.adapter?.row ?: 0))
            ) {

                postDelayed(this, Velocity.SCROLL_TIME)
                binding.recycler.scrollToPosition(
                    min(
                        ((binding.recycler.layoutManager as (GridLayoutManager)).findLastCompletelyVisibleItemPosition()
                                + 1),
                        (binding.adapter?.itemCount ?: 0) - 1
                    )
                )

            }
        }

    }

    fun getRxScrollAction(): Runnable {
        return rxScrollAction
    }

    lateinit var videoWallSeleteView: ArrayList<View>
    fun videoWallSelect(view: View) {
        for (v in videoWallSeleteView) {
            v.isSelected = v == view
        }
    }
    fun videoWallSelect(index: Int) {
        val n = videoWallSeleteView.size
        for (i in 0..<n) {
            videoWallSeleteView[i].isSelected = (i == index)
        }
    }


    private var irFragment: IrFragment? = null
    private fun toIrFragment() {
        setClickAble(false)
        binding.titleBack.setBackgroundResource(R.color.blue6)
        binding.ivRefresh.visibility = View.INVISIBLE
        binding.ivsetting.visibility = View.INVISIBLE
        binding.ivModeSet.visibility = View.INVISIBLE
        binding.ivdeviceManager.visibility = View.INVISIBLE
        binding.user.visibility = View.GONE
        irFragment = IrFragment.newInstance("", "")
        irFragment?.setVisibleHelper(previewHelper)
        val manager = this.supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.ir, irFragment!!).commit()
    }
    fun getIrFragment(): IrFragment? {
        return irFragment
    }
    fun setIrFragment(irFragment: IrFragment?) {
        this.irFragment = irFragment
    }
    fun closeIrFragment() {
        val rsp = CaptureIrRsp()
        rsp.type = -1
        IrLiveData.get().setNewMsg(rsp)
        binding.titleBack.setBackgroundResource(R.mipmap.title_back)

        binding.ivRefresh.visibility = View.VISIBLE
        binding.ivsetting.visibility = View.VISIBLE
        binding.ivModeSet.visibility = View.VISIBLE
        binding.ivdeviceManager.visibility = View.VISIBLE
        if (LkConfig.crc != 0) {
            binding.user.visibility = View.VISIBLE
        }
        val sharedPreferences = MMKV.defaultMMKV()
        if (sharedPreferences.getBoolean("showIrMain", false)) {
            //释放所有资源
            this.release()
            ProcessPhoenix.triggerRebirth(this)
            return
        }
        setClickAble(true)
        if (irFragment != null) {
            val manager = this.supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.remove(irFragment!!).commit()
        }
        irFragment = null
       refresh()
        dbSyncUtil.checkDbVersion()
        PlayerLiveData.get().refreshAll()
    }

    private var videoWallFragment: VideoWallFragment? = null
    fun toVideoWall(defaultGroupId: Int = -1) {
        setClickAble(false)
        val defaultEndDevice = if (defaultGroupId >= 0) defaultGroupId.toString() else ""
        binding.addVideoWall.visibility = View.GONE
        binding.layoutVideoWall.visibility = View.VISIBLE
        hideMenu()
        videoWallSelect(binding.type22)
        binding.videoWallback.visibility = View.VISIBLE
        videoWallFragment =
            VideoWallFragment.newInstance(
                defaultEndDevice,
                "",
            )
        videoWallFragment?.setVisibleHelper(previewHelper)
        val manager = this.supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.videoWall, videoWallFragment!!).commit()
    }

    private fun hideMenu() {
        binding.refresh.visibility = View.GONE
        binding.ivRefresh.visibility = View.GONE
        binding.setting.visibility = View.GONE
        binding.deviceManager.visibility = View.GONE
        binding.modeSet.visibility = View.GONE
        binding.user.visibility = View.GONE
    }

    private fun showMenu() {
        binding.refresh.visibility = View.VISIBLE
        binding.ivRefresh.visibility = View.VISIBLE
        binding.setting.visibility = View.VISIBLE
        binding.deviceManager.visibility = View.VISIBLE
        binding.modeSet.visibility = View.VISIBLE
        binding.videoWallback.visibility = View.GONE
        if (LkConfig.crc != 0) {
            binding.user.visibility = View.VISIBLE
        }
    }

    private var guideFragment: HelpFragment? = null
    fun getGuideFragment() : HelpFragment? {
        return guideFragment;
    }
    fun setGuideFragment(guideFragment: HelpFragment?) {
        this.guideFragment = guideFragment;
    }
    private fun toGuideFragment() {
        setClickAble(false)
        hideMenu();
        val fragment = HelpFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.userGuide, fragment)
            .commit()
        guideFragment = fragment;
    }
    fun closeGuideFragment() {
        setClickAble(true)
        showMenu()
        if (guideFragment != null) {
            val manager = this.supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.remove(guideFragment!!).commit()
            guideFragment = null;
        }
        PlayerLiveData.get().refreshAll()
    }

    private var policyFragment: PolicyFragment2? = null
    fun getPolicyFragment() : PolicyFragment2? {
        return policyFragment;
    }

    fun setPolicyFragment(policyFragment: PolicyFragment2?) {
        this.policyFragment = policyFragment;
    }

    private fun toPolicyFragment(){
        setClickAble(false)
        hideMenu();
        val fragment = PolicyFragment2.newInstance(0)
        supportFragmentManager.beginTransaction()
            .replace(R.id.userGuide, fragment)
            .commit()
        this.policyFragment = fragment;
    }


}
