package com.valvano.matrix

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.IpUtil
import com.valvano.matrix.util.PreviewHelper
import com.valvano.nvr.VideoListActivity
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import java.util.ArrayList

class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding
    private var highEnd = false
    private var rxproAdapter: RxProAdapter? = null
    private var videoWallFragment: VideoWallFragment? = null
    private val txDeviceArr: MutableList<DeviceInfo> = ArrayList()
    private val rxMultiviewArr: MutableList<DeviceInfo> = ArrayList()
    private var multiview = DeviceInfo()
    private val viewArr: MutableList<View> = ArrayList()
    private var account = Acount()
    private val previewHelper = PreviewHelper()
    private val videoWallSeleteView = ArrayList<View>()
    private var density = 0f
    private var windowHeight = 0
    private val luancher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private fun initView() {
        viewArr.add(binding.fullSreen)
        viewArr.add(binding.fullSreen)
        viewArr.add(binding.fullSreen4)
        viewArr.add(binding.nine)
        binding.deviceManagerClick.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            toIrFragment()
        }
        binding.rxName.setSelected(true)
        binding.rxName.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            rxOrRxPro(true)
        }
        initNvr()
        binding.nvr.setOnClickListener { }
        gridLayoutManager =
            GridLayoutManager(this, 3)
        binding.recycler.layoutManager = gridLayoutManager
        rxAdapter = RxAdapter(this@MatrixActivity)
        binding.recycler.adapter = rxAdapter
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.recycler.removeCallbacks(rxScrollAction)
                    binding.recycler.post(rxScrollAction)
                }
            }
        })
        txAdapter = TxAdapter(this)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.stackFromEnd = true
        binding.txRecycler.setLayoutManager(mLayoutManager)
        binding.txRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.txRecycler.removeCallbacks(txScrollAction)
                    binding.txRecycler.post(txScrollAction)
                }
            }
        })
        val onItemTouch = OnItemTouchTx(binding.txRecycler)
        onItemTouch.setIv(binding.iv)
        onItemTouch.setOnActionUp(this)
        onItemTouch.setTxDeviceArr(txDeviceArr)
        binding.txRecycler.addOnItemTouchListener(onItemTouch)
        setLayoutSelect()
        binding.rxproView.setDivide(intent.getIntExtra("divide", 1))
        binding.rxproView.setRxProBack(binding.rxproBack)
        binding.settingClick.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            settingPop()
        }
        account = DataCenter().acount
        binding.txRecycler.adapter = txAdapter
        if (account.name.isNotEmpty()) {
            if (account.name.length < 3) {
                binding.user.text = " ${account.name} "
            } else {
                binding.user.text = account.name
            }
            binding.user.visibility = View.VISIBLE
        } else {
            binding.user.visibility = View.GONE
        }
        binding.userClick.setOnClickListener {
            if (binding.user.visibility != View.VISIBLE) {
                return@setOnClickListener
            }
            logoutDialog()
        }
        var lastClickTime = 0L
        binding.refreshClick.setOnClickListener(View.OnClickListener {
            if (!mClickAble) {
                return@OnClickListener
            }
            if (System.currentTimeMillis() - lastClickTime < 3000) {
                return@OnClickListener;
            }
            refreshIng = true
            lastClickTime = System.currentTimeMillis();
            binding.progress.visibility = View.VISIBLE
            highEnd = false
            clearData();
            rxOrRxPro(true)
            binding.refresh.postDelayed({
                binding.progress.visibility = View.INVISIBLE
                Toast.makeText(
                    this,
                    getString(R.string.RefreshSuccess),
                    Toast.LENGTH_SHORT
                ).show()
                refreshIng = false
            }, 2000)
        })
        binding.titleBack.layoutParams.height = (windowHeight * 0.1).toInt()
        binding.ivRefresh.layoutParams.height = (windowHeight * 0.04).toInt()
        binding.refresh.layoutParams.height = (windowHeight * 0.045).toInt()
        binding.modeSetClick.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            modePop()
        }
        initRxPro()
        if (rxMultiviewArr.size > 0) {
            binding.rxProTv.visibility = View.VISIBLE
            binding.rxProTv.text = rxMultiviewArr[0].name
        } else {
            binding.rxProTv.visibility = View.INVISIBLE
        }
        binding.addVideoWall.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            if (binding.nvr.isSelected) {
                luancher.launch(
                    Intent(this, VideoListActivity::class.java)
                        .putExtra("ip", nvrIp)
                )
            } else {
                if (account.name.length == 0 || account.isManager) {
                    toVideoWall()
                }
            }

        }
        println("textSize2:${(windowHeight * 0.01 + 0.5).toFloat()}," +
                "density:${density}")
        val textSize =  (windowHeight * 0.01 + 0.5).toFloat()
        val textSize2 = (windowHeight * 0.008 + 0.5).toFloat()
        binding.rxName.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize)
        binding.nvr.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize)
        binding.addVideoWall.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize)
        binding.rxProTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize)
                binding.fullSreen4.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize2)
            binding.nine.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize2)
        binding.fullSreen.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize2)

        /**
         * 以下为电视墙的动态创建
         */
        binding.changeOrient.setSelected(true)
        binding.type22.setSelected(true)
        binding.changeOrient.setOnClickListener {
            videoWallFragment?.changeOrient()
        }
        binding.type22.setOnClickListener {
            videoWallFragment?.setMaxCloumRaw(2, 2)
            videoWallSelect(binding.type22)
        }
        binding.type33.setOnClickListener {
            videoWallFragment?.setMaxCloumRaw(3, 3)
            videoWallSelect(binding.type33)
        }
        binding.type44.setOnClickListener {
            videoWallFragment?.setMaxCloumRaw(4, 4)
            videoWallSelect(binding.type44)
        }
        binding.typeMore.setOnClickListener {
            videoWallPop()
        }
        binding.cancelVideoWall.setOnClickListener {
            videoWallFragment?.close()
            closeVideoWall()
        }
        videoWallSeleteView.add(binding.type22)
        videoWallSeleteView.add(binding.type33)
        videoWallSeleteView.add(binding.type44)
        videoWallSeleteView.add(binding.typeMore)
        binding.rxproView.setPreviewHelper(previewHelper)
        val rx2ProListener = RxProAdapter.OnItemClick { multiviewDevice ->
            if (multiviewDevice == null) {
                rxOrRxPro(true)
                return@OnItemClick
            }
            multiview = multiviewDevice
            if (multiviewDevice.isRxPro) {
                toMultiview(multiviewDevice)
            } else {
                toNvr(multiviewDevice)
            }
            binding.warnGroup.visibility = View.GONE
            previewHelper.setVisibleTx(visibleTx)
        }
        val adapter = RxProAdapter(this, rx2ProListener)

        adapter.setTextSize(textSize)
        binding.rxProRecycle.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rxproAdapter = adapter
        binding.rxproView.setVolumeSeekBar(binding.seekBar)
        binding.rxProRecycle.adapter = adapter
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBarTouch) {
                    println("seekbar onProgressChanged")
                    val deviceInfo = binding.rxproView.getDeviceInfo()
                    val rxIp =deviceInfo?.ipAddress
                    if (rxIp != null && !IpUtil.isInvaliIp(rxIp)) {
                        udpClient.setVol(progress, rxIp)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBarTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBarTouch = false
            }
        })
    }


    private var refreshIng: Boolean = false


    private var mClickAble = false



}
