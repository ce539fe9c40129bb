package com.valvano.matrix

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.CloumAdapter
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.matrix.ui.FeedbackDialog
import com.valvano.matrix.ui.MessageDialog
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.FeedBackHttp
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.NetworkUtil
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.Acount
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MatrixActivity : AppCompatActivity(), OnItemTouchTx.OnActionUp {
    private lateinit var binding: ActivityMatrixBinding
    private var highEnd = false
    private var videoWallFragment: VideoWallFragment? = null
    private val txDeviceArr: MutableList<DeviceInfo> = ArrayList()
    private val rxDeviceArr: CopyOnWriteArrayList<DeviceInfo> = CopyOnWriteArrayList()
    private var isRun = false
    private var windowHeight = 0
    private var windowWidth = 0
    private val luancher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    private fun settingPop() {
        Log.e("pop", "start show ")
        if (System.currentTimeMillis() - dissTime < 100L) return
        val window: PopupWindow
        val view: View = View.inflate(this, R.layout.layout_setting, null)
        val width = (LkConfig.windowWidth * 0.18).toInt().coerceAtLeast((230 * density).toInt())
        println("dimension:$width")
        window = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val loginTv: TextView = view.findViewById(R.id.login)
        var hideServiceOrLogout = false
        for (dev in txDeviceArr) {
            hideServiceOrLogout = dev.highEnd()
            if (hideServiceOrLogout) break
        }
        for (dev in rxDeviceArr) {
            if (hideServiceOrLogout) break
            hideServiceOrLogout = dev.highEnd()
        }
        if (!LkCommand.multiviews.isNullOrEmpty()) {
            hideServiceOrLogout = true
        }

        if (txDeviceArr.isEmpty() && rxDeviceArr.isEmpty()) {
            hideServiceOrLogout = true
        }
        loginTv.text = if (account.name.isNotEmpty()) {
            hideServiceOrLogout = true
            getString(R.string.logout)
        } else {
            getString(R.string.login)
        }
        val keyTv: TextView = view.findViewById(R.id.keyStaus)
        val kvmTv: TextView = view.findViewById(R.id.kvmStaus)
        val adminTv: TextView = view.findViewById(R.id.admin)
        val quitTv: TextView = view.findViewById(R.id.quit)
        val feedback: TextView = view.findViewById(R.id.feedback)
        val guide: TextView = view.findViewById(R.id.hlepCenter)
        if (!hideServiceOrLogout) {
            quitTv.visibility = View.GONE
            keyTv.visibility = View.GONE
            kvmTv.visibility = View.GONE
            guide.visibility = View.GONE
        }
        loginTv.setOnClickListener(View.OnClickListener {
            if (!mClickAble) return@OnClickListener
            if (account.name.isNotEmpty()) {
                logoutDialog()
            } else {
                loginDialog()
            }
            window.dismiss()
        })
        if (account.isManager()) {
            adminTv.visibility = View.VISIBLE
            adminTv.setOnClickListener(View.OnClickListener {
                if (!mClickAble) return@OnClickListener
                if (account.isManager()) {
                    luancher.launch(Intent(this@MatrixActivity, AccountActvity::class.java))
                } else {
                    Toast.makeText(this@MatrixActivity, getString(R.string.adminOnly), Toast.LENGTH_SHORT).show()
                }
                window.dismiss()
            })
            val deviceManager: TextView = view.findViewById(R.id.deviceManager)
            deviceManager.visibility = View.VISIBLE
            deviceManager.setOnClickListener(View.OnClickListener {
                if (!mClickAble) return@OnClickListener
                deviceManagerDialog()
                window.dismiss()
            })
        }
        val version = view.findViewById<TextView>(R.id.version)
        version.text = NetworkUtil.getVerName(this)
        quitTv.setOnClickListener(View.OnClickListener {
            if (!mClickAble) return@OnClickListener
            release()
            finish()
            System.exit(0)
        })
        feedback.setOnClickListener(View.OnClickListener {
            if (!mClickAble) return@OnClickListener
            FeedbackDialog(this).build()
            window.dismiss()
        })
        view.findViewById<TextView>(R.id.language).setOnClickListener {
            window.dismiss()
            languageDialog()
        }
        view.findViewById<TextView>(R.id.policy).setOnClickListener {
            window.dismiss()
            toPolicyFragment()
        }
        var ky = getString(R.string.DeviceKeyLocked)
        for (dev in txDeviceArr) {
            if (dev.keyStatus == 0 && dev.featVideo() && !dev.previewIsShort()) {
                ky = getString(R.string.DeviceKey)
                break
            }
        }
        for (dev in DeviceControl.get().rxList) {
            if (dev.keyStatus == 0 && dev.featVideo() && dev.type == 0 && dev.crc == LkConfig.crc && !dev.previewIsShort()) {
                ky = getString(R.string.DeviceKey)
                break
            }
        }
        guide.setOnClickListener {
            toGuideFragment()
            window.dismiss()
        }
        keyTv.text = ky
        keyTv.setOnClickListener(View.OnClickListener {
            if (!mClickAble) return@OnClickListener
            deviceKeyDialog()
            window.dismiss()
        })
        kvmTv.setOnClickListener(View.OnClickListener {
            if (!mClickAble) return@OnClickListener
            kvmDialog()
            window.dismiss()
        })

        window.isOutsideTouchable = true
        window.showAsDropDown(binding.setting, (-LkConfig.windowWidth * 0.12).toInt(), -20)
        window.setOnDismissListener {
            Log.e("pop", "setOnDismissListener")
            dissTime = System.currentTimeMillis()
        }
    }

    private fun languageDialog() {
        MessageDialog(this).show("", getString(R.string.switchLanguage)) {
            LocaleHelper.switchLocale(this)
            recreate()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase))
    }

    // Reports the app version once a minute while the activity is running
    private fun sendFeedback() {
        lifecycleScope.launch {
            while (isRun()) {
                FeedBackHttp.feedback(NetworkUtil.getVerName(this@MatrixActivity))
                delay(60000)
            }
        }
    }

    private var dissTime = 0L

    private fun videoWallPop() {
        Log.e("pop", "start show ")
        if (System.currentTimeMillis() - dissTime < 100L) return
        val view: View = View.inflate(this, R.layout.layout_videowall_pop, null)
        // 使用 AlertDialog
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()
        val colum: TextView = view.findViewById(R.id.colum)
        colum.setOnClickListener {
            cloumPop(colum, colum)
        }
        val raw: TextView = view.findViewById(R.id.raw)
        raw.setOnClickListener {
            cloumPop(raw, raw)
        }
        colum.text = videoWallCloum.toString()
        raw.text = videoWallRaw.toString()
        val confirm: TextView = view.findViewById(R.id.confirm)
        confirm.setOnClickListener {
            val rawS = raw.text.toString()
            val cloumS = colum.text.toString()
            if (rawS.isEmpty() || cloumS.isEmpty()) {
                Toast.makeText(this, getString(R.string.InputIsEmpty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val setRaw = rawS.toInt()
            val setCloum = cloumS.toInt()
            videoWallRaw = setRaw
            videoWallCloum = setCloum
            videoWallFragment?.setMaxCloumRaw(videoWallRaw, videoWallCloum)
            videoWallSelect(binding.typeMore)
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        dialog.window?.let {
            val lp = it.attributes
            lp.x = (10 * density).toInt()
            lp.y = (windowHeight * 0.18).toInt()
            lp.width = (200 * density).toInt()
            lp.height = (300 * density).toInt()
            it.attributes = lp
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.TOP or Gravity.RIGHT)
        }
    }

    private fun cloumPop(target: TextView, popview: View) {
        val view: View = View.inflate(this, R.layout.layout_colum, null)
        val popWindow = PopupWindow(view, (70 * density + 0.5).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val recycler: RecyclerView = view.findViewById(R.id.recycler)
        recycler.adapter = CloumAdapter {
            target.text = it.toString()
            popWindow.dismiss()
        }
        recycler.layoutManager = LinearLayoutManager(this)
        popWindow.isOutsideTouchable = true
        popWindow.showAsDropDown(popview, 0, 0)
        popWindow.setOnDismissListener {
        }
    }

    private var account = Acount()
    private var mClickAble = false
    private var density = 0F
    var videoWallCloum = 0
    var videoWallRaw = 0
}
