/*
 * Hosts either an account screen or a device-allocation screen in one container, chosen by the
 * "device" intent extra, and both are fed from the account stored in DataCenter. The allocat flag
 * and the back button's title follow whichever fragment was shown last. The window runs fullscreen
 * and immersive with the screen kept on. Leaving the activity stopped for over three minutes
 * restarts the whole process on return, and resource lookups go through the locale-wrapped context
 * from attachBaseContext.
 */
package com.valvano.matrix

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.processphoenix.ProcessPhoenix
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityIrActvityBinding
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.fragment.AccountFragment
import com.valvano.matrix.fragment.AllocateDeviceFragment
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.MultiviewLiveData

class AccountActvity : AppCompatActivity() {
    
    lateinit var binding: ActivityIrActvityBinding
    /**
     * True while the allocation fragment is shown, false for the account fragment.
     */
    var allocat: Boolean = false
    /**
     * Wall-clock time of the last onStop in milliseconds; 0 means not stopped since the last
     * resume.
     */
    var stopTime: Long = 0
    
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
        
        // Window features must be requested before setContentView below, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        binding = ActivityIrActvityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        binding.backTv.setOnClickListener {
            if (allocat) {
                finish()
            } else {
                finish()
            }
        }
        
        // With "device" set, the allocation screen gets the stored account both as its target and
        // as its login credentials.
        if (intent.getBooleanExtra("device", false)) {
            binding.tips.visibility = View.VISIBLE
            val data = DataCenter().getAcount()
            allocateDevice(data.name, data.pwd)
        } else {
            binding.tips.visibility = View.INVISIBLE
            accountFragment()
        }
        
        MultiviewLiveData.get().getDeviceInfo("")
    }
    
    /**
     * The !! on the stored name and password throws if either is null.
     */
    fun allocateDevice(name:String,pwd:String,flag:Boolean=false) {
        val transaction = supportFragmentManager.beginTransaction()
        val acount = DataCenter().getAcount()
        // The fragment is opened with the stored account's credentials
        val userName = acount.name
        val userPwd = acount.pwd
        // replace drops whatever fragment is already in the container.
        transaction
            .replace(R.id.container, AllocateDeviceFragment.newInstance(
            name,
            pwd,userName!!,userPwd!!,flag)).commit()
        binding.backTv.text = getString(R.string.DeviceManager)
        allocat = true
    }
    
    fun accountFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val acount = DataCenter().getAcount()
        // add puts this fragment on top of anything already in the container instead of replacing
        // it.
        transaction
            .add(R.id.container, AccountFragment.newInstance(
                acount.name!!,
                acount.pwd!!)).commit()
        binding.backTv.text = getString(R.string.AccountManager)
        allocat = false
    }
    
    override fun onResume() {
        super.onResume()
        // Example: stopped at 1,000,000 ms and resumed at 1,200,000 ms gives 200,000 > 180,000, so
        // the process restarts; a zero stopTime skips the check.
        if (stopTime != 0L && (System.currentTimeMillis() - stopTime) > 3 * 60 * 1000) {
            ProcessPhoenix.triggerRebirth(this)
        } else {
            stopTime = 0L
        }
    }
    
    override fun onStop() {
        super.onStop()
        stopTime = System.currentTimeMillis()
    }
    
    override fun attachBaseContext(newBase: Context) {
        // The wrapped context becomes the base, so the getString calls above resolve in the locale
        // LocaleHelper sets.
        val context = LocaleHelper.setLocale(newBase)
        super.attachBaseContext(context)
    }
}
