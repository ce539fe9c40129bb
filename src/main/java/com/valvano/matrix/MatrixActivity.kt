package com.valvano.matrix

import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.valvano.PolicyFragment2
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.KeyDao
import com.valvano.matrix.fragment.HelpFragment
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.matrix.livedata.PlayinfoLiveData
import com.valvano.matrix.ui.DbSyncDialog
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.util.AcountUtil
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.FeedBackHttp
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.LockDeviceUtil
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.NetworkUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.nvr.adapter.NvrAdapter
import com.valvano.phone.LastOperationHandler
import com.valvano.video.DataReceiverUdp
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.DeviceMac
import com.valvano.video.command.LkCommand
import com.valvano.video.model.Acount
import com.valvano.video.model.BaseMsgMode
import com.valvano.video.util.PingUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList

class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {

    private lateinit var binding: ActivityMatrixBinding

    private var clickTime: Long = 0
    private var count = 0
    private var createTime: Long = 0
    private lateinit var dataReceiverUdp: DataReceiverUdp
    private var dbSyncDialog: DbSyncDialog? = null
    private var dissTime: Long = 0
    private var firstResume = false
    lateinit var gridLayoutManager: GridLayoutManager
    private var guideFragment: HelpFragment? = null
    private var irFragment: IrFragment? = null
    private var isNvrSelected = false
    private var isStartScan = false
    lateinit var keyDao: KeyDao
    lateinit var lockDeviceUtil: LockDeviceUtil
    private lateinit var nvrAdapter: NvrAdapter
    private var policyFragment: PolicyFragment2? = null
    private var refreshIng = false
    private var resumed = false
    lateinit var rxAdapter: RxAdapter
    private lateinit var rxproAdapter: RxProAdapter
    private var seekBarTouch = false
    private var stopTime: Long = 0
    lateinit var txAdapter: TxAdapter
    private var videoWallFragment: VideoWallFragment? = null

    val txDeviceArr: MutableList<DeviceInfo> = mutableListOf()
    val rxDeviceArr: CopyOnWriteArrayList<DeviceInfo> = CopyOnWriteArrayList<DeviceInfo>()
    private val rxMultiviewArr: MutableList<DeviceInfo> = ArrayList()
    var multiview = DeviceInfo()
    private val viewArr: MutableList<View> = ArrayList()
    var point = Point()

    val gson: Gson = Gson()
    private var highEnd = false

    lateinit var deviceControl: DeviceControl

    private var playerLiveData: PlayerLiveData = PlayerLiveData.get()

    var account = Acount()
    var dbSyncUtil = DbSyncUtil()

