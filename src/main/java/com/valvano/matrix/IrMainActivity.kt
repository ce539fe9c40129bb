/*
 * Full-screen activity that shows a grid of stored IR keys, grouped under each device found on the
 * network. onCreate starts a device scan and keeps devices that match the stored account in
 * deviceArr, without duplicates and sorted. Each newly kept device triggers initView, which
 * rebuilds allKeys from the database and resets the grid. The DbSyncUtil callbacks drive a
 * progress dialog and redraw the grid once a sync succeeds. onResume either restarts the whole
 * process when the "showIrMain" flag is off, or starts a sync and redraws. A password dialog
 * guards the way to IrActivity, and pressing back stops scanning and ends the process.
 */
package com.valvano.matrix

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.jakewharton.processphoenix.ProcessPhoenix
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityIrMainBinding
import com.valvano.matrix.adapter.KeyAdapter
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.db.KeyDao
import com.valvano.matrix.db.KeyModel
import com.valvano.matrix.ui.DbSyncDialog
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.udp.UdpSocketClient
import com.tencent.mmkv.MMKV

class IrMainActivity : AppCompatActivity() {

    lateinit var binding: ActivityIrMainBinding
    /**
     * keyDao and deviceControl are assigned in onCreate before the first initView call, which
     * reads both.
     */
    lateinit var keyDao: KeyDao
    lateinit var deviceControl: DeviceControl
    lateinit var keyAdapter: KeyAdapter
    /**
     * Changed only through runOnUiThread in the scan callback or from lifecycle and back-press
     * handlers, so every change happens on the UI thread.
     */
    private var deviceArr: MutableList<DeviceInfo> = mutableListOf()
    /**
     * Time of the last accepted click in milliseconds, read and updated by isDoubleClick.
     */
    var lastClickTime = 0L
    /**
     * Flat list shared by KeyAdapter and the span lookup: a header entry with cmdType 100, then
     * that device's keys, repeated for each device.
     */
    val allKeys: MutableList<KeyModel> = mutableListOf()

    private var dbSync = false

    lateinit var udpSocketClient: UdpSocketClient

    var dbSyncUtil: DbSyncUtil = DbSyncUtil()

    /**
     * Holds the dialog made by the latest onStart, so later progress, success and error callbacks
     * reach the same dialog.
     */
    private var dbSyncDialog: DbSyncDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // hideSystemUi applies these same immersive flags again after the password dialog closes.
        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Window features have to be requested before setContentView on the next lines.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityIrMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Cleared in onDestroy.
        LocaleHelper.context = this
        keyDao = AppDb.getKeyDao(this)
        deviceControl = DeviceControl.get()
        deviceArr = mutableListOf()
        // The account is read once, and every scan result is then checked against it.
        val acount = DataCenter().getAcount()
        deviceControl.scan { device ->
            if (deviceControl.containsAcount(acount, device)) {
                // The update runs through runOnUiThread, so the list and the views change on the
                // UI thread.
                runOnUiThread {
                    // A device that is already listed is ignored. Each new device re-sorts the
                    // list and rebuilds the whole grid.
                    if (!deviceArr.contains(device)) {
                        deviceArr.add(device)
                        deviceArr.sortBy { it.compare1() }
                        initView()
                    }
                }
            }
        }
        MultiviewLiveData.get().startScan()
        backPress()

        binding.set.setOnClickListener {
            loginDialog()
        }

