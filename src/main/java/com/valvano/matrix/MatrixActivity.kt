/*
 * Runs the main matrix screen: it gathers TX and RX devices from DeviceControl scans and from
 * refresh(), keeps them in txDeviceArr and rxDeviceArr, and shows them through TxAdapter and
 * RxAdapter, which both bind rows through setAdapterView. Dragging a TX thumbnail ends in
 * onActionUp, which sends that TX to an RX cell, a multiview window or an NVR recording, depending
 * on which panel lies under the finger. A coroutine started by checkTimeOut ticks once a second:
 * it drops timed-out devices, reports the visible group ids to PreviewHelper and watches for IP
 * changes. Overlay screens (IR, video wall, help, policy) are fragments swapped into the layout;
 * while one is open setClickAble(false) blocks the toolbar, and closing it restores the menu and
 * refreshes the players. Lifecycle callbacks start and stop the UDP receiver and store a lock
 * timestamp on stop; on resume the process is restarted when that timestamp is more than three
 * minutes old.
 */
package com.valvano.matrix

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.valvano.PolicyFragment2
import com.valvano.imms.R
import com.valvano.imms.databinding.ActivityMatrixBinding
import com.valvano.matrix.adapter.CloumAdapter
import com.valvano.matrix.adapter.DeviceKeyMangerAdapter
import com.valvano.matrix.adapter.DeviceKvmAdapter
import com.valvano.matrix.adapter.DeviceMangerAdapter
import com.valvano.matrix.adapter.ModeAdapter
import com.valvano.matrix.adapter.RxProAdapter
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.db.KeyDao
import com.valvano.matrix.db.Rx2Tx
import com.valvano.matrix.db.RxMode
import com.valvano.matrix.fragment.HelpFragment
import com.valvano.matrix.fragment.IrFragment
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.matrix.livedata.IrLiveData
import com.valvano.matrix.livedata.PlayinfoLiveData
import com.valvano.matrix.ui.DbSyncDialog
import com.valvano.matrix.ui.FeedbackDialog
import com.valvano.matrix.ui.InputFilterMinMax
import com.valvano.matrix.ui.LoginDialog
import com.valvano.matrix.ui.MessageDialog
import com.valvano.matrix.ui.MyCanvas
import com.valvano.matrix.ui.OnItemTouchTx
import com.valvano.matrix.ui.OrientDialog
import com.valvano.matrix.ui.ScalePlayerView
import com.valvano.matrix.ui.SignUpDialog
import com.valvano.matrix.util.AcountUtil
import com.valvano.matrix.util.AnimUtil
import com.valvano.matrix.util.BytesLengthFilter
import com.valvano.matrix.util.DbSyncUtil
import com.valvano.matrix.util.FeedBackHttp
import com.valvano.matrix.util.IpUtil
import com.valvano.matrix.util.LocaleHelper
import com.valvano.matrix.util.LockDeviceUtil
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.NetworkUtil
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.matrix.util.saveInfo
import com.valvano.nvr.DiskModel
import com.valvano.nvr.LkTimeUtil
import com.valvano.nvr.VideoListActivity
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
import com.valvano.video.model.CaptureIrRsp
import com.valvano.video.model.PlayControll
import com.valvano.video.model.PlayerInfo
import com.valvano.nvr.model.RespModel
import com.valvano.video.udp.UdpSocketClient
import com.valvano.video.util.PingUtils
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Matrix界面，TX&RX发现/KVM/矩阵/多视
 */
@Suppress("DEPRECATION")
class MatrixActivity : AppCompatActivity(), LifecycleOwner, OnItemTouchTx.OnActionUp {

    private lateinit var binding: ActivityMatrixBinding

    private var clickTime: Long = 0
    //连接播放器数量
    private var count = 0
    //最近创建时间
    private var createTime: Long = 0
    /**
     * One shared UDP receiver, created in onCreate and handed to PlayerLiveData and to every
     * PlayControll built in buildPlayer. onStop, wifiChanged and release() stop it; onResume and
     * wifiChanged start it again.
     */
    private lateinit var dataReceiverUdp: DataReceiverUdp
    /**
     * Progress dialog for the DbSyncUtil run in progress. The onStart callback builds a fresh one
     * and dismisses any earlier one before storing the new one here, so at most one sync dialog is
     * tracked.
     */
    private var dbSyncDialog: DbSyncDialog? = null
    /**
     * Time the settings popup was last dismissed. settingPop and videoWallPop return at once
     * within 100 ms of it, so a tap that lands right after a dismissal does not open another
     * popup.
     */
    private var dissTime: Long = 0
    /**
     * Set by the first onResume. Until then refresh() only updates the video-wall button, and
     * clearData() does not ask DeviceControl to refresh.
     */
    private var firstResume = false
    lateinit var gridLayoutManager: GridLayoutManager
    /** 帮助/引导 */
    private var guideFragment: HelpFragment? = null
    /** 红外 */
    private var irFragment: IrFragment? = null
    /**
     * True while the NVR recording panel is shown. toNvr sets it, rxOrRxPro and toMultiview clear
     * it, and the timeout sweep only pushes TX state changes into nvrAdapter while it is set.
     */
    private var isNvrSelected = false
    /**
     * Guards startScan, so the DeviceControl scan and the multiview scan start at most once per
     * activity instance; nothing in this class sets it back to false.
     */
    private var isStartScan = false
    /**
     * DAO from AppDb that holds the saved RX-to-TX modes; modePop reads them and modeDialog writes
     * them.
     */
    lateinit var keyDao: KeyDao
    /**
     * Decides whether the lock prompt must still be shown. While its isShowLockDialog is 0,
     * startScan and addDevice both return without doing anything; addDevice also passes every
     * accepted device to its lock().
     */
    lateinit var lockDeviceUtil: LockDeviceUtil
    private lateinit var nvrAdapter: NvrAdapter
    private var policyFragment: PolicyFragment2? = null
    /**
     * 刷新标识
     */
    private var refreshIng = false
    /**
     * True between onResume and onPause. addDevice drops scan results while it is false, so
     * devices reported in the background are picked up later by refresh().
     */
    private var resumed = false
    lateinit var rxAdapter: RxAdapter
    private lateinit var rxproAdapter: RxProAdapter
    /**
     * True only while the user drags the volume seek bar. Progress changes made in any other way
     * therefore send no volume command back to the multiview device.
     */
    private var seekBarTouch = false
    /**
     * Wall-clock time of the last onStop. It is reset to 0 on resume and when a launched activity
     * returns.
     */
    private var stopTime: Long = 0
    lateinit var txAdapter: TxAdapter
    /** 视频墙 */
    private var videoWallFragment: VideoWallFragment? = null

    /** 所有TX设备列表 */
    val txDeviceArr: MutableList<DeviceInfo> = mutableListOf()
    /** RX设备列表 */
    val rxDeviceArr: CopyOnWriteArrayList<DeviceInfo> = CopyOnWriteArrayList<DeviceInfo>()
    /** rx多开 */
    private val rxMultiviewArr: MutableList<DeviceInfo> = ArrayList()
    /**
     * Multiview or NVR device chosen most recently, from the strip or from addRxPro.
     * getSelectedMultiview falls back to it when LkCommand reports no multiviews.
     */
    var multiview = DeviceInfo()
    /**
     * Layout buttons indexed to match rxproView.spanCount. Indexes 0 and 1 both hold the
     * full-screen button, 2 holds the quarter button and 3 the nine-way button, because
     * setLayoutSelect selects the entry whose index equals spanCount.
     */
    private val viewArr: MutableList<View> = ArrayList()
    /**
     * Real display size, filled in onCreate; windowWidth and windowHeight are copied from it.
     */
    var point = Point()

    /**
     * Parses and writes JSON for device messages, NVR replies and saved multiview layouts.
     */
    val gson: Gson = Gson()
    /**
     * Last value passed to setHighendVisible. setAddVideoWallVisible offers the video-wall button
     * only while it is true. A manual refresh resets it to false until the next timeout sweep sets
     * it again.
     */
    private var highEnd = false

    /** 发送udp指令 */
    lateinit var deviceControl: DeviceControl

    private var playerLiveData: PlayerLiveData = PlayerLiveData.get()

    /**
     * Account loaded from DataCenter. An empty name means nobody is logged in, and most admin
     * checks treat that case like a manager (see isManager).
     */
    var account = Acount()
    /**
     * Database sync helper. onCreate wires it, onResume and a login start it, onStop stops it, and
     * logout and onDestroy release it.
     */
    var dbSyncUtil = DbSyncUtil()

