/*
 * Shows IR control for the devices the stored account can see. The transmitter list from
 * DeviceControl is filtered into deviceArr, each video-capable type 1 device gets a hidden player
 * fed by one shared DataReceiverUdp, and IrFragment displays the list. The scan callback adds
 * newly seen devices and a background loop drops timed-out ones every second; both change
 * deviceArr only on the UI thread. isRun ends that loop, and each teardown path (back press,
 * closeIrFragment, onDestroy) stops the receiver and detaches the scan callback.
 */
package com.valvano.matrix

import android.content.Context
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityIr2Binding
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.util.DeviceDiffUtil
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.video.DataReceiverUdp
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IrActivity : AppCompatActivity() {
    
    lateinit var binding: ActivityIr2Binding
    lateinit var dataReceiverUdp: DataReceiverUdp
    lateinit var deviceControl: DeviceControl
    /**
     * Devices currently shown; read and changed only on the main thread.
     */
    private var deviceArr = mutableListOf<DeviceInfo>()
    /**
     * Keeps the timeout loop alive; every teardown path sets it false, and onDestroy checks it to
     * avoid a second teardown.
     */
    var isRun: Boolean = true
    var deviceMac: ByteArray = byteArrayOf()
    var lastClickTime: Long = 0
    var mIrFragment: IrFragment? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        
        binding = ActivityIr2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        
        deviceControl = DeviceControl.get()
        deviceArr = mutableListOf()
        
        val acount = DataCenter().getAcount()
        val mac = intent.getByteArrayExtra("mac")
        
        // Keeps only entries with non-empty icInfo for which containsAcount matches the stored
        // account.
        for (info in DeviceControl.get().txList) {
            if (info.icInfo.isNotEmpty()) {
                if (deviceControl.containsAcount(acount, info)) {
                    deviceArr.add(info)
                }
            }
        }
        
        dataReceiverUdp = DataReceiverUdp()
        // Started before any player is created, because each player is handed this receiver.
        dataReceiverUdp.start()
        
        backPress()
        
        for ((index, localDeviceInfo) in deviceArr.withIndex()) {
            if (localDeviceInfo.type == 1) {
                if (localDeviceInfo.featVideo()) {
                    creatPlayer(localDeviceInfo, index)
                }
            }
        }
        
        val irFragment = IrFragment.newInstance("", "")
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, irFragment!!).commit()
        mIrFragment = irFragment
        
        // Results must pass the account check first; the list update is then posted to the UI
        // thread so it cannot interleave with the timeout loop.
        deviceControl.onScanCallback = DeviceControl.ScanCallback {
            if (LkConfig.checkAccount(it.crc, it.acountVersion)) {
                runOnUiThread {
                    // Only a non-negative result from DeviceDiffUtil.addDevice creates a player
                    // and tells the fragment.
                    if (DeviceDiffUtil.addDevice(deviceArr, it) >= 0) {
                        if (it.isTx && it.featVideo()) {
                            creatPlayer(it, 1)
                        }
                        irFragment.addDevice(it)
                    }
                }
            }
        }
        
        checkTimeOut()
    }
    
    fun checkTimeOut() {
        GlobalScope.launch {
            // The first check waits 2 s and later ones every 1 s until isRun is false; the
            // coroutine is in GlobalScope, so only that flag stops it.
            delay(2000L)
            while (isRun) {
                runOnUiThread {
                    // Walking backwards keeps removeAt from shifting entries not yet visited: with
                    // three devices where 2 and 0 time out, index 2 goes first and index 0 still
                    // points at the right one.
                    for (i in deviceArr.size - 1 downTo 0) {
                        val deviceInfo = deviceArr[i]
                        if (deviceControl.isTimeOut(deviceInfo)) {
                            deviceInfo.timeOut = true
                            
                            val remove = deviceArr.removeAt(i)
                            mIrFragment?.removeDevice(remove)
                        }
                    }
                }
                delay(1000L)
            }
        }
    }
    
    /**
     * Same teardown as the back handler, except that PlayerLiveData.removeAll is not called.
     */
    fun closeIrFragment() {
        for (info in deviceArr) {
            info.release()
        }
        dataReceiverUdp.stop()
        deviceControl.onScanCallback = null
        isRun = false
        PlayerLiveData.get().clearScreenShots()
        this.finish()
    }
    
    private fun backPress() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                for (info in deviceArr) {
                    info.release()
                }
                dataReceiverUdp.stop()
                deviceControl.onScanCallback = null
                isRun = false
                PlayerLiveData.get().clearScreenShots()
                PlayerLiveData.get().removeAll()
                finish()
            }
        })
    }
    
    /**
     * The player surface is a 1x1 view added to the root, with x set to index*2 so the views sit
     * apart; index 3 gives x = 6.
     */
    private fun creatPlayer(deviceInfo: DeviceInfo, index: Int) {
        val view = TextureView(this)
        println("VideoPlayer creatPlayer:" + deviceInfo.name + ", " + deviceInfo.groupId + "," + deviceInfo.ipAddr)
        val layoutParams = ConstraintLayout.LayoutParams(1, 1)
        view.layoutParams = layoutParams
        view.x = (index * 2).toFloat()
        binding.root.addView(view)
        val player = deviceInfo.createPlayer(view, dataReceiverUdp)
        // Only a non-null player is registered in PlayerLiveData, under the device's groupId.
        if (player != null) {
            PlayerLiveData.get().addPlayer(deviceInfo.groupId, player)
        }
    }
    
    override fun onDestroy() {
        // Skipped when back or closeIrFragment has already stopped everything; devices are not
        // released on this path.
        if (isRun) {
            dataReceiverUdp.stop()
            deviceControl.onScanCallback = null
            isRun = false
        }
        super.onDestroy()
    }
    
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase))
    }
}
