package com.valvano.matrix

import android.graphics.Point
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.valvano.PolicyFragment2
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.ui.LoginDialog
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.ui.SignUpDialog
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding
    var density = 0.0f
    private var policyFragment: PolicyFragment2? = null
    private lateinit var rxproAdapter: RxProAdapter
    private var account = Acount()
    private var dbSyncUtil = DbSyncUtil()

    public fun closePolicyFragment() {
        setClickAble(true);
        this.showMenu()
        if (policyFragment != null) {
            supportFragmentManager.beginTransaction().remove(policyFragment!!).commit()
            policyFragment = null
        }
        PlayerLiveData.get().refreshAll()
    }

    fun land() {
        binding.changeOrient.setImageResource(R.mipmap.port)
    }

    fun port() {
        binding.changeOrient.setImageResource(R.mipmap.land)
    }

    var mClickAble = false

    private fun setClickAble(
        clickAble: Boolean
    ) {
        this.mClickAble = clickAble
        binding.refresh.isClickable = clickAble
        binding.modeSet.isClickable = clickAble
        binding.deviceManager.isClickable = clickAble
        binding.setting.isClickable = clickAble
        binding.addVideoWall.isClickable = clickAble
        rxproAdapter.clickable = clickAble
    }

    private fun initRxPro() {
        binding.rxProTv.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            println("setinfos click ")
            rxOrRxPro(false)
        }
        binding.nine.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            binding.rxproView.setNine()
            setLayoutSelect()
        }
        binding.fullSreen4.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            binding.rxproView.setQuarter()
            setLayoutSelect()
        }
        binding.fullSreen.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            binding.rxproView.setFull()
            setLayoutSelect()
        }
        binding.rxproView.setFull()
        setLayoutSelect()
        binding.rxproView.initView()
        getRxProWidth()

    }

    // Sizes the RX/PRO view to fit the window while keeping its aspect ratio
    private fun getRxProWidth() : Int{
        val wm: WindowManager = window.getWindowManager()
        val point: Point = Point()
        wm.defaultDisplay.getRealSize(point)
        val width = point.x
        density = getResources().getDisplayMetrics().density
        val realWidth = (width * 0.7) - 40 * getResources().getDisplayMetrics().density
        if (binding.container.height == 0) {
            return 1920
        }

        var containerLocation = IntArray(2)
        binding.container.getLocationInWindow(containerLocation)
        var rxProHeight = ((realWidth * binding.rxproView.getRxProHeight()) / binding.rxproView.getRxProWidth()).toInt()
        var height = point.y * 0.83 - (13 * 4) * density

        var viewWidth = realWidth
        if (((binding.rxproView.getRxProHeight() * realWidth) / binding.rxproView.getRxProWidth()) >height) {
            rxProHeight = height.toInt()
            viewWidth = (height* binding.rxproView.getRxProWidth()) / binding.rxproView.getRxProHeight()
        }

        val layoutParams = ConstraintLayout.LayoutParams(viewWidth.toInt(), rxProHeight)
        layoutParams.topToTop = R.id.container
        layoutParams.leftToLeft = R.id.container
        layoutParams.rightToRight = R.id.container
        layoutParams.topMargin = (10 * density).toInt()
        binding.rxproView.layoutParams = layoutParams
        binding.rxproView.setChildViewMaxSize(viewWidth.toInt(), rxProHeight)

        return realWidth.toInt()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        println("rxProHeight hasFocus$hasFocus")
        getRxProWidth()
    }

    private fun loginDialog() {
        LoginDialog(this) {
            when (it) {
                0 -> {
                    hideSystemUi()
                }

                1 -> {
                    releaseAllPlayer()
                    account = DataCenter().acount
                    if (account.name.length < 3) {
                        binding.user.text = " ${account.name} "
                    } else {
                        binding.user.text = account.name
                    }
                    binding.user.visibility = View.VISIBLE
                    binding.root.postDelayed(
                        {
                            refresh()
                            binding.rxproView.stopAll()
                            rxOrRxPro(true)
                            rxproAdapter.clearData()
                        },
                        1000
                    )
                    dbSyncUtil.start()
                }

                2 -> {
                    //regist user
                    signupDialog()
                }
            }
        }
    }

    var lastHideTime = 0L
    var dissTime = 0L
    private fun hideSystemUi() {
        if (System.currentTimeMillis() - lastHideTime < 5000) {
            return
        }
        lastHideTime = System.currentTimeMillis()
        window.getDecorView().systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (txDeviceArr.isEmpty() && rxDeviceArr.isEmpty()) {
            if (rxproAdapter.deviceList.isEmpty()) {
                binding.warnGroup.visibility = View.VISIBLE
                return
            }
        }
        binding.warnGroup.visibility = View.GONE
    }

    private fun signupDialog() {
        SignUpDialog(this) {
            loginDialog()
        }
    }

    private fun showDialog(dialog: AlertDialog) {
        dialog.show()
    }

    private val txDeviceArr: MutableList<DeviceInfo> = ArrayList()
    private val rxDeviceArr: CopyOnWriteArrayList<DeviceInfo> = CopyOnWriteArrayList()

}