    /**
     * On connect it sends a version feedback report and sets LkConfig.networkConnect. On
     * disconnect it clears every device list and blanks localIp, so the next IP check in the
     * timeout loop sees a change once the network returns and calls wifiChanged.
     */
    private var mNetworkListener: NetworkUtils.OnNetworkStatusChangedListener =
        object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                Log.e("Matrix", "Network onConnected ")
                FeedBackHttp.feedback(NetworkUtil.getVerName(this@MatrixActivity))
                LkConfig.networkConnect = true
            }

            // The device lists and players are dropped at once, because the devices can no longer
            // be reached.
            override fun onDisconnected() {
                Log.e("Matrix", "Network onDisconnected ")
                clearData()
                localIp = ""
                LkConfig.networkConnect = false
            }
        }
    /** 管理预览逻辑 */
    private val previewHelper = PreviewHelper()
    /**
     * Posted when TX scrolling settles, or 1 s after a new TX is added, to report the visible TX
     * groups to PreviewHelper. removeCallbacks before each post leaves only one run pending.
     */
    private val txScrollAction = Runnable { setVisibleTx() }
    /**
     * Same as txScrollAction, for the RX grid; it reports the groups of the visible RX cells.
     */
    private val rxScrollAction = Runnable { setVsibleRx() }
    /**
     * The four video-wall size buttons (2x2, 3x3, 4x4, custom), in that order. videoWallSelect
     * marks exactly one of them selected by index or by view.
     */
    private var videoWallSeleteView = ArrayList<View>()
    /**
     * Cleared while an overlay fragment owns the screen. Most click handlers in this class return
     * early while it is false.
     */
    private var mClickAble = true
    // 屏幕密度
    private var density = 2.0f
    /**
     * Custom video-wall grid size picked in videoWallPop. closeVideoWall resets it and
     * videoWallRaw to 5.
     */
    var videoWallCloum = 5
    var videoWallRaw = 5
    /**
     * Window limit for the multiview layout. Every timeout sweep sets it to 9, or to 4 when any
     * video TX reports a short preview. Above 4 the nine-way layout button is offered.
     */
    private var multiviewMax = 4
    /**
     * setAdapterView queues delayed audio-stop actions here through triggerOperation.
     * initLastOperationHandler collects its operationFlow on the main thread with
     * MatrixOperationRunner.
     */
    private val oHandler = LastOperationHandler()
    /** 是否运行 */
    private var isRun = true
    /**
     * IPv4 address last seen by the timeout loop. When a later read differs, wifiChanged runs and
     * this value is updated.
     */
    private var localIp = ""
    private val pingUtils = PingUtils()
    /**
     * Real display size in pixels, defaulting to 1920x1080 until onCreate reads the display. Many
     * popup sizes, margins and text sizes are fractions of these values.
     */
    private var windowHeight = 1080
    private var windowWidth = 1920
    /**
     * Labels for the four rotation steps; setAdapterView picks one with orientation % 4, so an
     * orientation of 5 shows the 90° label.
     */
    private val orientation = arrayOf(" 0\u00b0 ", " 90\u00b0", "180\u00b0", "270\u00b0")
    /**
     * Group id of the RX whose short audio sample is playing, or -1. The queued stop action acts
     * only while it is non-negative, and every audio tap resets it to -1 first.
     */
    private var audioPlayId = -1
    /**
     * Main-thread handler whose callback only logs the message code. setAdapterView removes
     * messages keyed by group id from it.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        println("operation  :" + it.what)
        true
    }

    /**
     * Receives the IP of a device whose play layout changed. When that IP belongs to the multiview
     * shown now, the layout is read from MultiviewLiveData and applied without resending, and the
     * spinner started by rxOrRxPro(false) is hidden.
     */
    private val playinfoObserver: Observer<String> = Observer {
        println("GetPlayerInfo$it")
        // Only react to player info for the device currently shown in the Rx panel
        if (it != binding.rxproView.deviceInfo?.ipAddress) {
            return@Observer
        }
        // A null play info leaves both the layout and the spinner as they are.
        val playInfo = MultiviewLiveData.get().getPlayInfo(it)
        if (playInfo != null) {
            setRxproInfos(playInfo, false, 0, 0)
            binding.progress.visibility = View.INVISIBLE
        }
    }

    /**
     * Creates an empty ImageView and adds it to the root layout, above the existing children; the
     * caller positions it and removes it.
     */
    fun getMoveIv() : ImageView {
        var iv = ImageView(this)
        binding.root.addView(iv)
        return iv
    }

    /**
     * Handles multiview messages. For codes 100006 and 100013 the payload is a DeviceInfo in JSON.
     * Its volume is applied to the multiview view only when its crc equals LkConfig.crc and its IP
     * is the strip's selected device.
     */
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
    /**
     * Launches VideoListActivity and AccountActvity. On return it seeds PreviewHelper's temporary
     * set with every group the NVR list holds, redraws that list and clears the stored lock time.
     * The result arrives before onResume runs, so a long visit to another screen does not count as
     * a lock and does not restart the process.
     */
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
    /**
     * TextureViews made by getTextureView. releaseAllPlayer detaches each of them from playerRoot
     * and empties the set.
     */
    private val textureViews: MutableSet<View> = LinkedHashSet()

    /**
     * Throttles hideSystemUi to one real run per 5 seconds.
     */
    private var lastHideTime: Long = 0
    //最近连接时间
    private var lastAddTime: Long = 0

    /**
     * Order matters here: initView creates every adapter before clearData touches them, and the
     * UDP socket client is registered with LkCommand before any scan. If the UDP receiver fails to
     * start, onCreate returns before the players get the receiver and before the DB sync callbacks
     * are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive sticky flags hide the status and navigation bars; hideSystemUi applies the
        // same set again later.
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

        // getRealSize includes the area under the system bars, so sizes taken from windowHeight
        // and windowWidth span the whole panel.
        ContextCompat.getSystemService(this, WindowManager::class.java)?.defaultDisplay?.getRealSize(point)
        windowHeight = point.y
        windowWidth = point.x
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        deviceControl = DeviceControl.get()
        keyDao = AppDb.getKeyDao(this)

        LocaleHelper.context = this
        // Must run before any MMKV.defaultMMKV() call, such as the lock time or the saved
        // multiview layouts.
        MMKV.initialize(this)

        lockDeviceUtil = LockDeviceUtil()

        // initView creates rxproAdapter, txAdapter, rxAdapter and nvrAdapter, and clearData and
        // the later steps read them, so this call comes first.
        initView()
        onKvmChanged()
        initLastOperationHandler()
        // Shows the lock prompt only when it is still needed; its confirm button calls startScan.
        showKeyLockDialog()
        // firstResume is still false here, so clearData empties the lists without asking
        // DeviceControl to refresh.
        clearData()
        sendFeedback()

        deviceControl.acountUtil = AcountUtil(this)
        AndroidBug5497Workaround.assistActivity(this)
        NetworkUtils.registerNetworkStatusChangedListener(mNetworkListener)

        // The multiview UDP client also serves LkCommand and shares the account helper with
        // DeviceControl, so every command goes out through one socket.
        MultiviewLiveData.get().observe(this, observer)
        MultiviewLiveData.get().udpUtil.acountUtil = deviceControl.acountUtil
        LkCommand.setSocketClient(MultiviewLiveData.get().udpUtil)

        PlayinfoLiveData.get().observe(this, playinfoObserver)
        checkTimeOut()
        // Five seconds after creation, if no TX, no RX and no multiview device is known, the
        // no-device warning appears. addDevice and hideSystemUi hide it again once devices show
        // up.
        binding.warnGroup.postDelayed({
            if (txDeviceArr.isEmpty() && rxDeviceArr.isEmpty()) {
                if (rxproAdapter.deviceList.isEmpty()) {
                    binding.warnGroup.visibility = View.VISIBLE
                }
            }
        }, 5000)

        dataReceiverUdp = DataReceiverUdp()
        // When the receiver cannot start, no players get the receiver and DbSyncUtil stays
        // unconfigured for this instance.
        if (!dataReceiverUdp.start()) return
        playerLiveData.dataReceiverUdp = dataReceiverUdp

        dbSyncUtil.setContext(this)
        dbSyncUtil.setSocket(MultiviewLiveData.get().udpUtil)

        // onStart and onSuccess post their dialog work to the UI thread. onStart builds the new
        // dialog before dismissing the old one and then replaces the field.
        dbSyncUtil.setCallback(object : DbSyncUtil.Callback {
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

            // A successful sync closes the dialog, and an open IR screen reloads its data.
            override fun onSuccess() {
                this@MatrixActivity.runOnUiThread {
                    dbSyncDialog?.dismiss()
                    getIrFragment()?.refresh()
                }
            }

            override fun onError(error: String) {
                dbSyncDialog?.dismiss(error)
            }
        })
        println("MatrixActivity onCreated success")
    }

    /**
     * Routes DeviceControl KVM and orientation events to RxAdapter, which finds the affected RX
     * rows and redraws them.
     */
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

    /**
     * Hides the soft keyboard through the decor view's window token. peekDecorView returns null
     * before the window is set up, and then nothing is done.
     */
    private fun hideKeyBoard() {
        val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = window.peekDecorView()

        if (view != null) {
            im.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Wires every toolbar button, the three RecyclerViews, the multiview strip and the volume bar.
     * Almost every handler checks mClickAble first, so it does nothing while an overlay fragment
     * is open.
     */
    private fun initView() {
        // The full-screen button is added twice on purpose, so each list index lines up with a
        // spanCount value: 1 full, 2 quarter, 3 nine.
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
        // The RX tab starts selected, so visibleTx counts the RX grid from the first tick.
        binding.rxName.setSelected(true)
        binding.rxName.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            rxOrRxPro(true)
        }
        initNvr()
        // An empty listener makes the NVR tab take taps without acting; NVR mode is entered from
        // the device strip through toNvr.
        binding.nvr.setOnClickListener { }
        // The RX grid has three columns; visibleTx and setVsibleRx read its first and last visible
        // positions.
        gridLayoutManager =
            GridLayoutManager(this, 3)
        binding.recycler.layoutManager = gridLayoutManager
        rxAdapter = RxAdapter(this@MatrixActivity)
        binding.recycler.adapter = rxAdapter
        // Visible RX groups are reported only once scrolling stops, not on every scroll step.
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
        // The TX list fills from its bottom edge.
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
        // Drag handler for TX rows. It gets the drag image view and the live TX list, and calls
        // onActionUp on this activity when the finger lifts.
        val onItemTouch = OnItemTouchTx(binding.txRecycler)
        onItemTouch.iv = binding.iv
        onItemTouch.onActionUp = this
        onItemTouch.txDeviceArr = txDeviceArr
        binding.txRecycler.addOnItemTouchListener(onItemTouch)
        setLayoutSelect()
        // The multiview's divide value comes from the launching intent and defaults to 1.
        binding.rxproView.setDivide(intent.getIntExtra("divide", 1))
        binding.rxproView.rxProBack = binding.rxproBack
        binding.settingClick.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            settingPop()
        }
        account = DataCenter().getAcount()
        binding.txRecycler.adapter = txAdapter
        // Names shorter than three characters get a space on each side, so "ab" shows as " ab ".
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
        // Local to initView and captured by the refresh listener; taps within 3 s of the last
        // accepted refresh are ignored.
        var lastClickTime = 0L
        binding.refreshClick.setOnClickListener(View.OnClickListener {
            if (!mClickAble) {
                return@OnClickListener
            }
            if (System.currentTimeMillis() - lastClickTime < 3000) {
                return@OnClickListener;
            }
            // Manual refresh: sets refreshIng, shows the spinner, resets highEnd, drops all device
            // lists and switches back to the RX tab. Devices come back through scan callbacks and
            // the timeout sweep.
            refreshIng = true
            lastClickTime = System.currentTimeMillis();
            binding.progress.visibility = View.VISIBLE
            highEnd = false
            clearData();
            rxOrRxPro(true)
            // After 2 s the spinner is hidden and the success toast is shown, however many devices
            // have come back by then.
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
        // Title bar heights are fractions of the screen height. For 1080 px: title 108 px, refresh
        // icon 43 px and refresh area 48 px, since toInt truncates 43.2 and 48.6.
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
        // Does two jobs. In NVR mode it opens the recording history for the NVR's IP. Otherwise it
        // opens the video-wall editor, but only for a managing account (nobody logged in, or a
        // manager).
        binding.addVideoWall.setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            if (binding.nvr.isSelected) {
                luancher.launch(
                    Intent(this, VideoListActivity::class.java)
                        .putExtra("ip", getNvrIp())
                )
            } else {
                if (account.name.length == 0 || account.isManager) {
                    toVideoWall()
                }
            }

        }
        println("textSize2:${(windowHeight * 0.01 + 0.5).toFloat()}," +
                "density:${density}")
        // Text sizes in sp scale with screen height. For 1080 px, tabs get 1080*0.01+0.5 = 11.3 sp
        // and layout buttons 1080*0.008+0.5 = 9.14 sp.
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
        // 2x2 is the default video-wall grid; toVideoWall selects it again each time the editor
        // opens.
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
        // The custom size opens a dialog; the size is applied and the custom button selected only
        // when that dialog is confirmed.
        binding.typeMore.setOnClickListener {
            videoWallPop()
        }
        // The fragment is closed first, then closeVideoWall removes it and restores the toolbar
        // and device lists.
        binding.cancelVideoWall.setOnClickListener {
            videoWallFragment?.close()
            closeVideoWall()
        }
        videoWallSeleteView.add(binding.type22)
        videoWallSeleteView.add(binding.type33)
        videoWallSeleteView.add(binding.type44)
        videoWallSeleteView.add(binding.typeMore)
        binding.rxproView.previewHelper = previewHelper
        // Tapping the multiview/NVR strip. A null item goes back to the RX grid. Otherwise the
        // item becomes multiview and opens the multiview layout or the NVR panel, the warning is
        // hidden, and PreviewHelper gets the newly visible groups.
        val rx2ProListener = RxProAdapter.OnItemClick { multiviewDevice ->
            if (multiviewDevice == null) {
                rxOrRxPro(true)
                return@OnItemClick
            }
            multiview = multiviewDevice
            if (multiviewDevice.isRxPro()) {
                toMultiview(multiviewDevice)
            } else {
                toNvr(multiviewDevice)
            }
            binding.warnGroup.visibility = View.GONE
            previewHelper.setVisibleTx(visibleTx)
        }
        val adapter = RxProAdapter(this, rx2ProListener)

        adapter.textSize = textSize
        binding.rxProRecycle.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rxproAdapter = adapter
        binding.rxproView.volumeSeekBar = binding.seekBar
        binding.rxProRecycle.adapter = adapter
        // Volume goes to the multiview's IP only while the user drags and only when
        // IpUtil.isInvaliIp does not flag that IP.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBarTouch) {
                    println("seekbar onProgressChanged")
                    val deviceInfo = binding.rxproView.deviceInfo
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

    /**
     * Union of the group ids on screen now: visible TX rows, visible RX cells when the RX tab is
     * selected, the multiview windows when that view is shown, and the NVR recordings when that
     * list is shown. For example, TX rows with groups 5, 5, 7 give {5, 7}.
     */
    private val visibleTx: HashSet<Int> get() {
        val layoutManager = binding.txRecycler.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val visibleSet = HashSet<Int>()
        // Skips a list whose layout positions are out of range, such as first = -1 when nothing is
        // laid out or last past the end after a removal.
        if(first >= 0 && last < txDeviceArr.size && first <= last) {
            for (i in first..last) {
                visibleSet.add(txDeviceArr[i].groupId)
            }
        }
        // The RX grid counts only while its tab is selected, not while it is merely left in the
        // layout.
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
            visibleSet.addAll(binding.rxproView.getGroupIds())
        }
        if(binding.recyclerNvr.visibility == View.VISIBLE) {
            visibleSet.addAll(nvrAdapter.groupIds)
        }
        return visibleSet
    }
    fun getRefreshIng(): Boolean {
        return refreshIng
    }

    fun setRefreshIng(refreshIng: Boolean) {
        this.refreshIng = refreshIng
    }

    fun getPreviewHelper(): PreviewHelper {
        return previewHelper
    }
    /**
     * Reports only the visible TX rows, as PreviewHelper's TX set; unlike visibleTx it ignores the
     * other panels. LinkedHashSet keeps on-screen order and drops repeated groups.
     */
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
    /**
     * RX counterpart of setVisibleTx, fed from the grid's visible range into PreviewHelper's RX
     * set.
     */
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

    /**
     * Returns the same runnable instance, so removeCallbacks from another class matches the
     * pending post.
     */
    fun getTxScrollAction(): Runnable {
        return txScrollAction
    }

    fun getRxScrollAction(): Runnable {
        return rxScrollAction
    }

    /**
     * Marks only the given button selected by identity; any view not in the list clears all four.
     */
    fun videoWallSelect(view: View) {
        for (v in videoWallSeleteView) {
            v.isSelected = v == view
        }
    }
    /**
     * Index form of videoWallSelect: 0..3 are 2x2, 3x3, 4x4 and custom. An index outside that
     * range clears all four.
     */
    fun videoWallSelect(index: Int) {
        val n = videoWallSeleteView.size
        for (i in 0..<n) {
            videoWallSeleteView[i].isSelected = (i == index)
        }
    }


    /**
     * Opens the IR screen over the main view. It locks the toolbar, hides the title icons and the
     * user label, and puts a new IrFragment into the ir container with PreviewHelper for its
     * previews.
     */
    private fun toIrFragment() {
        setClickAble(false)
        binding.titleBack.setBackgroundResource(R.color.blue6)
        binding.ivRefresh.visibility = View.INVISIBLE
        binding.ivsetting.visibility = View.INVISIBLE
        binding.ivModeSet.visibility = View.INVISIBLE
        binding.ivdeviceManager.visibility = View.INVISIBLE
        binding.user.visibility = View.GONE
        irFragment = IrFragment.newInstance("", "")
        irFragment?.visibleHelper = previewHelper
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
    /**
     * Sends a CaptureIrRsp with type -1 through IrLiveData and restores the title bar. Then it
     * either restarts the process, when the showIrMain flag is set, or removes the fragment,
     * rebuilds the device lists, checks the DB version and refreshes all players.
     */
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
        // release() stops scans, sockets and players before ProcessPhoenix restarts the app.
        // setClickAble(true) is skipped because this activity is going away.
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

    /**
     * Opens the video-wall editor. A non-negative defaultGroupId is passed as a string argument,
     * otherwise an empty one; setAdapterView passes a video wall's uid here.
     */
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
        videoWallFragment?.visibleHelper = previewHelper
        val manager = this.supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.videoWall, videoWallFragment!!).commit()
    }

    /**
     * Hides the toolbar entries while an overlay fragment is open; showMenu reverses it.
     */
    private fun hideMenu() {
        binding.refresh.visibility = View.GONE
        binding.ivRefresh.visibility = View.GONE
        binding.setting.visibility = View.GONE
        binding.deviceManager.visibility = View.GONE
        binding.modeSet.visibility = View.GONE
        binding.user.visibility = View.GONE
    }

    /**
     * The user label comes back only when LkConfig.crc is non-zero, which means an account is
     * active.
     */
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

    fun getGuideFragment() : HelpFragment? {
        return guideFragment;
    }
    fun setGuideFragment(guideFragment: HelpFragment?) {
        this.guideFragment = guideFragment;
    }
    /**
     * Shows HelpFragment in the userGuide container with the toolbar locked and hidden;
     * closeGuideFragment undoes both.
     */
    private fun toGuideFragment() {
        setClickAble(false)
        hideMenu();
        val fragment = HelpFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.userGuide, fragment)
            .commit()
        guideFragment = fragment;
    }
    /**
     * Unlocks and restores the toolbar, removes the help fragment if one is held, and refreshes
     * all players so their views are drawn again.
     */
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

    fun getPolicyFragment() : PolicyFragment2? {
        return policyFragment;
    }

    fun setPolicyFragment(policyFragment: PolicyFragment2?) {
        this.policyFragment = policyFragment;
    }

    /**
     * Shows PolicyFragment2 in the same userGuide container that the help screen uses, with the
     * toolbar locked and hidden.
     */
    private fun toPolicyFragment(){
        setClickAble(false)
        hideMenu();
        val fragment = PolicyFragment2.newInstance(0)
        supportFragmentManager.beginTransaction()
            .replace(R.id.userGuide, fragment)
            .commit()
        this.policyFragment = fragment;
    }

    public fun closePolicyFragment() {
        setClickAble(true);
        this.showMenu()
        if (policyFragment != null) {
            supportFragmentManager.beginTransaction().remove(policyFragment!!).commit()
            policyFragment = null
        }
        PlayerLiveData.get().refreshAll()
    }

    /**
     * Swaps the change-orientation button image: land() shows the port image and port() the land
     * image.
     */
    fun land() {
        binding.changeOrient.setImageResource(R.mipmap.port)
    }

    fun port() {
        binding.changeOrient.setImageResource(R.mipmap.land)
    }

    /**
     * Sets both the flag that handlers check and the views' own clickable state, and passes it to
     * rxproAdapter so strip taps are blocked as well.
     */
    private fun setClickAble(
        clickAble: Boolean
    ) {
        this.mClickAble = clickAble
        binding.refresh.isClickable = clickAble
        binding.modeSet.isClickable = clickAble
        binding.deviceManager.isClickable = clickAble
        binding.setting.isClickable = clickAble
        binding.addVideoWall.isClickable = clickAble
        rxproAdapter.isClickable = clickAble
    }

    /**
     * Wires the multiview tab and the three layout buttons. Each layout button changes rxproView's
     * span and then re-marks the buttons. The view starts in full-screen layout and is then sized.
     */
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
        // Target width is 70% of the display minus 40 dp, and the height follows the
        // rxProHeight/rxProWidth ratio. When that height would pass 83% of the display height
        // minus 52 dp, the height is capped and the width recomputed from it. At 1920x1080,
        // density 2, with a 1920x1080 source: width 1344-80 = 1264, height 711, cap 792.4, so 711
        // is kept.
        val wm: WindowManager = window.getWindowManager()
        val point: Point = Point()
        wm.defaultDisplay.getRealSize(point)
        val width = point.x
        density = getResources().getDisplayMetrics().density
        val realWidth = (width * 0.7) - 40 * getResources().getDisplayMetrics().density
        // Before layout the container is 0 px high; the method returns 1920 without touching
        // layout params, and onWindowFocusChanged calls it again once the window is shown.
        if (binding.container.height == 0) {
            return 1920
        }

        var containerLocation = IntArray(2)
        binding.container.getLocationInWindow(containerLocation)
        var rxProHeight = ((realWidth * binding.rxproView.rxProHeight) / binding.rxproView.rxProWidth).toInt()
        var height = point.y * 0.83 - (13 * 4) * density

        var viewWidth = realWidth
        // Height cap case: with a 1:1 source at 1264 px wide, 1264 > 792.4, so the height becomes
        // 792 and the width 792.4.
        if (((binding.rxproView.rxProHeight * realWidth) / binding.rxproView.rxProWidth) >height) {
            rxProHeight = height.toInt()
            viewWidth = (height* binding.rxproView.rxProWidth) / binding.rxproView.rxProHeight
        }

        // Constrained to the container's top, left and right edges, so the fixed-width view is
        // centred horizontally, 10 dp below the container's top.
        val layoutParams = ConstraintLayout.LayoutParams(viewWidth.toInt(), rxProHeight)
        layoutParams.topToTop = R.id.container
        layoutParams.leftToLeft = R.id.container
        layoutParams.rightToRight = R.id.container
        layoutParams.topMargin = (10 * density).toInt()
        binding.rxproView.layoutParams = layoutParams
        binding.rxproView.setChildViewMaxSize(viewWidth.toInt(), rxProHeight)

        return realWidth.toInt()
    }

    /**
     * Runs the sizing again on each focus change, because only then has the container been laid
     * out.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        println("rxProHeight hasFocus$hasFocus")
        getRxProWidth()
    }

    /**
     * LoginDialog result codes: 0 hides the system bars again, 1 reloads the stored account and
     * resets the screen for it, and 2 opens sign-up.
     */
    private fun loginDialog() {
        LoginDialog(this) {
            when (it) {
                0 -> {
                    hideSystemUi()
                }

                1 -> {
                    releaseAllPlayer()
                    account = DataCenter().getAcount()
                    if (account.name.length < 3) {
                        binding.user.text = " ${account.name} "
                    } else {
                        binding.user.text = account.name
                    }
                    binding.user.visibility = View.VISIBLE
                    // After 1 s the lists are rebuilt for the new account, multiview playback
                    // stops, the RX tab is shown and the strip emptied. DB sync starts at once,
                    // without waiting for that delay.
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

    /**
     * Called every second by the timeout sweep but does real work at most once per 5 s. Besides
     * applying the full-screen flags again, it shows the no-device warning when all three lists
     * are empty and hides it otherwise.
     */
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
        // Empty TX, RX and multiview lists together keep the warning visible; any device in any of
        // them hides it.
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

    /**
     * Builds the settings popup. hideServiceOrLogout becomes true when any TX or RX is high-end,
     * any multiview is known, no device is known, or someone is logged in. While it stays false,
     * the quit, key, KVM and help entries are hidden.
     */
    private fun settingPop() {
        Log.e("pop", "start show ")
        if (System.currentTimeMillis() - dissTime < 100L) return
        val window: PopupWindow
        val view: View = View.inflate(this, R.layout.layout_setting, null)
        // The popup is 18% of LkConfig.windowWidth but at least 230 dp. At 1920 px wide and
        // density 2 that is max(345, 460) = 460 px.
        val width = (LkConfig.windowWidth * 0.18).toInt().coerceAtLeast((230 * density).toInt())
        println("dimension:$width")
        window = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val loginTv: TextView = view.findViewById(R.id.login)
        var hideServiceOrLogout = false
        // The first loop stops at the first high-end TX. The second loop skips all RX once any TX
        // has matched, so the flag ends true when any device is high-end.
        for (dev in txDeviceArr) {
            hideServiceOrLogout = dev.highEnd()
            if (hideServiceOrLogout) break
        }
        for (dev in rxDeviceArr) {
            if (hideServiceOrLogout) break
            hideServiceOrLogout = dev.highEnd()
        }
        if (!LkCommand.getMultiviews().isNullOrEmpty()) {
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
        // Admin and device-manager entries appear only for managers, and the admin entry checks
        // isManager again when tapped.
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
        // release() runs before finish and System.exit, so scans, sockets and players are stopped
        // before the process ends.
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
        // The key entry shows the DeviceKeyLocked text unless some video TX without a short
        // preview, or some type-0 RX on the current crc without one, reports keyStatus 0.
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
        // Dropdown shifted left by 12% of the window width (230 px at 1920) and up by 20 px, so it
        // sits under the settings icon near the right edge.
        window.showAsDropDown(binding.setting, (-LkConfig.windowWidth * 0.12).toInt(), -20)
        // Stores the dismiss time that the 100 ms guard at the top of settingPop reads.
        window.setOnDismissListener {
            Log.e("pop", "setOnDismissListener")
            dissTime = System.currentTimeMillis()
        }
    }

    /**
     * After confirmation LocaleHelper switches the stored locale and the activity is recreated;
     * attachBaseContext then applies the new locale.
     */
    private fun languageDialog() {
        MessageDialog(this).show("", getString(R.string.switchLanguage)) {
            LocaleHelper.switchLocale(this)
            recreate()
        }
    }

    /**
     * Wraps the base context with LocaleHelper's locale, so every recreate() after a language
     * switch loads the new strings.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase))
    }

    // Reports the app version once a minute while the activity is running
    private fun sendFeedback() {
        // Runs in lifecycleScope, so it is cancelled on destroy, and isRun ends it earlier after
        // release(). It keeps reporting while the activity is stopped.
        lifecycleScope.launch {
            while (isRun) {
                FeedBackHttp.feedback(NetworkUtil.getVerName(this@MatrixActivity))
                delay(60000)
            }
        }
    }

    /**
     * Custom grid dialog placed at the top right. The column and row fields are filled through
     * CloumAdapter popups; confirm applies both to the fragment and selects the custom button.
     */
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
            // The fields only ever hold integers written by CloumAdapter picks or the current
            // size, so after the empty check toInt can parse them.
            if (rawS.isEmpty() || cloumS.isEmpty()) {
                Toast.makeText(this, getString(R.string.InputIsEmpty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val setRaw = rawS.toInt()
            val setCloum = cloumS.toInt()
            videoWallRaw = setRaw
            videoWallCloum = setCloum
            videoWallFragment?.setMaxCloumRaw(videoWallCloum, videoWallRaw)
            videoWallSelect(binding.typeMore)
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        // Placement: x 10 dp, y 18% of the screen height, size 200x300 dp. At density 2 and 1080
        // px high that gives x 20, y 194 and 400x600 px.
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

    /**
     * Dropdown list 70 dp wide below popview. Picking a value writes it into target as text and
     * closes the list.
     */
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

    /**
     * Builds the mode list: saved RX modes under an "RX" header row, then multiview modes under an
     * "RX-Multiview" header; header rows have type 100. rxUid and muid keep the last groupUid of
     * each section, and modeDialog derives the next uid from them.
     */
    private fun modePop() {
        val view = View.inflate(this, R.layout.layout_mode, null)
        val window = PopupWindow(view, (250 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val rxMode = keyDao.getRxMode()
        var rxUid = 0
        var muid = 0
        // With no RX modes neither the header nor rxUid is set, so a new RX mode starts from uid
        // 0.
        if (rxMode.size > 0) {
            val mode = RxMode()
            mode.type = 100
            mode.groupName = "RX"
            rxMode.add(0, mode)
            rxUid = rxMode[rxMode.size - 1].groupUid
        }
        val multiviweMode = keyDao.getMultiviweMode()
        if (multiviweMode.size > 0) {
            val mode = RxMode()
            mode.type = 100
            mode.groupName = "RX-Multiview"
            rxMode.add(mode)
            rxMode.addAll(multiviweMode)
            muid = rxMode[rxMode.size - 1].groupUid
        }
        // Saving needs at least one RX or a visible multiview. The multiview path saves the
        // current window layout, the other path saves every RX's current TX.
        view.findViewById<TextView>(R.id.save).setOnClickListener {
            if (!mClickAble) return@setOnClickListener
            if (rxDeviceArr.isEmpty()) {
                if (binding.rxproView.visibility == View.GONE) {
                    Toast.makeText(this, getString(R.string.notFoundDevice), Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
            }
            if (binding.rxproView.visibility == View.VISIBLE) {
                modeDialog(null, muid)
            } else {
                modeDialog(null, rxUid)
            }
            window.dismiss()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler)
        // Choosing a mode. Multiview modes apply a saved window layout to the multiview; RX modes
        // move every RX back to its saved TX.
        recyclerView.adapter = ModeAdapter(rxMode, this) { uid ->
            // RX-Multiview mode uids are above 10000000
            if (uid > 10000000) {
                if (binding.rxproView.visibility != View.VISIBLE) {
                    Toast.makeText(this, "Please select RX-Multiview first.", Toast.LENGTH_SHORT)
                        .show()
                    return@ModeAdapter
                }
                // Multiview modes keep their window list as JSON in MMKV under the uid string, and
                // the source width and height in the row's txId and rxId (see modeDialog).
                val mode = keyDao.getRxpro(uid)
                val data = MMKV.defaultMMKV().getString(uid.toString(), null)
                data?.run {
                    val arr: List<PlayerInfo> =
                        gson.fromJson(this, ModePlayInfosType().type)
                    // Windows with gruopId >= 0 are the real ones. A layout needing more of them
                    // than multiviewMax is refused, for example 9 windows when the limit is 4.
                    val realWindow = arr.count { it.gruopId >= 0 }
                    if (realWindow > multiviewMax) {
                        Toast.makeText(this@MatrixActivity, "Unsupported Mode", Toast.LENGTH_SHORT)
                            .show()
                        return@ModeAdapter
                    }
                    setRxproInfos(this, true, mode?.txId ?: 0, mode?.rxId ?: 0)
                }
            } else {
                // For each RX whose MAC matches a saved pair with a different TX, playing audio is
                // stopped first. rx.setGroupIp is tried when that TX is listed.
                val arr = keyDao.getRx2Tx(uid)
                for (rx in rxDeviceArr) {
                    for (item in arr) {
                        if (!rx.mac.contentEquals(item.rxMac)) continue
                        if (rx.groupId == item.txId) continue
                        if (rx.audioIsPlay) {
                            rx.audioIsPlay = false
                            PlayerLiveData.get().stopAudio(rx.groupId)
                        }

                        for (tx in txDeviceArr) {
                            if (tx.groupId == item.txId) {
                                rx.setGroupIp(item.txId)
                                break
                            }
                        }
                        // When the group still differs after that, the RX's player is dropped and
                        // DeviceControl switches the RX; groupId is then set to the saved TX in
                        // every case.
                        if (rx.groupId != item.txId) {
                            // 切换不同的tx
                            rx.player = null
                            DeviceControl.get().setGroupIp(item.txId, rx) {}
                        }
                        rx.groupId = item.txId
                        break
                    }
                }
                // Full redraw, then the new visible groups are reported so previews follow the new
                // mapping.
                rxAdapter.notifyDataSetChanged()
                setVsibleRx()
            }

            window.dismiss()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        window.isOutsideTouchable = true
        // Dropdown shifted 170 dp left and 20 px up from the settings icon.
        window.showAsDropDown(binding.setting, (-170  * density).toInt(), -20)
        window.setOnDismissListener {

        }
    }
    /**
     * Logout stops DB sync and every player at once, then after 1 s clears the stored account,
     * rebuilds the lists and returns to the RX tab. Switch closes this dialog and opens login.
     */
    private fun logoutDialog() {
        val view = View.inflate(this, R.layout.dialog_logout, null)
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()
        view.findViewById<View>(R.id.logout).setOnClickListener {
            if (!mClickAble) return@setOnClickListener
            dbSyncUtil.release()
            dbSyncUtil.logout()
            releaseAllPlayer()
            binding.user.setText("")
            binding.user.visibility = View.GONE
            // The delay gives the released players time to stop before the lists are rebuilt for
            // an empty account.
            binding.root.postDelayed({
                DataCenter().setAcount("", "")
                account = DataCenter().getAcount()
                refresh()
                binding.rxproView.stopAll()
                rxproAdapter.clearData()
                rxOrRxPro(true)
            }, 1000)
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.tvSwitch).setOnClickListener {
            if (!mClickAble) return@setOnClickListener
            dialog.dismiss()
            loginDialog()
        }
        showDialog(dialog)
        dialog.window?.let {
            val attr = it.attributes
            attr.width = (437 * density).toInt()
            it.attributes = attr
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Three-column NVR grid. It also points LkCommand at the shared UDP client; onCreate later
     * sets the same client through setSocketClient.
     */
    private fun initNvr() {
        binding.recyclerNvr.layoutManager = GridLayoutManager(this, 3)
        nvrAdapter = NvrAdapter(this)
        binding.recyclerNvr.adapter = nvrAdapter
        LkCommand.socketClient = udpClient
    }

    /**
     * Prefers the selected strip item when it is an NVR, and otherwise the first NVR on the
     * current crc. Returns null when there is none.
     */
    private fun getNvrIp(): String? {
        val select = rxproAdapter.selectDevice
        if (select?.isNvr == true) {
            return select.ipAddress
        }
        return getNvr()?.ipAddress
    }

    /**
     * Returns the first NVR whose crc equals LkConfig.crc; an empty list or no match gives null.
     */
    private fun getNvr(): DeviceInfo? {
        LkCommand.getNvrs(LkConfig.crc).run {
            if (this.isEmpty()) {
                return null
            } else {
                for (nvr in this) {
                    if (nvr.crc == LkConfig.crc) return nvr
                }
            }
        }
        return null
    }

    /**
     * Switches to the NVR panel. It hides the multiview and the RX grid, selects the NVR tab and
     * points nvrAdapter at the NVR's IP. Then it asks the NVR for its disks, which are only
     * logged, and sets the NVR's recording clock to the current system time.
     */
    private fun toNvr(nvr: DeviceInfo) {
        // Does nothing while an overlay fragment holds the screen.
        if (!mClickAble) return
        isNvrSelected = true
        binding.rxproView.visibility = View.GONE
        setRxProVisible(View.INVISIBLE)
        setRxVisible(View.GONE)
        binding.recyclerNvr.visibility = View.VISIBLE
        binding.rxProTv.isSelected = false
        binding.rxName.isSelected = false
        binding.nvr.isSelected = true
        // Both requests answer through callbacks; nothing here waits for them.
        nvr.ipAddress.run {
            nvrAdapter.setNvrIp(this)
            LkCommand.getDisks(this) {
                val disks: List<DiskModel> =
                    gson.fromJson(it.message, NvrDisksType().type)
                disks.forEach { disk ->
                    println("path:${disk.path},size:${disk.size},used:${disk.used}")
                }
            }
            LkCommand.setRecordSystemTime(this, System.currentTimeMillis()) {
                println("setRecordSystemTime:${it.message}")
            }
        }
        binding.nvrTip.visibility = View.VISIBLE
        setAddVideoWallVisible()
    }

    /**
     * true shows the RX grid: it clears temporary previews, deselects the strip, hides the
     * multiview and refreshes players. false shows the first multiview device: it attaches that
     * device's UDP client, pixel size and info, asks for its state by MAC, and shows the spinner
     * until playinfoObserver hides it.
     */
    private fun rxOrRxPro(isRx: Boolean) {
        isNvrSelected = false
        if (isRx) {
            // Groups added as temporary previews by the multiview or NVR panels no longer count
            // once the RX grid is back.
            previewHelper.setTempDevices(mutableSetOf())
            rxproAdapter.cancelSelect()
            binding.rxproView.visibility = View.GONE
            setRxProVisible(View.INVISIBLE)
            setRxVisible(View.VISIBLE)
            PlayerLiveData.get().refreshAll()
        } else {
            setRxVisible(View.GONE)
            binding.rxproView.visibility = View.VISIBLE
            setRxProVisible(View.VISIBLE)
            binding.rxproView.touchAble()
            // Needs an entry in rxMultiviewArr. addRxPro shows the multiview tab only after adding
            // one, and removeRxPro hides the tab before clearing the list.
            val sender = MultiviewLiveData.get().getClient(rxMultiviewArr[0].ipAddress)
            binding.rxproView.setSender(sender)
            binding.rxproView.setPixels(rxMultiviewArr[0].windowWidth, rxMultiviewArr[0].windowHeight)
            binding.rxproView.setDeviceInfo_2(rxMultiviewArr[0])

            binding.rxproView.deviceInfo?.macStr?.run {
                MultiviewLiveData.getDeviceInfoFromRxPro(this)
            }
            binding.progress.visibility = View.VISIBLE
        }

        binding.rxProTv.isSelected = !isRx
        binding.rxName.isSelected = isRx
        binding.nvr.isSelected = false
        binding.recyclerNvr.visibility = View.GONE
        binding.nvrTip.visibility = View.GONE
        setLayoutSelect()
        setAddVideoWallVisible()
    }

    /**
     * Opens the multiview layout for a chosen strip item. Unlike rxOrRxPro(false) it uses that
     * item instead of rxMultiviewArr[0] and asks it for its play infos instead of setting pixels.
     * The video-wall button is hidden here.
     */
    private fun toMultiview(deviceInfo: DeviceInfo) {
        isNvrSelected = false
        setRxVisible(View.GONE)
        binding.rxName.isSelected = false
        binding.rxproView.visibility = View.VISIBLE
        setRxProVisible(View.VISIBLE)

        binding.rxproView.touchAble()

        val client = MultiviewLiveData.get().getClient(deviceInfo.ipAddress)
        binding.rxproView.setSender(client)
        binding.rxproView.deviceInfo = deviceInfo
        deviceInfo.macStr
        binding.rxproView.touchBegin = false
        // The play infos come back through PlayinfoLiveData and playinfoObserver; the callback
        // given here is empty.
        binding.rxproView.getPlayInfos { }

        binding.recyclerNvr.visibility = View.GONE
        binding.nvrTip.visibility = View.GONE
        binding.addVideoWall.visibility = View.GONE
    }

    /**
     * The nine-way button is offered only when multiviewMax is above 4; the other layout controls
     * follow the given visibility.
     */
    private fun setRxProVisible(visible: Int) {
        binding.fullSreen.visibility = visible
        if (multiviewMax > 4) binding.nine.visibility = visible else binding.nine.visibility = View.GONE
        binding.fullSreen4.visibility = visible
        binding.seekBar.visibility = visible
        binding.volIv.visibility = visible
    }

    private fun setRxVisible(visible: Int) {
        binding.recycler.visibility = visible
    }

    /**
     * With a 4-window limit the nine-way button is hidden, and quarter or full is selected by
     * whether spanCount is at least 2. Otherwise the button whose index equals spanCount is
     * selected.
     */
    private fun setLayoutSelect() {
        if (multiviewMax == 4) {
            viewArr[3].visibility = View.GONE
            if (binding.rxproView.spanCount >= 2) {
                viewArr[2].isSelected = true
                viewArr[0].isSelected = false
            } else {
                viewArr[2].isSelected = false
                viewArr[0].isSelected = true
            }
        } else {
            // Example with spanCount 1: index 0 gives false, then index 1 gives true to the same
            // full-screen view, so it ends up selected; spanCount 2 leaves only the quarter button
            // selected.
            var index = 0
            viewArr.forEach {
                it.isSelected = binding.rxproView.spanCount == index
                index ++
            }
        }
    }

    /**
     * Either restart condition (the showIrMain flag, or a lock older than three minutes) restarts
     * the process before anything else runs. Otherwise the receiver starts again, the lock time is
     * cleared, the lists are rebuilt, scanning starts and the selected strip item opens again.
     */
    override fun onResume() {
        super.onResume()
        println("matrix life onresume")
        // With showIrMain set, everything is released first so sockets and players do not outlive
        // the restart.
        if (MMKV.defaultMMKV().getBoolean("showIrMain", false)) {
            release()
            ProcessPhoenix.triggerRebirth(this)
            return
        }
        // needReboot is true when onStop stored a lock time more than 180 s ago.
        if (needReboot()) {
            ProcessPhoenix.triggerRebirth(this)
            return
        }
        // onStop stops the receiver, so a return from the background starts it here.
        if (!dataReceiverUdp.isRun) {
            dataReceiverUdp.start()
        }
        dbSyncUtil.checkDbVersion()
        stopTime = 0L
        clearLockTime()
        resumed = true
        // refresh() runs before firstResume is set, so on the very first resume it only updates
        // the video-wall button; devices come from startScan.
        refresh()
        firstResume = true
        startScan()
        val selectDevice = rxproAdapter.selectDevice
        if (selectDevice != null) {
            if (selectDevice.isRxPro()) {
                previewHelper.setTempDevices(binding.rxproView.getGroupIds())
                toMultiview(rxproAdapter.selectDevice!!)
            } else {
                toNvr(selectDevice)
            }
        }
        dbSyncUtil.start()
    }

    /**
     * MMKV key "LockTime" holds the onStop time in ms, and 0 means no lock is pending.
     */
    private fun getLockTime(): Long {
        return MMKV.defaultMMKV().getLong("LockTime", 0)
    }

    private fun setLockTime() {
        MMKV.defaultMMKV().putLong("LockTime", System.currentTimeMillis())
    }

    private fun clearLockTime() {
        MMKV.defaultMMKV().putLong("LockTime", 0L)
    }

    /**
     * Example: stopped at time t and resumed at t+200 s gives 200000 > 180000, so the process
     * restarts; at t+60 s it does not.
     */
    private fun needReboot(): Boolean {
        val lockTime = getLockTime()
        return if (lockTime == 0L) {
            false
        } else {
            System.currentTimeMillis() - lockTime > 180_000
        }
    }

    /**
     * Leaving the foreground stops every audio stream and drops screenshots, views and image
     * callbacks held by PlayerLiveData; the drag image is hidden.
     */
    override fun onPause() {
        super.onPause()
        println("matrix life onpause")
        resumed = false
        binding.iv.visibility = View.INVISIBLE
        PlayerLiveData.get().stopAllAudio()
        PlayerLiveData.get().clearScreenShots()
        PlayerLiveData.get().clearViews()
        PlayerLiveData.get().clearImageCallback()
    }

    /**
     * Drops every TX, RX and player, then adds the device MultiviewLiveData currently reports back
     * to DeviceControl and the strip, and asks for its state again. The NVR list is reset, keeping
     * its IP while the NVR tab is visible.
     */
    private fun clearData() {
        // DeviceControl's own refresh is skipped until the first resume.
        if (firstResume) DeviceControl.get().refresh()
        releaseAllPlayer()
        txDeviceArr.clear()
        rxDeviceArr.clear()
        rxproAdapter.clearData()
        // A null device is not added to DeviceControl; addRxPro treats null as having no multiview
        // and removes it.
        var deviceInfo = MultiviewLiveData.get().getDeviceInfo("")
        if (null != deviceInfo) DeviceControl.get().addDevice(deviceInfo)
        addRxPro(MultiviewLiveData.get().getDeviceInfo(""))
        var macStr = binding.rxproView.deviceInfo?.macStr
        if (null != macStr) {
            MultiviewLiveData.getDeviceInfoFromRxPro(macStr)
        }
        Log.e("Matrix", "refresh,txDeviceArr size:" + txDeviceArr.size)
        txAdapter.notifyDataSetChanged()
        rxAdapter.notifyDataSetChanged()
        nvrAdapter.clear()
        // nvrAdapter.clear() runs first, and its IP is read back and set again only when the NVR
        // tab is visible and the IP is non-empty.
        var nvrIp = nvrAdapter.getNvrIp()
        if (binding.nvr.visibility == View.VISIBLE && null != nvrIp && nvrIp.isNotEmpty()) {
            nvrAdapter.setNvrIp(nvrIp)
        }
    }

    /**
     * Shows the button as recording history in NVR mode, or as add-video-wall on the RX tab for
     * high-end hardware and a managing account; otherwise it is hidden.
     */
    fun setAddVideoWallVisible() {
        if (binding.nvr.isSelected) {
            binding.addVideoWall.visibility = View.VISIBLE
            binding.addVideoWall.text = getString(R.string.recordHistory)
        } else if (highEnd && binding.rxName.isSelected && (account.name.isEmpty() || account.isManager)) {
            binding.addVideoWall.text = getString(R.string.AddVideoWall)
            binding.addVideoWall.visibility = View.VISIBLE
        } else {
            binding.addVideoWall.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the device lists from DeviceControl's state through addDevice, then drops TX
     * entries the account no longer covers, redraws both lists and adds the current multiview
     * device again. Before the first resume only the button is updated.
     */
    private fun refresh() {
        setAddVideoWallVisible()
        if (!firstResume) return
        rxDeviceArr.clear()
        deviceControl.refreshVideoWall()
        // Devices the account may not see are skipped. Type-1 entries always pass, and other types
        // pass only when they are not part of a video wall, because the walls are added next from
        // videowallList.
        DeviceControl.get().deviceMap.forEach { entry ->
            if (!isRemoveDevice(entry.value)) {
                if (entry.value.type == 1) {
                    addDevice(entry.value)
                } else if (!entry.value.isVideoWallChild()) {
                    addDevice(entry.value)
                }
            }
        }
        DeviceControl.get().videowallList.forEach {
            addDevice(it)
        }
        // The iterator's remove keeps the loop valid while pruning; each dropped TX has its
        // surface detached from the root and is released first.
        val iterator = txDeviceArr.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (!deviceControl.containsAcount(account, info.mac)) {
                if (info.surfaceView != null)
                    binding.root.removeView(info.surfaceView)
                info.release()
                iterator.remove()
            }
        }
        // txMarchRx ends with a full redraw of both lists.
        txMarchRx()

        // Re-registering the multiview lets addRxPro detect an address or device change.
        val deviceInfo = MultiviewLiveData.get().getDeviceInfo("")
        addRxPro(deviceInfo)
        if (rxMultiviewArr.size > 0) {
            MultiviewLiveData.getDeviceInfoFromRxPro(rxMultiviewArr[0].macStr)
        }
    }

    /**
     * Collects oHandler's operations on the main thread, tied to the activity lifecycle, so queued
     * audio-stop actions may touch views.
     */
    private fun initLastOperationHandler() {
        lifecycleScope.launch(Dispatchers.Main) {
            oHandler.operationFlow.collect(MatrixOperationRunner)
        }
    }

    /**
     * Background coroutine on GlobalScope. It waits 2 s, reads the IP, runs one sweep on the UI
     * thread, then loops once a second. Every 2nd tick visibleTx goes to PreviewHelper, every 10th
     * tick the IP is checked and a ping started, and each tick repeats the sweep until isRun is
     * false.
     */
    private fun checkTimeOut() {
        GlobalScope.launch {
            var count = 0

            delay(2000)

            // Seeding localIp here keeps the first 10-tick check from treating the current address
            // as a change.
            localIp = NetworkUtils.getIPAddress(true)
            if (!isRun) {
                return@launch
            }
            runOnUiThread {
                var tempVersion: Int
                // Walks the RX list backwards, so removeAt(i) never shifts entries not yet
                // visited. NVRs (type 106) time out through LkCommand.nvrTimeOut and take the NVR
                // tab down; the rest use DeviceControl.isTimeOut.
                for (i in rxDeviceArr.size - 1 downTo 0) {
                    val deviceInfo = rxDeviceArr[i]
                    if (deviceInfo.type == 106) {
                        if (LkCommand.nvrTimeOut(deviceInfo)) {
                            if (binding.nvr.isSelected) {
                                rxOrRxPro(true)
                            }
                            if (binding.nvr.visibility == View.VISIBLE) {
                                binding.nvr.visibility = View.GONE
                            }
                            removeRecord(deviceInfo)
                        }
                    } else {
                        if (deviceControl.isTimeOut(deviceInfo)) {
                            // A timed-out video wall (type 20) stays in the grid and is only
                            // redrawn while any of its rxList entries is non-empty; an empty or
                            // missing list removes it.
                            if (deviceInfo.type == 20) {
                                if (deviceInfo.rxList != null) {
                                    if (deviceInfo.rxList!!.isNotEmpty()) {
                                        var isEmpty = true
                                        deviceInfo.rxList!!.forEach { rx ->
                                            if (rx.isNotEmpty()) {
                                                isEmpty = false
                                            }
                                        }
                                        if (isEmpty) {
                                            deviceInfo.timeOut = true
                                            val dev = rxDeviceArr.removeAt(i)
                                            rxAdapter.notifyItemRemoved(i)
                                        } else {
                                            rxAdapter.notifyItemChanged(i)
                                        }
                                    } else {
                                        deviceInfo.timeOut = true
                                        val dev = rxDeviceArr.removeAt(i)
                                        rxAdapter.notifyItemRemoved(i)
                                    }
                                } else {
                                    deviceInfo.timeOut = true
                                    val dev = rxDeviceArr.removeAt(i)
                                    rxAdapter.notifyItemRemoved(i)
                                }
                            } else {

                                deviceInfo.timeOut = true

                                val dev = rxDeviceArr.removeAt(i)
                                rxAdapter.notifyItemRemoved(i)

                                irFragment?.removeDevice(dev)
                            }
                        } else {
                            deviceInfo.highEnd()
                        }
                    }
                }


                // Starts at 9 windows and drops to 4 when any video TX has a short preview, even
                // one that times out in this same sweep.
                tempVersion = 9
                for (i in txDeviceArr.size - 1 downTo 0) {
                    val deviceInfo = txDeviceArr[i]

                    if (deviceInfo.featVideo() && deviceInfo.previewIsShort()) {
                        tempVersion = 4
                    }

                    // A timed-out TX loses its surface, its player for the group and its row. The
                    // IR screen and the RX rows mapped to its group are told, and the NVR list too
                    // when it is shown.
                    if (deviceControl.isTimeOut(deviceInfo)) {
                        if (deviceInfo.surfaceView != null) {
                            binding.playerRoot.removeView(deviceInfo.surfaceView)
                        }

                        deviceInfo.timeOut = true

                        val dev = txDeviceArr.removeAt(i)

                        val removePlayer = PlayerLiveData.get().removePlayer(dev.groupId)
                        if (removePlayer != null) {
                            binding.playerRoot.removeView(removePlayer.surfaceView)
                            removePlayer.release()
                        }

                        txAdapter.notifyItemRemoved(i)

                        irFragment?.removeDevice(dev)
                        // -1 stands for no new group, so only RX rows on the lost group are
                        // redrawn.
                        rxAdapter.notifyItem(-1, deviceInfo.groupId)

                        if (isNvrSelected) {
                            nvrAdapter.notifyForTxId(deviceInfo.groupId)
                        }

                    } else {
                        deviceInfo.highEnd()

                        // A live TX updates its NVR row only when DeviceControl lacks it or its
                        // state differs from the stored one.
                        if (isNvrSelected) {
                            val tempTx = deviceControl.getTxDevice(deviceInfo.groupId)
                            if (null == tempTx || deviceInfo.state != tempTx.state) {
                                nvrAdapter.notifyForTxId(deviceInfo.groupId)
                            }
                        }
                    }
                }

                // The sweep's window limit goes to both the layout buttons and the multiview view.
                multiviewMax = tempVersion

                // RxPro同步版本
                binding.rxproView.maxView = tempVersion
                val isHigh = deviceControl.isHighEnd()
                // The high-end controls stay visible whenever the strip holds a multiview or NVR;
                // otherwise DeviceControl.isHighEnd decides.
                val highendVisible = if (rxproAdapter.deviceList.isEmpty()) isHigh else true

                hideSystemUi()
                refreshMultiview()
                setHighendVisible(highendVisible)
            }

            delay(1000)

            // The loop ends only through the break below, once isRun is false.
            while (true) {

                ++count
                // Every other tick, about every 2 s, the full visible set is sent to PreviewHelper
                // from the UI thread.
                if (count % 2 == 0) {
                    runOnUiThread {
                        val txIds = visibleTx
                        previewHelper.setVisibleTx(txIds)
                    }
                }

                // Every 10th tick resets the counter, compares the address with localIp, calls
                // wifiChanged on a change and starts a ping to the local address.
                if (count % 10 == 0) {
                    count = 0
                    val ipAddress = NetworkUtils.getIPAddress(true)
                    if (localIp != ipAddress) {
                        wifiChanged(ipAddress)
                        localIp = ipAddress
                    }
                    pingUtils.start(localIp)
                    println("ipAddress:$ipAddress")
                }

                // Same sweep as the first pass above, run each tick while the activity is active.
                if (isRun) {
                    runOnUiThread {
                        var tempVersion: Int
                        for (i in rxDeviceArr.size - 1 downTo 0) {
                            val deviceInfo = rxDeviceArr[i]
                            if (deviceInfo.type == 106) {
                                if (LkCommand.nvrTimeOut(deviceInfo)) {
                                    if (binding.nvr.isSelected) {
                                        rxOrRxPro(true)
                                    }
                                    if (binding.nvr.visibility == View.VISIBLE) {
                                        binding.nvr.visibility = View.GONE
                                    }
                                    removeRecord(deviceInfo)
                                }
                            } else {
                                if (deviceControl.isTimeOut(deviceInfo)) {
                                    if (deviceInfo.type == 20) {
                                        if (deviceInfo.rxList != null) {
                                            if (deviceInfo.rxList!!.isNotEmpty()) {
                                                var isEmpty = true
                                                deviceInfo.rxList!!.forEach { rx ->
                                                    if (rx.isNotEmpty()) {
                                                        isEmpty = false
                                                    }
                                                }
                                                if (isEmpty) {
                                                    deviceInfo.timeOut = true
                                                    val dev = rxDeviceArr.removeAt(i)
                                                    rxAdapter.notifyItemRemoved(i)
                                                } else {
                                                    rxAdapter.notifyItemChanged(i)
                                                }
                                            } else {
                                                deviceInfo.timeOut = true
                                                val dev = rxDeviceArr.removeAt(i)
                                                rxAdapter.notifyItemRemoved(i)
                                            }
                                        } else {
                                            deviceInfo.timeOut = true
                                            val dev = rxDeviceArr.removeAt(i)
                                            rxAdapter.notifyItemRemoved(i)
                                        }
                                    } else {

                                        deviceInfo.timeOut = true

                                        val dev = rxDeviceArr.removeAt(i)
                                        rxAdapter.notifyItemRemoved(i)

                                        irFragment?.removeDevice(dev)
                                    }
                                } else {
                                    deviceInfo.highEnd()
                                }
                            }
                        }

                        tempVersion = 9
                        for (i in txDeviceArr.size - 1 downTo 0) {
                            val deviceInfo = txDeviceArr[i]

                            if (deviceInfo.featVideo() && deviceInfo.previewIsShort()) {
                                tempVersion = 4
                            }

                            if (deviceControl.isTimeOut(deviceInfo)) {
                                if (deviceInfo.surfaceView != null) {
                                    binding.playerRoot.removeView(deviceInfo.surfaceView)
                                }

                                deviceInfo.timeOut = true

                                val dev = txDeviceArr.removeAt(i)

                                val removePlayer = PlayerLiveData.get().removePlayer(dev.groupId)
                                if (removePlayer != null) {
                                    binding.playerRoot.removeView(removePlayer.surfaceView)
                                    removePlayer.release()
                                }

                                txAdapter.notifyItemRemoved(i)

                                irFragment?.removeDevice(dev)
                                rxAdapter.notifyItem(-1, deviceInfo.groupId)

                                if (isNvrSelected) {
                                    nvrAdapter.notifyForTxId(deviceInfo.groupId)
                                }

                            } else {
                                deviceInfo.highEnd()

                                if (isNvrSelected) {
                                    val tempTx = deviceControl.getTxDevice(deviceInfo.groupId)
                                    if (null == tempTx || deviceInfo.state != tempTx.state) {
                                        nvrAdapter.notifyForTxId(deviceInfo.groupId)
                                    }
                                }
                            }
                        }

                        multiviewMax = tempVersion

                        // RxPro同步版本
                        binding.rxproView.maxView = tempVersion
                        val isHigh = deviceControl.isHighEnd()
                        val highendVisible = if (rxproAdapter.deviceList.isEmpty()) isHigh else true

                        hideSystemUi()
                        refreshMultiview()
                        setHighendVisible(highendVisible)
                    }
                } else {
                    // After release() the loop exits, and the coroutine ends with it.
                    break
                }
                delay(1000)
            }
        }
    }

    /**
     * Name of the first matrix TX in that group, or an empty string when there is none; used in
     * the RX "from TX" label.
     */
    fun getTxNameForId(groupId: Int): String {
        for (device in txDeviceArr) {
            if (device.isMatrixTx() && device.groupId == groupId) {
                return device.name
            }
        }
        return ""
    }

    /**
     * Video walls (type 20) are never removed. With no account crc, a crc-0 device stays.
     * Otherwise a device stays only when the account contains it.
     */
    private fun isRemoveDevice(device: DeviceInfo): Boolean {
        if (device.type == 20) {
            return false
        }

        if (LkConfig.crc == 0 && device.crc == 0) {
            return false
        }

        return !deviceControl.containsAcount(account, device)
    }


    /**
     * The high-end group shows for a non-zero account crc or high-end hardware, but only while no
     * overlay fragment is open. In that case the user label hides without a login, and the
     * video-wall button hides outside the RX and NVR views.
     */
    fun setHighendVisible(isHigh: Boolean) {
        var ret = isHigh

        if ((account.crc != 0 || ret) && videoWallFragment == null && guideFragment == null && irFragment == null && policyFragment == null) {
            binding.highGroup.visibility = View.VISIBLE

            if (account.name.isEmpty()) {
                binding.user.visibility = View.GONE
            }

            if (!binding.rxName.isSelected && !isNvrSelected) {
                binding.addVideoWall.visibility = View.GONE
            }
        } else {
            binding.highGroup.visibility = View.GONE
        }

        // In the multiview view with a 4-window limit the nine-way button is hidden, and at a span
        // of 2 or more the quarter and nine-way buttons are marked selected.
        if (binding.rxproView.visibility == View.VISIBLE) {
            if (multiviewMax > 4) {
                binding.nine.visibility = View.VISIBLE
            } else {
                binding.nine.visibility = View.GONE
                if (binding.rxproView.spanCount >= 2) {
                    binding.fullSreen4.isSelected = true
                    binding.nine.isSelected = true
                }

            }
        }

        this.highEnd = ret
    }

    /**
     * Merges the current multiviews with the NVRs on the current crc and hands them to the strip.
     */
    private fun refreshMultiview() {
        val nvrs = LkCommand.getNvrs(LkConfig.crc)
        val multiviews = LkCommand.getMultiviews()
        multiviews.addAll(nvrs!!)

        // In NVR mode, the first entry equal to the selection whose updateTime differs replaces
        // the selection, so the NVR panel reads fresh data; equal entries with the same updateTime
        // are skipped.
        if (isNvrSelected) {
            for (device in multiviews) {
                device.updateTime
                if (device == rxproAdapter.selectDevice) {
                    val current = rxproAdapter.selectDevice

                    // Same device with unchanged data: keep looking
                    if (current != null && device.updateTime == current.updateTime) {
                        continue
                    }

                    nvrAdapter.recordingTx
                    rxproAdapter.selectDevice = device
                    break
                }
            }
        }

        rxproAdapter.setDevice(multiviews)
    }


    /**
     * Clears the lists on the UI thread. When a new address exists, it refreshes DeviceControl
     * and, off the main thread, restarts the UDP receiver after a 1 s pause.
     */
    private fun wifiChanged(ip: String) {
        runOnUiThread { clearData() }
        if (ip.isNotEmpty()) {
            GlobalScope.launch {
                deviceControl.refresh()
                dataReceiverUdp.stop()
                delay(1000)
                dataReceiverUdp.start()
            }
        }
    }

    /**
     * Binds one TX or RX row; both adapters share it. Video rows show black until a frame or
     * screenshot arrives, control-only and multiview rows show a control icon, and audio-only rows
     * get a play/stop toggle. It also wires the info editor (name, id, IP, DHCP); save applies
     * edits locally at once and sends them through ApplyDeviceSettingsTask.
     */
    fun setAdapterView(
        holder: MyHolder,
        deviceInfo: DeviceInfo
    ) {

        holder.info.text = getDeviceName(deviceInfo)
        // groupId on the view ties the row to the player and screenshots of that TX group; -1
        // unbinds the player.
        if (deviceInfo.isVideoDevice() && deviceInfo.featVideo()) {
            holder.surfaceView.video = true
            holder.surfaceView.setImageResource(com.valvano.video.R.color.transparent)
            holder.surfaceView.setBackgroundColor(0xff000000.toInt())
            holder.surfaceView.groupId = deviceInfo.groupId

        } else {
            holder.surfaceView.groupId = -1
            holder.surfaceView.setPlayer(null)
        }
        holder.audio.visibility = View.GONE
        // Edit rights: no login, or a manager.
        val hasManaging = account.name.isEmpty() || account.isManager()
        holder.surfaceView.isTimeOut = deviceInfo.timeOut
        // Video walls draw their grid from rxList, which must be non-null for type 20.
        if (deviceInfo.type == 20) {
            println("adapter video wall name:" + deviceInfo.name)
            holder.grid.visibility = View.VISIBLE
            holder.grid.row = deviceInfo.column
            holder.grid.colum = deviceInfo.raw

            holder.grid.setRxList(deviceInfo.rxList!!)
        } else {
            holder.grid.visibility = View.INVISIBLE
        }
        holder.groupId = deviceInfo.groupId
        // Control-only and multiview rows show a centred icon and no video, and their click does
        // nothing beyond the mClickAble check.
        if (deviceInfo.onlyControl() || deviceInfo.isRxPro()) {
            holder.surfaceView.video = false
            holder.surfaceView.setBackgroundColor(getColor(R.color.play_back_audio))
            holder.surfaceView.setImageResource(R.mipmap.control_icon)
            holder.surfaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            holder.surfaceView.setOnClickListener {
                if (mClickAble == false) return@setOnClickListener
            }

        } else if (deviceInfo.onlyAudio()) {
            holder.surfaceView.video = false
            holder.surfaceView.setBackgroundResource(R.mipmap.audio_04)
            holder.audio.visibility = View.VISIBLE
            if (deviceInfo.audioIsPlay) {
                holder.audio.setImageResource(R.drawable.anim_audio)
                (holder.audio.drawable as (AnimationDrawable)).start()
            } else {
                holder.audio.setImageResource(R.mipmap.audio_start)
            }
            // A tap first stops all audio and clears pending stops. Starting playback needs a TX
            // in the same group with audio, otherwise notFoundtx is shown. Ignored while the info
            // panel is open.
            holder.audio.setOnClickListener {
                if (mClickAble == false || holder.infoC.visibility == View.VISIBLE) return@setOnClickListener
                audioPlayId = -1
                playerLiveData.stopAllAudio()
                handler.removeMessages(deviceInfo.groupId)

                if (deviceInfo.audioIsPlay == false) {
                    clearAudioStatus()
                    var txInfo: DeviceInfo? = null
                    for (info in txDeviceArr) {
                        if (info.groupId == deviceInfo.groupId && info.featAudio()) {
                            txInfo = info
                            break
                        }
                    }
                    if (txInfo == null) {
                        Toast.makeText(this, getString(R.string.notFoundtx), Toast.LENGTH_SHORT)
                            .show()
                        return@setOnClickListener
                    }
                    holder.audio.setImageResource(R.drawable.anim_audio)
                    (holder.audio.drawable as (AnimationDrawable)).start()

                    // Sample-capable devices call playAudio with 5000 and queue a stop action in
                    // oHandler; that action resets the icon and audio state only while audioPlayId
                    // is still set. Others play until stopped.
                    if (deviceInfo.featAudioSample()) {
                        audioPlayId = deviceInfo.groupId
                        playerLiveData.playAudio(txInfo, 5000)
                        oHandler.triggerOperation {
                            if (audioPlayId >= 0) {
                                holder.audio.setImageResource(R.mipmap.audio_start)
                                deviceInfo.audioIsPlay = false
                                playerLiveData.stopAllAudio()
                            }
                        }
                        println("operation start :${deviceInfo.groupId}")

                    } else {
                        playerLiveData.playAudio(txInfo, null)
                    }
                    deviceInfo.audioIsPlay = true


                } else {
                    // Stopping closes the preview for this row's MAC and shows the play icon
                    // again.
                    holder.audio.setImageResource(R.mipmap.audio_start)
                    deviceControl.closePreview(deviceInfo.mac)
                    deviceInfo.audioIsPlay = false
                }


            }
            holder.surfaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)

        } else if (deviceInfo.featVideo()) {
            holder.audio.visibility = View.GONE

        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        holder.note.text = getDeviceId(deviceInfo)
        holder.tvVersion.text = deviceInfo.getVer()
        holder.etIp.setKeyListener(IpKeyListener())
        // The video-wall control button shows without an account crc, or for managers.
        if (deviceInfo.type == 20) {
            holder.control.visibility = if (LkConfig.crc != 0 && !account.isManager())
                View.GONE else View.VISIBLE
        } else {
            holder.control.visibility = View.GONE
        }
        // KVM status 1 means bound, so a tap unbinds (0); status 0 binds (1); any other status
        // means no KVM TX was found.
        if (deviceInfo.type == 0 && deviceInfo.featImKvm()) {
            holder.kvm.visibility = View.VISIBLE
            holder.kvm.setOnClickListener {

                when (deviceControl.getKvmStatus(deviceInfo = deviceInfo)) {
                    1 -> {
                        deviceControl.rxBindKvm(deviceInfo, 0)
                        holder.kvm.setBackgroundResource(R.drawable.back_kvm_unselect)
                    }

                    0 -> {
                        deviceControl.rxBindKvm(deviceInfo, 1)
                        holder.kvm.setBackgroundResource(R.drawable.back_set)

                    }

                    else -> {
                        Toast.makeText(this, "Not found kvm tx.", Toast.LENGTH_SHORT).show()
                    }

                }


            }
            if (deviceControl.getKvmStatus(deviceInfo = deviceInfo) == 1) {
                holder.kvm.setBackgroundResource(R.drawable.back_set)

            } else {
                holder.kvm.setBackgroundResource(R.drawable.back_kvm_unselect)

            }

        } else {
            holder.kvm.visibility = View.GONE
        }
        // For video walls the control button opens the editor on that wall, passing its uid as the
        // default group.
        holder.control.setOnClickListener {

            if (mClickAble == false) return@setOnClickListener
            if (LkConfig.crc != 0 && account.isManager() == false) {
                return@setOnClickListener
            }
            if(deviceInfo.type == 20){
                toVideoWall(deviceInfo.uid.toInt())
            }


        }
        // Closing sets visible to 0, so a later rebind keeps the panel closed.
        holder.close.setOnClickListener {
            if (mClickAble == false) return@setOnClickListener
            holder.infoC.visibility = View.INVISIBLE
            deviceInfo.visible = 0
            hideKeyBoard()
        }
        // Checking DHCP locks the IP field and puts the device's current IP back into it.
        holder.dhcp.setOnClickListener {
            val ischecked = holder.dhcp.isChecked
            holder.etIp.isEnabled = !ischecked
            if (ischecked) {
                holder.etIp.setText(deviceInfo.ipAddress)
            }
        }
        // Save: validates the input, applies name, IP and TX group locally, then sends the
        // settings in the background. The panel closes either way, including when the account may
        // not edit.
        holder.save.setOnClickListener {
            if (mClickAble == false) return@setOnClickListener
            if (hasManaging) {
                val name = AtomicReference<String?>(holder.etName.text.toString().trim())
                val id = AtomicReference<String?>(holder.etId.text.toString())
                val ip = AtomicReference<String?>(holder.etIp.text.toString())
                // saveInfo returns an error text, and an empty string means the input passed.
                val error =
                    saveInfo(name.get()!!, id.get()!!, ip.get()!!, holder.dhcp.isChecked, deviceInfo, this)
                if (error.isNotEmpty()) {
                    Toast.makeText(
                        this,
                        error, Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                // isIpReset is true only when the entered bytes differ from the stored IP; the old
                // address is kept for the background task.
                var bytes = IpUtil.toByteArr(ip.get()!!)
                var oldIp = deviceInfo.ipAddress
                var isIpReset = !bytes.contentEquals(deviceInfo.ip)
                if (isIpReset) {
                    deviceInfo.ip = bytes
                }
                deviceInfo.ipAddr = ""
                deviceInfo.name = name.get()!!
                // addTx and addDevice ignore updates for 1 s after this stamp, so a scan reply
                // sent before the change cannot undo the local edit.
                deviceInfo.setTime = System.currentTimeMillis()
                // A TX group change stops audio on the old group, moves the existing player to the
                // new group and replays it, and redraws RX rows on both groups.
                if (deviceInfo.isTx) {
                    if (deviceInfo.groupId != id.get()!!.toInt()) {
                        PlayerLiveData.get().stopAudio(deviceInfo.groupId)
                        var oldGroup = deviceInfo.groupId
                        var newGroup = id.get()!!.toInt()

                        deviceInfo.setGroup(id.get()!!.toInt())
                        if (oldGroup != newGroup) {
                            for (i in 0 until rxDeviceArr.size) {
                                if (rxDeviceArr[i].groupId == oldGroup) {
                                    rxAdapter.notifyItemChanged(i)
                                }
                                if (rxDeviceArr[i].groupId == id.get()!!.toInt()) {
                                    rxAdapter.notifyItemChanged(i)
                                }
                            }
                            rxAdapter.notifyItem(-1, oldGroup)


                            // The player is moved rather than rebuilt, so the surface stays and
                            // only the stream source changes.
                            val player = PlayerLiveData.get().removePlayer(oldGroup)
                            if (player != null) {
                                player.clearImages()
                                player.clearImageCallback()
                                player.play(deviceInfo)
                                PlayerLiveData.get()
                                    .addPlayer(deviceInfo.groupId, player)

                            }

                        }
                        binding.rxproView.setPlayer(deviceInfo)
                        txAdapter.notifyItemChanged(holder.layoutPosition)

                    }
                }
                if (deviceInfo.isRxPro()) {
                    binding.rxProTv.text = name.get()
                }

                // Network writes run off the main thread; ApplyDeviceSettingsTask receives the
                // holder and both the old and the new values.
                GlobalScope.launch(
                    block = ApplyDeviceSettingsTask(
                        deviceInfo, name, holder, this, id, isIpReset, ip, oldIp
                    )
                )

            } else {
                Toast.makeText(
                    this@MatrixActivity,
                    getString(R.string.adminOnly),
                    Toast.LENGTH_SHORT
                ).show()

            }

            // RX rows fed by this TX are redrawn so their "from TX" label shows the new name.
            holder.infoC.visibility = View.INVISIBLE
            if (deviceInfo.isTx) {
                rxAdapter.notifyItem(deviceInfo.groupId, -1)
            }
            deviceInfo.visible = 0
            hideKeyBoard()
        }
        if (deviceInfo.type == 20) {
            holder.info.setOnClickListener {
                if (mClickAble == false) return@setOnClickListener

            }
        } else {
            // Opens the info editor with role-based fields: the id is editable only for
            // non-multiview devices, the IP only when DHCP is off, and save is shown only to
            // managers.
            holder.info.setOnClickListener {

                if (mClickAble == false) return@setOnClickListener
                holder.etName.isEnabled = hasManaging
                holder.etId.isEnabled = hasManaging && !deviceInfo.isRxPro()
                holder.etIp.isEnabled = hasManaging && deviceInfo.dhcp_mode == 0
                holder.save.visibility = if (hasManaging) View.VISIBLE else View.INVISIBLE
                holder.dhcp.isEnabled = hasManaging
                holder.dhcp.isChecked = deviceInfo.dhcp_mode == 1

                holder.infoC.visibility = View.VISIBLE
                holder.etName.setText(deviceInfo.name)
                holder.etId.setText(deviceInfo.getDeviceId2())
                holder.etIp.setText(deviceInfo.ipAddress)
                // visible = 2 marks the panel open, so a rebind after scrolling opens it again
                // with the device's values.
                if (holder.infoC.visibility == View.VISIBLE) {
                    deviceInfo.visible = 2
                } else {
                    deviceInfo.visible = 0
                }
            }
        }
        // Base enabled state at bind time; the info click then refines it by role and DHCP mode.
        holder.etIp.isEnabled = !deviceInfo.isRxPro()
        holder.etId.isEnabled = !deviceInfo.isRxPro()
        // The id field accepts only values from 0 to 255.
        holder.etId.filters = arrayOf(InputFilterMinMax("0", "255"))
        if (deviceInfo.visible == 2) {
            holder.etId.setText(deviceInfo.getDeviceId2())
            holder.etIp.setText(deviceInfo.ipAddress)
            holder.etName.setText(deviceInfo.name)
            holder.dhcp.isChecked = deviceInfo.dhcp_mode == 1
        }
        // Three filters: the first rejects any single insert longer than 32 UTF-8 bytes or
        // starting with a line break, then at most 15 characters, then 32 bytes in total. Pasting
        // 11 three-byte characters (33 bytes) is dropped whole.
        holder.etName.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isEmpty()) return@InputFilter null
                val length = source?.toString()?.toByteArray()?.size ?: 0
                if (length > 32) {
                    return@InputFilter ""
                }
                if (source[start].toString() == "\n" || source[start].toString() == "\r") {
                    return@InputFilter ""
                } else {
                    return@InputFilter null
                }
            },
            InputFilter.LengthFilter(15),
            BytesLengthFilter(32)
        )
        if (deviceInfo.type == 20) {
            holder.frature.text = getString(R.string.VideoWall)
            holder.frature.visibility = View.VISIBLE
            holder.orient.visibility = View.GONE
        } else {
            // The orientation button appears only on high-end type-0 video devices; a tap opens
            // OrientDialog for that device.
            if (deviceInfo.featVideo() && deviceInfo.type == 0 && deviceInfo.highEnd()) {
                holder.orient.visibility = View.VISIBLE
                holder.frature.visibility = View.INVISIBLE
                holder.orient.text = orientation[deviceInfo.orientation % 4]
                holder.orient.setOnClickListener {
                    OrientDialog(this, deviceInfo).build()
                }
            } else {
                holder.frature.text = ""
                holder.frature.visibility = View.INVISIBLE
                holder.orient.visibility = View.GONE
            }
        }

        if (deviceInfo.visible == 2) {
            holder.infoC.visibility = View.VISIBLE
        } else {
            holder.infoC.visibility = View.INVISIBLE
        }
        // Adds the holder's image callback at each bind; the callback filters frames by groupId.
        PlayerLiveData.get().addImageCallback(holder.callback)

        holder.isAudio = deviceInfo.featVideo() == false

        holder.isShort = deviceInfo.previewIsShort()
        holder.itemView.setOnTouchListener(holder.onTouchListener)
        // When the group's player has a successful screenshot, the row uses a copy of that bitmap
        // as its background.
        if (deviceInfo.featVideo()) {
            val player = PlayerLiveData.get().getPlayer(deviceInfo.groupId)
            if (player != null && player.screenShotSucc) {
                holder.surfaceView.background = BitmapDrawable(
                    Bitmap.createBitmap(player.bitmap)
                )
            }
        }
    }

    /**
     * True when nobody is logged in or the account is a manager.
     */
    fun isManager(): Boolean {
        return account.name.isEmpty() || account.isManager()
    }

    /**
     * Matrix RX rows of type 0 get "RX ID:" with the id padded to two digits, so id 7 gives "RX
     * ID:07 (name)" and id 12 "RX ID:12 (name)". Video walls, type 10 and other devices show the
     * plain name.
     */
    fun getDeviceName(deviceInfo: DeviceInfo): String {
        if (deviceInfo.type == 20 || deviceInfo.type == 10) {
            return deviceInfo.name
        }

        if (!deviceInfo.isMatrix() || deviceInfo.type != 0) {
            return deviceInfo.name
        }

        return if (deviceInfo.deviceId < 10) "RX ID:0" + deviceInfo.deviceId + " (" + deviceInfo.name + ")"
        else "RX ID:" + deviceInfo.deviceId + " (" + deviceInfo.name + ")"
    }


    val udpClient: UdpSocketClient get() = MultiviewLiveData.get().udpUtil

    /**
     * Matrix RX rows get the localized "from" text plus the TX id padded to two digits and the TX
     * name, for example "… TX ID:05 (name)". Video walls and type 10 get an empty string, and
     * other devices their own id text.
     */
    fun getDeviceId(deviceInfo: DeviceInfo): String {
        if (deviceInfo.type == 20 || deviceInfo.type == 10) {
            return ""
        }
        if (!deviceInfo.isMatrix() || deviceInfo.type != 0) {
            return deviceInfo.getIdStr()
        }
        return if (deviceInfo.groupId < 10) getString(R.string.from) + " TX ID:0" + deviceInfo.groupId + " (" + getTxNameForId(
            deviceInfo.groupId
        ) + ")"
        else getString(R.string.from) + " TX ID:" + deviceInfo.groupId + " (" + getTxNameForId(
            deviceInfo.groupId
        ) + ")"
    }

    /**
     * Only logs RX/TX pairs that share a group and then redraws both lists; player binding is done
     * by addDevice and txMatchRx.
     */
    fun txMarchRx() {
        for (tx in txDeviceArr) {
            if (!tx.isMatrixTx()) {
                continue
            }
            for (rx in rxDeviceArr) {
                if (rx.groupId == tx.groupId) {
                    println("matrix: rx" + rx.deviceId + "," + rx.groupId + "," + tx.groupId + " ")
                }
            }
        }
        rxAdapter.notifyDataSetChanged()
        txAdapter.notifyDataSetChanged()

    }

    /**
     * Requires a logged-in manager, and then opens AccountActvity in device mode through the
     * launcher.
     */
    fun deviceManagerDialog() {
        var acount = DataCenter().getAcount()
        if (acount.name.isEmpty() || !acount.isManager) {
            Toast.makeText(this, getString(R.string.adminOnly), Toast.LENGTH_SHORT).show()
            return;
        }
        val intent = Intent(this, AccountActvity::class.java)
        intent.putExtra("device", true)
        luancher.launch(intent)

        if (acount.name.isNotEmpty()) {
            return;
        }
        val view = View.inflate(this, R.layout.dialog_device_manager, null)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        val deviceManagerList = mutableListOf<DeviceInfo>()
        deviceManagerList.addAll(txDeviceArr)
        deviceControl.rxList
            .filter { it.crc == LkConfig.crc }
            .forEach { deviceManagerList.add(it) }
        val deviceManagerAdapter = DeviceMangerAdapter(deviceManagerList, 0) {
        }
        recycler.adapter = deviceManagerAdapter

        val alertDialog = AlertDialog.Builder(this).setView(view).create()
        showDialog(alertDialog)
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = (525 * density).toInt()
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    /**
     * Shown only when isShowLockDialog is 0, and it cannot be cancelled. The check icon toggles
     * islock and shakes a warning while unchecked; confirm applies setAutoLock and starts
     * scanning.
     */
    private fun showKeyLockDialog() {
        if (lockDeviceUtil.isShowLockDialog != 0) {
            return
        }

        val view = View.inflate(this, R.layout.dialog_lock, null)
        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        alertDialog.setCancelable(false)
        val checkLockIv = view.findViewById<ImageView>(R.id.check)
        val warnTv = view.findViewById<TextView>(R.id.warn)
        val warnIv = view.findViewById<View>(R.id.warnIv)
        val root = view.findViewById<View>(R.id.root)
        checkLockIv.setOnClickListener {
            lockDeviceUtil.islock = !lockDeviceUtil.islock

            if (lockDeviceUtil.islock) {
                checkLockIv.setImageResource(R.mipmap.lock_check)
                warnTv.animation = null
                warnTv.visibility = View.GONE
                warnIv.visibility = View.GONE
            } else {
                checkLockIv.setImageResource(R.color.transparent)
                warnTv.visibility = View.VISIBLE
                warnIv.visibility = View.VISIBLE
                warnTv.animation = AnimUtil.shakeAnimation(3)
            }

        }
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            lockDeviceUtil.setAutoLock()
            alertDialog.dismiss()
            startScan()
        }
        showDialog(alertDialog)
        // The dialog is 70% of the screen width with 3% padding, so at 1920 px it is 1344 px wide
        // with 57 px padding.
        val width = windowWidth * 0.7
        val padding = (0.03 * windowWidth).toInt()
        root.setPadding(padding, padding, padding, padding)
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = width.toInt()
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Resets the play flag on every audio-only TX and RX that is playing and redraws those rows,
     * so only one row shows playing.
     */
    private fun clearAudioStatus() {
        txDeviceArr.forEach {
            if (it.onlyAudio() && it.audioIsPlay) {
                it.audioIsPlay = false
                txAdapter.notifyItem(it.mac)
            }
        }
        rxDeviceArr.forEach {

            if (it.onlyAudio() && it.audioIsPlay) {
                it.audioIsPlay = false
                rxAdapter.notifyItem(it.mac)
            }
        }
    }

    /**
     * Lists key-control TXs first, then key-control devices from DeviceControl that are not matrix
     * TX and that the account covers, sorted by deviceId, then the multiview devices.
     */
    private fun deviceKeyDialog() {
        val view = View.inflate(this, R.layout.dialog_device_key_manager, null)

        val recycler = view.findViewById<RecyclerView>(R.id.recycler)



        //设备
        recycler.layoutManager = LinearLayoutManager(this)
        val deviceKeyControlList = mutableListOf<DeviceInfo>()
        txDeviceArr.forEach {
            if (!it.featKeyControl()) {
                return@forEach
            }
            deviceKeyControlList.add(it)
        }
        var width = (0.7 * LkConfig.windowWidth).toInt()
        println("deviceKeyDialog width:${width}")
        val rxDeviceList = mutableListOf<DeviceInfo>()
        deviceControl.deviceMap.values.forEach {
            if (it.isMatrixTx() || !deviceControl.containsAcount(account, it)) {
                return@forEach
            }
            if (!it.featKeyControl()) {
                return@forEach
            }
            rxDeviceList.add(it)
        }
        Collections.sort(rxDeviceList) { info1, info2 -> info1.deviceId - info2.deviceId }
        deviceKeyControlList.addAll(rxDeviceList)
        deviceKeyControlList.addAll(rxMultiviewArr)
        val adapter = DeviceKeyMangerAdapter(deviceKeyControlList, this) {
        }
        adapter.height = (49 * density).toInt()
        recycler.adapter = adapter

        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        showDialog(alertDialog)
        // The height grows 50 dp per row plus 130 dp, capped at 80% of the screen. Six rows at
        // density 2 give min(864, 600+260) = 860 px.
        val screenHeight = (windowHeight * 0.8).toInt()
        val height = min(
            screenHeight,
            (50 * deviceKeyControlList.size * density).toInt() + (130 * density).toInt()
        )
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = width
            attributes.height = height
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    /**
     * Lists TXs with KVM support and asks DeviceControl for each one's KVM function, so the dialog
     * rows can show it.
     */
    private fun kvmDialog() {
        val view = View.inflate(this, R.layout.dialog_kvm, null)

        val recycler = view.findViewById<RecyclerView>(R.id.recycler)



        //设备
        recycler.layoutManager = LinearLayoutManager(this)
        val deviceKVMControlList = mutableListOf<DeviceInfo>()
        txDeviceArr.forEach {
            if (!it.featImKvm()) {
                return@forEach
            }
            deviceKVMControlList.add(it)

            // The request is sent for each listed TX while the list is built.
            deviceControl.getTxKvmFunction(it)
        }
        var width = (0.6 * LkConfig.windowWidth).toInt()
        println("kvmDialog width:${width}")
        val adapter = DeviceKvmAdapter(deviceKVMControlList, this) {
        }
        adapter.height = (49 * density).toInt()
        recycler.adapter = adapter

        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        showDialog(alertDialog)
        // Same sizing as the key dialog but with 250 dp extra: four rows at density 2 give
        // min(864, 400+500) = 864 px.
        val screenHeight = (windowHeight * 0.8).toInt()
        val height = min(
            screenHeight,
            (50 * deviceKVMControlList.size * density).toInt() + (250 * density).toInt()
        )
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = width
            attributes.height = height
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }


    /**
     * Saves the current state as a named mode: the multiview layout when that view is shown,
     * otherwise every RX's current TX.
     */
    fun modeDialog(rxMode: RxMode? = null, uid: Int = 0) {

        val view = View.inflate(this, R.layout.dialog_edit, null)
        val et = view.findViewById<EditText>(R.id.et)
        if (rxMode != null) {
            et.setText(rxMode.groupName)
        }
        // uid % 10000000 strips the multiview offset, and the new uid is that value plus one, plus
        // 10000000 for multiview modes. Last multiview uid 10000003 gives 10000004, last RX uid 5
        // gives 6.
        val groupUidTemp = uid % 10000000
        var alertDialog = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            val name = et.text.trim().toString()
            if (name.isEmpty()) {
                Toast.makeText(this, getString(R.string.NameIsEmpty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The multiview layout goes to MMKV as JSON under the uid string. The Rx2Tx row keeps
            // the view's width in txId and its height in rxId, which the mode list reads back for
            // scaling.
            if (binding.rxproView.visibility == View.VISIBLE) {
                val rx2Tx = Rx2Tx()
                rx2Tx.groupName = name
                rx2Tx.groupUid = groupUidTemp + 10000000 + 1

                var packageInfo = binding.rxproView.getPlyainfos()
                rx2Tx.txId = binding.rxproView.rxProWidth
                rx2Tx.rxId = binding.rxproView.rxProHeight
                MMKV.defaultMMKV().putString(rx2Tx.groupUid.toString(), gson.toJson(packageInfo))
                keyDao.setRx2Tx(listOf(rx2Tx))
            } else {
                // One Rx2Tx per RX, all sharing the name and uid; the mode list later matches them
                // by rxMac.
                val rx2TxArr = mutableListOf<Rx2Tx>()
                rxDeviceArr.forEach {

                    val rx2Tx = Rx2Tx()
                    rx2Tx.rxId = it.deviceId
                    rx2Tx.txId = it.groupId
                    rx2Tx.rxMac = it.mac
                    rx2Tx.groupName = name
                    rx2Tx.groupUid = groupUidTemp + 1
                    rx2TxArr.add(rx2Tx)

                }
                keyDao.setRx2Tx(rx2TxArr)
            }

            Toast.makeText(this, getString(R.string.SaveSuccess), Toast.LENGTH_SHORT).show()
            alertDialog.dismiss()
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            if (!mClickAble) {
                return@setOnClickListener
            }
            alertDialog.dismiss()
        }


        val tv_title = view.findViewById<TextView>(R.id.title)
        tv_title.text = getString(R.string.SaveConnectionTilte)
        showDialog(alertDialog)
        val window = alertDialog.window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = (437 * density).toInt()
            window.attributes = attributes
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Does nothing while the lock prompt is pending or once a scan has started. Scan results reach
     * addDevice on the UI thread, the RX grid is redrawn after 2 s, and the multiview scan starts
     * as well.
     */
    private fun startScan() {
        if (lockDeviceUtil.isShowLockDialog == 0) {
            return
        }
        if (isStartScan) {
            return
        }
        isStartScan = true
        // The scan callback may fire off the main thread, so each device is handed to addDevice
        // through runOnUiThread.
        deviceControl.scan { it -> runOnUiThread { addDevice(it) } }
        binding.root.postDelayed({
            rxDeviceArr.forEach { rx ->
                txDeviceArr.forEach { tx ->
                    if (rx.groupId == tx.groupId) {
                    }
                }
            }
            rxAdapter.notifyDataSetChanged()
        }, 2000)

        MultiviewLiveData.get().startScan()
    }

    /**
     * While true, addRxPro ignores every call.
     */
    var a = false

    /**
     * Applies a JSON list of PlayerInfo windows to the multiview. The first entry's count sets the
     * span, with 0 treated as 1. With isSend set, the resulting layout is pushed to the device by
     * its MAC.
     */
    private fun setRxproInfos(
        data: String?,
        isSend: Boolean,
        rxProWidth: Int,
        rxProHeight: Int
    ) {
        val type = RxproInfosType().type
        val infos = gson.fromJson<MutableList<PlayerInfo>>(data, type)

        println("setRxproInfos")
        val info = infos[0]
        println("isMagnetic setRxproInfos " + info.count)
        // Example: count 2 gives a span of 2, which setLayoutSelect shows as the quarter layout.
        if (info.count != 0) {
            binding.rxproView.spanCount = info.count
        } else {
            binding.rxproView.spanCount = 1
        }
        setLayoutSelect()
        // Scaling happens only when both saved sizes are non-zero and both differ from the current
        // ones. Every coordinate is then multiplied by current width / saved width; saved 1920 and
        // current 3840 turn x 960 into 1920.
        if (rxProWidth == 0 || rxProWidth == binding.rxproView.rxProWidth || rxProHeight == 0 || rxProHeight == binding.rxproView.rxProHeight) {
        } else {
            val viewWidth: Int = binding.rxproView.rxProWidth
            for (info1 in infos) {
                info1.x = info1.x * viewWidth / rxProWidth
                info1.y = info1.y * viewWidth / rxProWidth
                info1.width = info1.width * viewWidth / rxProWidth
                info1.height = info1.height * viewWidth / rxProWidth
            }
        }
        binding.rxproView.setInfos(infos!!, txDeviceArr)
        // Only layouts chosen locally are sent; layouts reported by the device are applied without
        // resending.
        if (isSend) {
            val parent = binding.rxproView.deviceInfo?.macStr
            if (parent != null) {
                MultiviewLiveData.setInfos(binding.rxproView.getPlyainfos(), parent)

            }
        }
    }


    /**
     * Registers the multiview device. It is skipped while the tab is already shown; a missing
     * device, one on another crc, or one without a UDP client removes the multiview. A different
     * MAC replaces slot 0, the same MAC only updates the sender when its address changed, and an
     * empty list gets the device appended.
     */
    private fun addRxPro(device: DeviceInfo?) {
        if (this.a) {
            return
        } else if (this.binding.rxProTv.visibility == View.VISIBLE) {
            return
        } else if (device == null || device.crc != LkConfig.crc) {
            removeRxPro()
            return
        } else {
            // The strip gets the device before the client check, so it can list a device that is
            // then removed as multiview.
            rxproAdapter.addDevice(device)
            var aClient = MultiviewLiveData.get().getClient(device.ipAddress)
            if (aClient == null) {
                removeRxPro()
                return
            } else {
                binding.rxproView.setPixels(device.windowWidth, device.windowHeight)
                getRxProWidth()
                // Only slot 0 is used, so the list holds at most one multiview device here.
                if (rxMultiviewArr.size > 0 && !Arrays.equals(
                        rxMultiviewArr[0].mac,
                        device.mac
                    )
                ) {
                    println("addRxPro 0:" + device.ip.contentToString())


                    rxMultiviewArr[0] = device
                } else if (rxMultiviewArr.size > 0 && Arrays.equals(
                        rxMultiviewArr[0].mac,
                        device.mac
                    )
                ) {
                    // Same device again: only refresh the sender when its address changed
                    if (!rxMultiviewArr[0].ipAddr.contentEquals(device.ipAddr)) {
                        binding.rxproView.setSender(aClient)
                    }
                    return
                } else {
                    println("addRxPro:" + device.ip.contentToString())
                    rxMultiviewArr.add(device)
                }
                // The UI part is posted to the UI thread, because callers include the timeout path
                // and refresh.
                multiview = device
                Log.e("Matrix", "addRxPro " + multiview.ipAddress)
                binding.rxproView.deviceInfo = multiview
                runOnUiThread {
                    binding.rxProTv.visibility = View.VISIBLE
                    binding.rxproView.setSender(aClient)
                }
            }
        }
    }

    private fun addRecord(device: DeviceInfo) {
        val item = device
        if (rxDeviceArr.indexOf(item) < 0) {
            rxDeviceArr.add(item)
            rxAdapter.notifyItemInserted(rxDeviceArr.size)
        }
    }

    /**
     * Looks the device up with equals, removes it and announces the removal at its old index.
     */
    private fun removeRecord(device: DeviceInfo) {
        val item = device
        val index = rxDeviceArr.indexOf(item)
        if (index >= 0) {
            rxDeviceArr.remove(item)
            rxAdapter.notifyItemRemoved(index)
        }
    }

    /**
     * First multiview LkCommand knows about, or the last chosen one when it knows none.
     */
    fun getSelectedMultiview(): DeviceInfo {
        val ms = LkCommand.getMultiviews()
        return if (ms.size > 0) {
            ms.get(0)
        } else {
            multiview
        }
    }


    /**
     * Releases every TX and player, stores the lock time, closes TX previews and empties the TX
     * list, which scans rebuild after resume. Sync and the UDP receiver stop.
     */
    override fun onStop() {
        Log.e("Matrix", "life onstop")
        super.onStop()
        for (info in txDeviceArr) {
            info.release()
        }
        releaseAllPlayer()

        // onResume compares against this stamp; a return within three minutes continues normally.
        setLockTime()

        stopTime = System.currentTimeMillis()
        for (txInfo in txDeviceArr) {
            deviceControl.closePreview(txInfo.mac)
        }
        // Emptying the list is what lets addTx rebuild players for TXs reported again after
        // resume.
        txDeviceArr.clear()
        txAdapter.notifyDataSetChanged()

        dbSyncUtil.stop()

        dataReceiverUdp.stop()
    }

    /**
     * Besides release(), LocaleHelper's static context is cleared so it no longer points at this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dbSyncUtil.release()
        release()
        LocaleHelper.context = null
        Log.e("Matrix", "life onDestroy")
    }


    /**
     * Detaches the multiview. It goes back to the RX tab if the multiview tab was selected, hides
     * the tab and stops all windows.
     */
    private fun removeRxPro() {
        Log.e("Matrix", "remove rx pro")
        binding.rxproView.setSender(null)
        if (binding.rxProTv.isSelected) {
            rxOrRxPro(true)
        }
        binding.rxProTv.visibility = View.INVISIBLE
        binding.rxproView.stopAll()
        binding.rxproView.spanCount = 1
        // The multiview device also leaves the RX list; isConnectWithMac is called with its MAC
        // before the list is cleared.
        if (rxMultiviewArr.size > 0) {
            Log.e("Matrix","remove rx pro "+rxMultiviewArr.get(0).name)
            MultiviewLiveData.isConnectWithMac(rxMultiviewArr.get(0).macStr)
            rxDeviceArr.remove( rxMultiviewArr.get(0))
            rxMultiviewArr.clear()
            rxAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Entry point for every reported device; it returns early before the lock prompt is settled or
     * while paused. Video walls replace their member RXs in the grid, TXs go to addTx, and matrix
     * RXs are added, regrouped or re-sorted.
     */
    private fun addDevice(it: DeviceInfo?) {
        if (lockDeviceUtil.isShowLockDialog == 0) {
            return;
        }
        if (!resumed) {
            return;
        }

        if (it == null) return
        if (it.isRxPro()) {
            binding.warnGroup.visibility = View.GONE
        }

        // Every device that gets this far goes to the lock helper, whether or not it ends up
        // listed.
        lockDeviceUtil.lock(it)

        // Type-0 devices with a positive uid are not listed on their own.
        if ((it.type == 0) && (it.uid > 0)) {
            return
        }


        // Video walls bypass the account check; everything else must be covered by the account.
        if (!(it.type == 20 || deviceControl.containsAcount(account, it))) {
            return
        }

        // When any rxList entry is non-empty, each standalone type-0 RX whose MAC is in the list
        // leaves the grid, the wall is inserted or replaced, and the list is sorted by compare0
        // then deviceId. MACs are compared through their contentToString text.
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
            // A wall whose entries are all empty is removed from the grid by uid.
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
        if (it.isTx) {
            // TXs are handled in addTx; RX paths below need featMatrix.
            addTx(it)
        } else if (it.type == 0) {

            //当是矩阵设备时，添加上接收分组

            if (it.featMatrix()) {

                // indexOf relies on DeviceInfo equality, and a hit means the RX is already listed.
                val indexOf = rxDeviceArr.indexOf(it)

                if (indexOf < 0) {
                    //查询是否已在多屏上创建
                    var iterator = rxDeviceArr.iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        var info = iterator.next()
                        // A listed entry whose removeUnrx accepts this RX takes the RX's group, is
                        // redrawn and gets the player of the matching matrix TX; the RX is not
                        // added on its own.
                        if (info.removeUnrx(it)) {
                            info.groupId = it.groupId
                            rxAdapter.notifyItemChanged(index)
                            for (info1 in txDeviceArr) {
                                if (info1.isMatrixTx() && info1.groupId == info.groupId) {
                                    info.player = getPlayer(info1.groupId)
                                    break
                                }
                            }
                            return
                        }
                        index++
                    }
                    //rx添加进列表
                    run {
                        // A new RX gets the player of the first matrix TX in its group, or none
                        // when that TX is not listed yet; txMatchRx attaches it later.
                        var info: DeviceInfo
                        var i = 0

                        while (i < txDeviceArr.size) {
                            info = txDeviceArr[i]
                            if (info.isMatrixTx() && info.groupId == it.groupId) {
                                println(
                                    "matrix: rx r:" + it + "," + it.deviceId + ", tx:" + info.groupId + ",size:" + txDeviceArr.size
                                )
                                it.player = getPlayer(info.groupId)
                                break
                            }
                            i++
                        }
                    }


                    // Sorted by compare0 then deviceId, the same order getNewIndex expects.
                    rxDeviceArr.add(it)
                    rxDeviceArr.sortWith(
                        compareBy({ it.compare0() },
                            { it.deviceId })
                    )
                    rxAdapter.notifyDataSetChanged()
                    irFragment?.addDevice(it)

                    // Visible RX groups are reported 1 s later, after the grid has laid out the
                    // new cell.
                    binding.recycler.removeCallbacks(rxScrollAction)
                    binding.recycler.postDelayed(rxScrollAction, 1000)
                } else if (rxDeviceArr[indexOf].groupId != it.groupId) {  //分组改变了
                    //是否刚设置过
                    if (System.currentTimeMillis() - rxDeviceArr[indexOf].setTime < 1000) {
                        return
                    }
                    // Group changed on the device. Audio stops for a non-video RX, and the player
                    // is rebound to the matrix TX of the new group, or left null when there is
                    // none.
                    val info: DeviceInfo = rxDeviceArr[indexOf]
                    if (!info.featVideo()) playerLiveData.stopAudio(rxDeviceArr[indexOf].groupId)
                    info.player = null
                    info.groupId = it.groupId

                    var i = 0

                    while (i < txDeviceArr.size) {
                        val info1 = txDeviceArr[i]
                        if (info1.isMatrixTx() && info1.groupId == it.groupId) {
                            info.player = getPlayer(info1.groupId)

                            break
                        }
                        i++
                    }

                    rxAdapter.notifyItemChanged(indexOf, it.groupId)

                    previewHelper.addRx(it.groupId)

                } else if (rxDeviceArr[indexOf].deviceId != it.deviceId) {
                    // Same group but a new id: the row moves to its sorted spot. The payload 1000
                    // + id makes the partial bind refresh the id and name, e.g. 1007 for id 7.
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

        // Any known device in any list hides the no-device warning.
        if (txDeviceArr.size > 0 || rxDeviceArr.size > 0 || rxproAdapter.deviceList.size > 0) {
            binding.warnGroup.visibility = View.GONE
        }

    }


    /**
     * A new TX is added to the list; matrix video TXs also get a player, a preview when
     * PreviewHelper wants their group, a preview status query and the multiview player. An already
     * listed TX gets its name, signal and IP updated, and a group change moves its player.
     */
    private fun addTx(it: DeviceInfo) {
        val indexOf = txDeviceArr.indexOf(it)
        if (indexOf < 0) {
            lastAddTime = System.currentTimeMillis()

            txDeviceArr.add(it)
            // Audio-only and non-matrix TXs get no player; buildPlayer also skips audio-only
            // devices.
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
            // TXs are sorted by compare0 then groupId, so row positions change after each insert.
            txDeviceArr.sortWith(
                compareBy(
                    { it.compare0() },
                    { it.groupId })
            )
            txAdapter.notifyDataSetChanged()

            //通知有设备连接 rx不用显示tx
            irFragment?.addDevice(it)

            // RX rows on this TX's group are redrawn so their label and player pick up the new TX.
            rxAdapter.notifyItem(it.groupId, -1)


        } else {
            // Within 1 s of a local edit (setTime) the update is dropped, so an older scan reply
            // cannot undo it.
            if (System.currentTimeMillis() - txDeviceArr[indexOf].setTime < 1000) {
                return
            }
            txDeviceArr[indexOf].name = it.name
            var p = getPlayer(txDeviceArr[indexOf].groupId)
            // state 1 is shown as no signal on the group's player.
            p?.nosignal = it.state == 1
            p?.setIp(it.ip)

            // A TX group change stops audio on the old group and moves the player to the new
            // group.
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


            // The preview is opened again on every update while PreviewHelper still wants this
            // group.
            if (it.isMatrixTx() && it.featVideo() && previewHelper.contains(it.groupId)) {
                deviceControl.openPreview(it.mac)
            }


        }



    }


    /**
     * Player for a TX group from the shared PlayerLiveData registry, or null.
     */
    private fun getPlayer(groupId: Int): PlayControll? {
        return PlayerLiveData.get().getPlayer(groupId)
    }

    /**
     * Clears PlayerLiveData's registry and detaches every TextureView created by getTextureView.
     */
    private fun releaseAllPlayer() {
        println("releaseAllPlayer ")
        PlayerLiveData.get().removeAll()
        textureViews.forEach {
            binding.playerRoot.removeView(it)
        }
        textureViews.clear()
    }

    /**
     * Builds a player for the group's TX, skipping audio-only or unknown TXs. It gets a new
     * TextureView, setRecvBuffSize(1000000), audio off and the shared UDP receiver, starts
     * playing, and is registered in PlayerLiveData.
     */
    private fun buildPlayer(groupId: Int) {
        val device = deviceControl.getTxDevice(groupId)
        if (device == null || device.onlyAudio()) {
            return
        }
        println("createPlayer groupId:$groupId")
        createTime = System.currentTimeMillis()

        // One TextureView per player; releaseAllPlayer finds them through textureViews.
        var controll = PlayControll(getTextureView(groupId))
        controll.setPlayOnPrepare(true)
        controll.setRecvBuffSize(1000000)

        controll.audioEnable(false)
        controll.dataReceiverUdp = dataReceiverUdp
        controll.play(device, true)
        controll.isShort = device.previewIsShort()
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
            // Views are 200x100 px and shifted 30 px per group modulo 20, so group 25 sits at x =
            // 30 + 5*30 = 180.
            layoutParams = ConstraintLayout.LayoutParams(200, 100)
            x = 30f + (groupId % 20) * 30f
        }

        binding.playerRoot.addView(textureView)
        textureViews.add(textureView)

        return textureView
    }

    /**
     * Finds where an RX with newId belongs: the first entry that is not type 0 or has a higher
     * deviceId. One is subtracted when that spot lies after oldIndex, because the entry is removed
     * first. Ids [1,3,5,8], moving 3 to 6: first larger is index 3, giving 2 and [1,5,6,8]. With
     * no such entry oldIndex is returned.
     */
    fun getNewIndex(oldIndex: Int, newId: Int): Int {
        for (i in rxDeviceArr.indices) {
            if (rxDeviceArr[i].type != 0 || rxDeviceArr[i].deviceId > newId) {
                return if (i > oldIndex) i - 1 else i
            }
        }
        return oldIndex
    }

    /**
     * Rebinds every RX row on the TX's group to that group's player, redraws those rows and hands
     * the TX to the multiview.
     */
    fun txMatchRx(tx: DeviceInfo) {

        rxDeviceArr.forEachIndexed { index, it1 ->
            if (it1.groupId == tx.groupId) {
                println(
                    "matrix: rx t:" + it1.deviceId + ", tx:" + tx.groupId + ",size:" + txDeviceArr.size
                )
                it1.player = getPlayer(tx.groupId)
                rxAdapter.notifyItemChanged(index)
            }
        }
        binding.rxproView.setPlayer(tx)
    }


    /**
     * Drop handler for a dragged TX, ignored while the video-wall editor is open. The drop point
     * is checked against the RX grid, the multiview and the NVR list in turn.
     */
    override fun onActionUp(motionEvent: MotionEvent, device: DeviceInfo) {
        if (videoWallFragment != null) return

        /*RX*/
        if (binding.recycler.visibility == View.VISIBLE && inArea(motionEvent, binding.recycler)) {
            val pos = getItem(motionEvent, binding.recycler)
            if (pos >= 0 && pos < rxDeviceArr.size) {
                // Only matrix RXs can be retargeted.
                if (!rxDeviceArr[pos].isMatrix()) {
                    Toast.makeText(
                        this, getString(R.string.IsNoSupport), Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                val needStopAudio = rxDeviceArr[pos].groupId
                // Dropping a TX on an RX that already shows its group changes nothing.
                if (device.groupId == needStopAudio) {
                    //已映射到该TX
                    return
                }
                // Audio on the RX's old group stops before the switch.
                if (rxDeviceArr[pos].audioIsPlay) {
                    rxDeviceArr[pos].audioIsPlay = false
                    PlayerLiveData.get().stopAudio(needStopAudio)
                    rxAdapter.notifyItem(rxDeviceArr[pos].mac)
                }
                // A non-video RX fed by a video TX has that audio stopped as well.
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
                // An audio-only TX may only drive an audio-only RX; DeviceControl switches it and
                // the player is dropped.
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
                    // Video TXs switch through the RX's own setGroupIp, and the group is added to
                    // the RX preview set.
                    rxDeviceArr[pos].setGroupIp(device.groupId)
                    previewHelper.addRx(device.groupId)
                }
                // Stamps setTime, so addDevice ignores the RX's old group in scan replies for 1 s.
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
            // Multiview windows need a multiview-capable TX with video.
            if (!device.featMultiview() || device.onlyAudio()) {
                Toast.makeText(
                    this, getString(R.string.IsNoSupport), Toast.LENGTH_SHORT
                ).show()
                return
            }
            val scaleRxView = binding.rxproView.getItemView(motionEvent)
            Log.e("rxpro", "3 setPlayer $scaleRxView ")
            // The dropped window plays the TX's existing player, and the group becomes a temporary
            // preview.
            val playControll = getPlayer(device.groupId)
            if (playControll != null) {
                scaleRxView?.setPlayer(playControll)
            }
            previewHelper.addTemp(device.groupId)
        }

        // NVR drops start a recording for a video TX not yet recorded, at most 5 at once.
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
            // The NVR list holds at most 5 TXs.
            if (nvrAdapter.getData().size >= 5) {
                Toast.makeText(this, "Max 5 TXs can be recorded at once.", Toast.LENGTH_SHORT).show()
                return
            }
            binding.progress.visibility = View.VISIBLE
            //开始录制
            val ip = getNvrIp()
            if (ip != null) {
                // Starts recording with the TX's MAC and group and LkTimeUtil.getZeroTimeMill of
                // the current time; the callback hides the spinner.
                LkCommand.startRecordeVideo(
                    ip, device.mac, "", device.groupId,
                    0, LkTimeUtil.getZeroTimeMill(System.currentTimeMillis()),
                ) { resp ->
                    binding.progress.visibility = View.GONE
                    val respData: RespModel = gson.fromJson(resp.message, RespModel::class.java)
                    // status 0 is success, and the TX joins the NVR list and the temporary
                    // previews; anything else shows the NVR's message.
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

    /**
     * Returns the adapter position of the child under the finger: first visible position plus
     * child index. With first visible 6 and the third child hit, it returns 8. The RX grid works
     * too, because GridLayoutManager extends LinearLayoutManager.
     */
    fun getItem(event: MotionEvent, recyclerView: RecyclerView): Int {
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            if (inArea(event, child)) {
                // Assumes children are ordered like adapter positions from the first visible one.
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

    /**
     * Edges count as inside. The view's window location and size give the box, which is compared
     * with the given raw coordinates.
     */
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
        if (policyFragment != null) {
            closePolicyFragment()
            return
        }
        println("finish:" + supportFragmentManager.fragments.size)
        // Same shutdown as the quit entry in settings.
        release()
        finish()
        System.exit(0)
    }

    /**
     * Resets the custom size to 5x5, removes the fragment, rebuilds the lists and shows the menu.
     * After 2 s it asks DeviceControl for the video-wall status in the background.
     */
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

    /**
     * Stops scanning, releases every TX and stops each multiview device, and clears isRun so the
     * background loops end. Then it releases the shared players and multiview links, unregisters
     * the network listener and stops the UDP receiver.
     */
    fun release() {
        deviceControl.stopScan()
        for (tx in txDeviceArr) {
            tx.release()
        }
        for (rx in rxMultiviewArr) {
            rx.stop()
        }
        // Cleared before the shared singletons are released, so the loops stop on their next
        // check.
        isRun = false
        binding.rxproView.release()
        PlayerLiveData.get().release()
        MultiviewLiveData.get().release()
        NetworkUtils.unregisterNetworkStatusChangedListener(mNetworkListener)
        dataReceiverUdp.stop()
    }

    /**
     * Row holder shared by both adapters. setAdapterView sets groupId, isAudio and isShort, and
     * the touch listener and image callback read them.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val surfaceView: ScalePlayerView
        val audio: ImageView
        var isAudio = false;
        var isShort = false
        var groupId = -1

        val etName: EditText
        val tvVersion: TextView
        val etId: EditText
        val etIp: EditText
        val infoC: View
        val control: TextView
        val kvm: TextView
        val close: View
        val save: TextView
        val dhcp: CheckBox
        val frature: TextView
        val orient: TextView
        val grid: MyCanvas
        val info: TextView
        val note: TextView

        init {
            surfaceView = itemView.findViewById(R.id.surfaceView)
            audio = itemView.findViewById(R.id.audio)

            etName = itemView.findViewById(R.id.etName)
            tvVersion = itemView.findViewById(R.id.version)
            etId = itemView.findViewById(R.id.etId)
            etIp = itemView.findViewById(R.id.etIp)
            infoC = itemView.findViewById(R.id.infoC)
            control = itemView.findViewById(R.id.control)
            kvm = itemView.findViewById(R.id.kvm)
            close = itemView.findViewById(R.id.close)
            save = itemView.findViewById(R.id.save)
            dhcp = itemView.findViewById(R.id.dhcp)
            frature = itemView.findViewById(R.id.frature)
            orient = itemView.findViewById(R.id.orient)
            grid = itemView.findViewById(R.id.grid)
            info = itemView.findViewById(R.id.info)
            note = itemView.findViewById<TextView>(R.id.note)

        }

        /**
         * Returns true for every event, so the row itself takes all of its touches.
         */
        val onTouchListener: View.OnTouchListener =
            object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    event?.let {
                        // On touch down in a video row, a screenshot of its group is requested;
                        // short-preview rows are painted black first.
                        if (it.action == MotionEvent.ACTION_DOWN) {
                            if (!isAudio) {
                                if (isShort) {
                                    surfaceView.setBackgroundColor(Color.BLACK)
                                }

                                PlayerLiveData.get().startScreenShot(groupId)
                            }
                        }
                    }

                    return true
                }
            }

        /**
         * Screenshots arrive for any group, and only those for this row's group become its
         * background; audio rows ignore them.
         */
        val callback = object : PlayControll.ImageCallback {
            override fun invoke(bp: Bitmap, groupId: Int) {
                if (isAudio) {
                    return
                }
                if (this@MyHolder.groupId == groupId) {
                    surfaceView.setBackground(BitmapDrawable(bp))
                }
            }

            override fun getType(): Int {
                return 0
            }

            // Audio rows report -1, so PlayerLiveData does not send them frames.
            override fun getGroupId(): Int {
                if (isAudio) {
                    return -1
                }
                return this@MyHolder.groupId
            }

            // Reports the short-preview flag as 1 or 0.
            override fun isShort(): Int {
                return if (isShort) {
                    1
                } else 0

            }

        }
    }

    /**
     * TX list adapter; rows come from txDeviceArr and are bound by setAdapterView.
     */
    inner class TxAdapter(val context: Context) : RecyclerView.Adapter<MyHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_playview, parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return txDeviceArr.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            setAdapterView(holder, txDeviceArr[position])
        }

        /**
         * Redraws the first TX row whose MAC matches.
         */
        fun notifyItem(mac: ByteArray) {
            for (i in txDeviceArr.indices) {
                if (Arrays.equals(txDeviceArr[i].mac, mac)) {
                    notifyItemChanged(i)
                    break
                }
            }
        }

        /**
         * Redraws the first TX row in the group, but only when it is audio-only.
         */
        fun notifyItemForId(groupId: Int) {
            for (i in txDeviceArr.indices) {
                val deviceInfo = txDeviceArr[i]
                if (deviceInfo.groupId == groupId) {
                    if (deviceInfo.onlyAudio()) {
                        notifyItemChanged(i)
                    }
                    break
                }
            }
        }
    }

     /**
      * RX grid adapter over rxDeviceArr, with a payload path for small updates.
      */
     inner class RxAdapter(val context: Context) : RecyclerView.Adapter<MyHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_playview, parent, false
                )
            )
        }

        override fun getItemCount(): Int {

            return rxDeviceArr.size
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val deviceInfo = rxDeviceArr[position]
            setAdapterView(holder, deviceInfo)
        }

        /**
         * A partial rebind runs when payloads exist: group ids from notifyItem, or 1000 + deviceId
         * from addDevice. It refreshes the video, audio or control look, the KVM state and the
         * "from TX" label, and a payload of 1000 or more also refreshes the id and name. Every
         * payload is cast to Int.
         */
        override fun onBindViewHolder(holder: MyHolder, position: Int, payloads: List<Any>) {
            Log.d("PayloadAdapter", "onBindViewHolder payload: $payloads")
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                val deviceInfo = rxDeviceArr[position]
                holder.surfaceView.groupId = deviceInfo.groupId
                if (deviceInfo.isVideoDevice() && deviceInfo.featVideo()) {
                    val id = deviceInfo.deviceId
                    val type = deviceInfo.type
                    Log.e("Matrix", "matrix: rx device $deviceInfo,id:$id,device type:$type")
                    holder.surfaceView.video = true
                } else if (deviceInfo.onlyAudio()) {
                    holder.surfaceView.video = false
                    holder.surfaceView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    holder.surfaceView.setBackgroundResource(R.mipmap.audio_04)
                    if (playerLiveData.audioIsPlay(deviceInfo.groupId)) {
                        holder.audio.setImageResource(R.mipmap.audio_stop)
                    } else {
                        holder.audio.setImageResource(R.mipmap.audio_start)
                    }
                } else {
                    holder.surfaceView.groupId = -1
                    holder.surfaceView.player = null
                    holder.surfaceView.setBackgroundColor(getColor(R.color.play_back_audio))
                    holder.surfaceView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    holder.surfaceView.setImageResource(R.mipmap.control_icon)
                }
                if (deviceInfo.featImKvm()) {
                    val odlDevice = deviceControl.getKvmStatus(deviceInfo)
                    if (odlDevice == 1) {
                        holder.kvm.setBackgroundResource(R.drawable.back_set)
                    } else {
                        holder.kvm.setBackgroundResource(R.drawable.back_kvm_unselect)
                    }
                }
                holder.note.text = getDeviceId(deviceInfo)
                for (any in payloads) {
                    // Payloads below 1000 are group ids and need no text refresh.
                    val priority = any as Int
                    if (priority >= 1000) {
                        holder.etId.setText(deviceInfo.getDeviceId2())
                        holder.info.text = getDeviceName(deviceInfo)
                    }
                }
            }
        }

        fun notifyItem(mac: ByteArray) {

            for (i in rxDeviceArr.indices) {
                if (Arrays.equals(rxDeviceArr[i].mac, mac)) {
                    notifyItemChanged(i)
                    break
                }
            }

        }

        /**
         * Copies only the orientation into the listed RX and redraws it. The work is posted to the
         * UI thread and skipped while the grid scrolls or computes its layout.
         */
        fun notifyItem(deviceInfo: DeviceInfo) {
            for (i in rxDeviceArr.indices) {
                val oldDeviceInfo = rxDeviceArr[i]
                if (Arrays.equals(oldDeviceInfo.mac, deviceInfo.mac)) {
                    // Skipping during scroll or layout avoids calling notify while RecyclerView is
                    // not idle; the row keeps its old orientation until the next bind.
                    runOnUiThread {
                        if (binding.recycler.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!binding.recycler.isComputingLayout) {
                                oldDeviceInfo.orientation = deviceInfo.orientation
                                notifyItemChanged(i)
                            }
                        }
                    }
                    break
                }
            }

        }


        /**
         * 通知更新Item的数据
         */
        fun notifyItem(txid: Int, oldId: Int) {
            // Redraws matrix RX rows, not multiview, whose group equals either id, with that group
            // as payload for a partial bind. -1 marks an unused side, so notifyItem(-1, 5) after
            // TX group 5 times out redraws only group 5.
            for (i in rxDeviceArr.indices) {
                val oldDeviceInfo = rxDeviceArr[i]
                if (!oldDeviceInfo.featMatrix()) {
                    continue
                }
                if (oldDeviceInfo.isRxPro()) {
                    continue  // RX-PRO 保持不变
                }
                // 1:找出和txId或oldId相等的数据
                if (oldDeviceInfo.groupId != txid && oldDeviceInfo.groupId != oldId) {
                    continue
                }
                notifyItemChanged(i, oldDeviceInfo.groupId)
            }
        }


        /**
         * Redraws the KVM-capable RX rows whose group's TX has the reported MAC; posted to the UI
         * thread because DeviceControl calls it.
         */
        fun notifyKvm(deviceMac: DeviceMac) {
            println("notifyKvm:$deviceMac")
            runOnUiThread {
                for (i in rxDeviceArr.indices) {

                    val oldDeviceInfo = rxDeviceArr[i]
                    if (!oldDeviceInfo.featImKvm()) {
                        continue
                    }
                    val txDevice = deviceControl.getTxDevice(oldDeviceInfo.groupId)
                    if (txDevice == null || txDevice.deviceMac != deviceMac) {
                        continue
                    }
                    notifyItemChanged(i, oldDeviceInfo.groupId)
                }
            }
        }

    }
}