    private var mNetworkListener: NetworkUtils.OnNetworkStatusChangedListener =
        object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                Log.e("Matrix", "Network onConnected ")
                FeedBackHttp.feedback(NetworkUtil.getVerName(this@MatrixActivity))
                LkConfig.networkConnect = true
            }

            override fun onDisconnected() {
                Log.e("Matrix", "Network onDisconnected ")
                clearData()
                setLocalIp("")
                LkConfig.networkConnect = false
            }
        }
    private val previewHelper = PreviewHelper()
    private val txScrollAction = Runnable { setVisibleTx() }
    private val rxScrollAction = Runnable { setVsibleRx() }
    private var videoWallSeleteView = ArrayList<View>()
    private var mClickAble = true
    private var density = 2.0f
    private var videoWallCloum = 5
    private var videoWallRaw = 5
    private var multiviewMax = 4
    private val oHandler = LastOperationHandler()
    private var isRun = true
    private var localIp = ""
    private val pingUtils = PingUtils()
    private var windowHeight = 1080
    private var windowWidth = 1920
    private val orientation = arrayOf(" 0\u00b0 ", " 90\u00b0", "180\u00b0", "270\u00b0")
    private var audioPlayId = -1
    private val handler = Handler(Looper.getMainLooper()) {
        println("operation  :" + it.what)
        true
    }

    private val playinfoObserver: Observer<String> = Observer {
        println("GetPlayerInfo$it")
        // Only react to player info for the device currently shown in the Rx panel
        if (it != binding.rxproView.deviceInfo?.ipAddress) {
            return@Observer
        }
        val playInfo = MultiviewLiveData.get().getPlayInfo(it)
        if (playInfo != null) {
            setRxproInfos(playInfo, false)
            binding.progress.visibility = View.INVISIBLE
        }
    }

    fun getMoveIv() : ImageView {
        var iv = ImageView(this)
        binding.root.addView(iv)
        return iv
    }

    private val observer: Observer<BaseMsgMode> = Observer {
        when (it.code) {
            100006, 100013 -> {
                val device = gson.fromJson(it.data, DeviceInfo::class.java)
                if (device.crc == LkConfig.crc) {
                    val deviceInfo = rxproAdapter.selectDevice
                    if (deviceInfo != null && device.ipAddress == deviceInfo.ipAddress) {
                        binding.rxproView.setVolume(device)
                    }
                }
            }
        }
    }
    private var flag = true
    private val luancher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            stopTime = 0
            val txVisible = mutableSetOf<Int>()
            nvrAdapter.getData().forEach {
                txVisible.add(it.groupId)
            }
            previewHelper.setTempDevices(txVisible)
            nvrAdapter.notifyDataSetChanged()
            clearLockTime()
        }
    private val textureViews: MutableSet<View> = LinkedHashSet()

    private var lastHideTime: Long = 0
    private var lastAddTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = ActivityMatrixBinding.inflate(layoutInflater)
        setContentView(binding.root)
        println("MatrixActivity onCreated")

        ContextCompat.getSystemService(this, WindowManager::class.java)?.defaultDisplay?.getRealSize(point)
        windowHeight = point.y
        windowWidth = point.x
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        deviceControl = DeviceControl.get()
        keyDao = AppDb.getKeyDao(this)

        LocaleHelper.context = this
        MMKV.initialize(this)

        lockDeviceUtil = LockDeviceUtil()

        initView()
        onKvmChanged()
        initLastOperationHandler()
        showKeyLockDialog()
        clearData()
        sendFeedback()

        deviceControl.acountUtil = AcountUtil(this)
        AndroidBug5497Workaround.assistActivity(this)
        NetworkUtils.registerNetworkStatusChangedListener(mNetworkListener)

        MultiviewLiveData.get().observe(this, observer)
        MultiviewLiveData.get().udpUtil.acountUtil = deviceControl.acountUtil
        LkCommand.setSocketClient(MultiviewLiveData.get().udpUtil)

        PlayinfoLiveData.get().observe(this, playinfoObserver)
        checkTimeOut()
        binding.warnGroup.postDelayed({
            if (txDeviceArr.isEmpty() && rxDeviceArr.isEmpty()) {
                if (rxproAdapter.deviceList.isEmpty()) {
                    binding.warnGroup.visibility = View.VISIBLE
                }
            }
        }, 5000)

        dataReceiverUdp = DataReceiverUdp()
        if (!dataReceiverUdp.start()) return
        playerLiveData.dataReceiverUdp = dataReceiverUdp

        dbSyncUtil.context = this
        dbSyncUtil.socket = MultiviewLiveData.get().udpUtil

        dbSyncUtil.callback = object : DbSyncUtil.Callback {
            override fun onStart() {
                this@MatrixActivity.runOnUiThread {
                    val dialogTmp = DbSyncDialog(this@MatrixActivity)
                    dialogTmp.build()
                    dialogTmp.setProgress(0)
                    dbSyncDialog?.dismiss()
                    dbSyncDialog = dialogTmp
                }
            }

            override fun onProgress(progress: Int) {
                dbSyncDialog?.setProgress(progress)
            }

            override fun onSuccess() {
                this@MatrixActivity.runOnUiThread {
                    dbSyncDialog?.dismiss()
                    getIrFragment()?.refresh()
                }
            }

            override fun onError(error: String) {
                dbSyncDialog?.dismiss(error)
            }
        }
        println("MatrixActivity onCreated success")
    }

    private fun onKvmChanged() {
        deviceControl.onKvmChange = object : DeviceControl.OnKvmChange {
            override fun invoke(deviceMac: DeviceMac) {
                rxAdapter.notifyKvm(deviceMac)
            }
        }
        deviceControl.onOrientChange = object : DeviceControl.OnOrientChange {
            override fun invoke(device: DeviceInfo) {
                rxAdapter.notifyItem(device)
            }
        }
    }

    private fun hideKeyBoard() {
        val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = window.peekDecorView()

        if (view != null) {
            im.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

}