        // dbSync is not set to true anywhere in this class, so this wiring and the guarded
        // teardown in onStop and onDestroy always run.
        if (!dbSync) {
            udpSocketClient = MultiviewLiveData.get().udpUtil
            dbSyncUtil.setSocket(udpSocketClient)
            dbSyncUtil.setContext(this)
            dbSyncUtil.setCallback(object : DbSyncUtil.Callback {
                override fun onStart() {
                    runOnUiThread {
                        val dialog = DbSyncDialog(this@IrMainActivity)
                        dialog.build()
                        dialog.setProgress(0)

                        // Any earlier dialog is closed before it is replaced, so only one progress
                        // dialog stays open.
                        dbSyncDialog?.dismiss()
                        dbSyncDialog = dialog
                    }
                }

                override fun onProgress(progress: Int) {
                    // This does nothing until onStart has created a dialog.
                    dbSyncDialog?.setProgress(progress)
                }

                override fun onSuccess() {
                    runOnUiThread {
                        dbSyncDialog?.dismiss()
                        // The grid is rebuilt so that keys written by the sync appear.
                        initView()
                    }
                }

                override fun onError(error: String) {
                    dbSyncDialog?.dismiss(error)
                }
            })
        }
    }

    /**
     * Rebuilds everything on each call: the title from MMKV "controlName", or a default string,
     * then a fresh allKeys, layout manager and adapter.
     */
    private fun initView() {
        binding.tvTitle.text = MMKV.defaultMMKV().getString("controlName", getString(R.string.defaultName))
        val layoutManager = GridLayoutManager(this, 8)
        allKeys.clear()
        deviceArr.forEach {
            // The DAO is queried on the calling thread, which here is the UI thread.
            val list = keyDao.getAllKeysForMac(it.mac)
            list.forEach { model ->
                model.txname = "TX ID : (" + it.name + ")"
            }
            // A device with no stored keys gets no header, so it does not appear in the grid.
            if (list.size > 0) {
                // Header entry for the device (cmdType 100), spans the whole grid row
                allKeys.add(
                    KeyModel(
                        "",
                        ByteArray(0),
                        seq = 0,
                        deviceId = it.deviceId,
                        groupId = "0",
                        cmdType = 100,
                        mac = it.mac,
                        txname = ""
                    )
                )
                allKeys.addAll(list)
            }
        }

        // The grid has 8 columns. A header takes a full row and a key takes one cell. For example,
        // a device with 10 keys gives a header row, one row of 8 keys and one row of 2 keys.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (allKeys[position].cmdType == 100) 8 else 1
            }
        }
        binding.keyRv.layoutManager = layoutManager
        keyAdapter = KeyAdapter(allKeys, this, deviceControl)
        keyAdapter.editAble = false
        keyAdapter.setRecycleView(binding.keyRv)

        binding.keyRv.adapter = keyAdapter
    }

    override fun onResume() {
        super.onResume()
        // If the flag is unset or false, scanning and the shared UDP resources are released and
        // the process is restarted. The early return skips the sync below.
        if (!MMKV.defaultMMKV().getBoolean("showIrMain", false)) {
            deviceArr.clear()
            deviceControl.stopScan()
            MultiviewLiveData.get().release()
            ProcessPhoenix.triggerRebirth(this)
            return
        }
        // The version check comes before start, so the sync begins with the checked version.
        dbSyncUtil.checkDbVersion()
        dbSyncUtil.start()

        allKeys.clear()
        initView()
    }

    private fun loginDialog() {
        val view = View.inflate(this, R.layout.dialog_password_ir, null)
        val pwd = view.findViewById<EditText>(R.id.pwd)
        view.findViewById<TextView>(R.id.title).text = getString(R.string.passwordTip)
        val builder = AlertDialog.Builder(this)
        val dialog = builder
            .setView(view)
            .create()

        val confirm = view.findViewById<TextView>(R.id.confirm)
        confirm.text = getString(R.string.confirm)
        confirm.setOnClickListener {
            var tips = ""
            val inputPwd = pwd.text.toString()
            if (inputPwd.isEmpty()) {
                tips = getString(R.string.passwordEmpty)
            }
            // This runs after the empty check, so when both apply the mismatch message replaces
            // the empty-input message.
            if (inputPwd != MMKV.defaultMMKV().getString("controlPwd", "")) {
                tips = getString(R.string.passwordError)
            }
            if (tips.isNotEmpty()) {
                Toast.makeText(this, tips, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // On a match, IrActivity opens and the dialog closes.
            startActivity(Intent(this, IrActivity::class.java))
            dialog?.dismiss()
        }

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog?.dismiss()
        }
        dialog.show()
        // Full-screen flags are applied again however the dialog is closed, whether by confirm,
        // cancel or outside touch.
        dialog.setOnDismissListener {
            hideSystemUi()
        }
        val window = dialog.window
        window?.let {
            val layoutParams = window.attributes
            val metrics = resources.displayMetrics
            // Converts 437 dp to pixels. At density 2.0 the width is 874 px.
            val width = (437 * metrics.density).toInt()
            layoutParams.width = width
            window.attributes = layoutParams
            // ColorDrawable(0) is transparent, so only the inflated layout's own background shows.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }


    fun hideSystemUi() {
        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Returns true if less than 500 ms have passed since the last accepted click, and then leaves
     * lastClickTime unchanged. For example, clicks at 1000 and 1300 give true, and a click at 1600
     * gives false and sets lastClickTime to 1600.
     */
    fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isDoubleClick = currentTime - lastClickTime < 500
        if (isDoubleClick) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    /**
     * The callback is tied to this activity's lifecycle. It releases scanning and UDP resources,
     * then finishes and ends the process with System.exit.
     */
    private fun backPress() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    deviceArr.clear()
                    deviceControl.stopScan()
                    MultiviewLiveData.get().release()
                    finish()
                    System.exit(0)
                }
            }
        )
    }

    override fun onStop() {
        super.onStop()
        if (!dbSync) {
            // Sync is stopped while the activity is hidden. onResume starts it again.
            dbSyncUtil.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocaleHelper.context = null
        if (!dbSync) {
            MultiviewLiveData.get().release()
            dbSyncUtil.release()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with LocaleHelper's locale before any resources load, so
        // strings follow that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase))
    }
}
