/*
 * Builds and edits one video wall: a grid of receivers (rows × columns) that show one picture
 * together. The list below the grid holds the receivers that may be used, and dragging one onto a
 * grid cell places it there and sends its new position to the device at once. The fragment keeps
 * two lists of DeviceInfo, the wall slots and the source receivers, and a receiver placed on the
 * wall is the same object in both, so a change through one list shows in the other. Setup runs in
 * a fixed order in onCreateView: find the wall, read the display size, collect receivers, build
 * the views, then fill the slots. Save, delete and cancel each send their settings through
 * DeviceControl and then close the wall screen through MatrixActivity.
 */
package com.valvano.matrix.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.imms.databinding.FragmentAddVideoWall3Binding
import com.valvano.matrix.MatrixActivity
import com.valvano.matrix.ui.GridLayoutManagerNoScroll
import com.valvano.matrix.ui.OnItemTouch
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.PlayControll

import java.util.Random

class VideoWallFragment2 : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var binding: FragmentAddVideoWall3Binding
    lateinit var adaper: MyAdapter
    lateinit var rxAdapter: RxAdapter2
    var deviceVideoWall = DeviceInfo()
    /**
     * Wall slots, read in row-major order. Only the first raw * column entries are shown or saved.
     * A placeholder with groupId -1 marks an empty slot, and setSaveEnable and the grid binding
     * test for it. 36 slots cover the largest preset, 4×4.
     */
    var rxListVideoWall = MutableList(6 * 6) {
        DeviceInfo().apply {
            groupId = -1
        }
    }

    /**
     * Defaults only. onCreateView replaces both from the real display size before any item is laid
     * out.
     */
    var windowHeight = 1080
    var wallWidth = 1080

    /**
     * Copies of every receiver that can join a wall, filled once by initData. Every rebuild of the
     * lists starts from this snapshot.
     */
    var allRx = mutableListOf<DeviceInfo>()
    /**
     * MAC strings of receivers that already have a uid of another wall. resetVideoWall leaves them
     * out of the source list.
     */
    var usedRxArr = mutableSetOf<String>()

    /**
     * Set to 0 when the wall is saved.
     */
    var previewStatus = 1

    /**
     * Uid of the wall being edited, parsed from param1. -1 means a new wall, and it also makes
     * resetVideoWall flatten every receiver to 1×1.
     */
    var mUid = -1

    //当前接受的rx列表
    var rxListSource = arrayListOf<DeviceInfo>()

    //主要用来判断视频墙配置
    var selectGroup = mutableListOf<View>()
    /**
     * Drag image supplied by the activity and shared by both item-touch listeners.
     */
    lateinit var moveIv: ImageView

    /**
     * Posted with a 500 ms delay from onCreateView and after each scroll stops, so rxScroll runs
     * once the list is at rest.
     */
    val scrollAction = Runnable {
        rxScroll()
    }

    var visibleHelper: PreviewHelper? = null

    /**
     * Replaced with the display density in onCreateView. The item text size in MyAdapter divides
     * by it.
     */
    var density = 2.5f
    /**
     * Reads the arguments written by newInstance. Only param1 is used later, as the wall uid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // An empty or missing param1 leaves mUid at -1, which means a new wall.
        if (param1?.isNotEmpty() == true) {
            mUid = param1!!.toInt()
        }
        binding = FragmentAddVideoWall3Binding.inflate(inflater)
        density = requireActivity().resources.displayMetrics.density
        // A new wall starts as 2×2. A wall found below replaces the whole object, and its size
        // with it.
        deviceVideoWall.column = 2
        deviceVideoWall.raw = 2

        // Looks up an existing wall by uid. If nothing matches, the 2×2 default stays.
        if (mUid != -1) {
            val videoWall =
                DeviceControl.get().videowallList.firstOrNull { mUid.toLong() == it.uid }
            videoWall?.let {
                deviceVideoWall = it
            }
        }
        val act = activity as MatrixActivity
        // Tells the activity which preset is active: 2×2 → 0, 3×3 → 1, 4×4 → 2. Any other size is
        // 3 and is passed on to the activity's own fields.
        if (deviceVideoWall.column == 2 && deviceVideoWall.raw == 2) {
            act.videoWallSelect(0)
        } else if (deviceVideoWall.column == 3 && deviceVideoWall.raw == 3) {
            act.videoWallSelect(1)
        } else if (deviceVideoWall.column == 4 && deviceVideoWall.raw == 4) {
            act.videoWallSelect(2)
        } else {
            act.videoWallSelect(3)
            act.videoWallCloum = deviceVideoWall.raw
            act.videoWallRaw = deviceVideoWall.column
        }
        moveIv = act.getMoveIv()
        // Uses the real display size, which may differ from the app window. windowHeight sizes the
        // grid cells. wallWidth caps the text size, for example a width of 1920 gives (1920 × 0.7
        // × 0.69).toInt() = 927.
        requireContext().let { context ->
            val wm = ContextCompat.getSystemService(context, WindowManager::class.java)
            val point = Point()
            wm?.defaultDisplay?.getRealSize(point)
            windowHeight = point.y
            wallWidth = (point.x * 0.7 * 0.69).toInt()
        }
        // Order matters. initData fills allRx, initView creates both adapters, and only then can
        // resetRxlistVideoWall place the saved receivers and refresh the lists.
        initData()
        initView()
        resetRxlistVideoWall(mUid)
        binding.descrip.text = requireContext().getString(R.string.videoWallTips)
        // Before the first layout, findFirstVisibleItemPosition returns -1 and rxScroll does
        // nothing. The delay lets the list lay out first.
        binding.recycler.postDelayed(scrollAction, 500)
        return binding.root
    }

    private fun initView() {
        println("rxList size:" + DeviceControl.get().rxList.size)
        println("rxListSource size:" + rxListSource.size)
        adaper = MyAdapter()
        // Temporary manager. setLayoutManager replaces it with GridLayoutManagerNoScroll during
        // setMaxCloumRaw.
        binding.recycler.layoutManager = GridLayoutManager(requireContext(), deviceVideoWall.column)
        binding.recycler.adapter = adaper
        selectGroup.add(binding.type11)
        selectGroup.add(binding.type22)
        selectGroup.add(binding.type33)
        selectGroup.add(binding.type14)
        // Each preset button at index i sets a square wall of (i + 1) × (i + 1), so index 3 gives
        // 4×4. A click also selects that button and clears the others.
        selectGroup.forEachIndexed { index, view ->
            view.setOnClickListener {
                setMaxCloumRaw(index + 1, index + 1)
                for (i in 0 until 4) {
                    selectGroup[i].isSelected = index == i
                }
            }
        }
        // Highlights the preset that matches the current column count. A column count above 4
        // highlights none.
        for (i in 0 until 4) {
            selectGroup[i].isSelected = deviceVideoWall.column - 1 == i
        }
        binding.save.setOnClickListener {
            // Keeps only the low byte of an existing wall uid. For example, "260" becomes toByte
            // 4, so 4. "200" becomes -56, and masking with 0xff gives back 200.
            val deviceid = if (param1?.isNotEmpty() == true) {
                param1!!.toInt().toByte().toInt() and 0xff
            } else -1
            previewStatus = 0
            // Zeroes every source receiver first, then stamps the wall slots with the new uid.
            // Receivers on the wall are the same objects, so only they keep a uid.
            rxListSource.forEach {
                it.uid = 0
            }
            // A new wall takes the highest low byte among nonzero receiver uids plus one. For
            // example, uids with low bytes 1 and 3 give 4. If no receiver has a uid, the result is
            // 1.
            val uid = if (deviceid == -1) {
                var max = 0L
                allRx.forEach {
                    if (it.uid != 0L) {
                        val low = it.uid and 0xff
                        if (low >= max) max = low
                    }
                }
                max.toInt() + 1
            } else deviceid
            // Random bits go above the low byte, so the low byte still carries the id. For
            // example, id 4 with random 7 gives 7 shl 8 + 4 = 1796.
            val random = Random().nextInt(1000000) shl 8
            val theUid = uid + random
            println("video wall save uid:$theUid,random:$random")
            rxListVideoWall.forEach {
                it.uid = theUid.toLong()
            }
            // save() sends each placed receiver's geometry with status 0. After that, the wall's
            // MAC list is rebuilt in slot order and each MAC is registered with addVideoWall.
            save()
            deviceVideoWall.rxList = ArrayList()
            DeviceControl.get().let { control ->
                deviceVideoWall.feature = 3
                repeat(deviceVideoWall.raw * deviceVideoWall.column) {
                    deviceVideoWall.rxList?.add(rxListVideoWall[it].mac)
                    control.addVideoWall(rxListVideoWall[it].mac)
                }
            }
            (activity as MatrixActivity).closeVideoWall()
        }
        // Starts disabled. setSaveEnable turns it on only once every slot is filled.
        binding.save.isEnabled = false
        binding.cancel.setOnClickListener {
            close()
            (activity as MatrixActivity).closeVideoWall()
        }
        // Shown only when editing an existing wall. Every grouped source receiver is returned to
        // 1×1 with orientation 0 before the wall itself is deleted and the status is requested
        // again.
        if (param1?.isNotEmpty() == true) {
            binding.delete.visibility = View.VISIBLE
            binding.delete.setOnClickListener {
                DeviceControl.get().let { control ->
                    rxListSource.forEach {
                        if (it.groupId >= 0) {
                            it.uid = 0
                            it.setColumRaw(0, 1, 1)
                            it.orientation = 0
                            control.setVideoWall(it, it.maxRaw, it.maxColumn, 0)
                        }
                    }
                    control.deleteVideoWall(mUid.toLong())
                    control.getVideoWallStatus()
                    (activity as MatrixActivity).closeVideoWall()
                }
            }
        }
        binding.rxRecycler.layoutManager = LinearLayoutManager(requireContext())
        rxAdapter = RxAdapter2()
        binding.rxRecycler.adapter = rxAdapter
        // Each time scrolling stops, the pending preview update is replaced, so only the last idle
        // state triggers rxScroll.
        binding.rxRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.recycler.removeCallbacks(scrollAction)
                    binding.recycler.postDelayed(scrollAction, 500)
                }
            }
        })

        // Dropping a source receiver on a grid cell places it there. A drop outside the grid does
        // nothing. The source row is redrawn because its checkbox depends on the new wall size.
        binding.rxRecycler.addOnItemTouchListener(
            OnItemTouch(
                binding.rxRecycler, moveIv,
                rxListSource
            ) { event, adapterPosition ->
                println("OnItemTouch ${event.x},${event.y},$adapterPosition")
                //add to item to binding.adapter
                val pos = getItem(event, binding.recycler)
                if (pos >= 0) {
                    val item = rxListSource[adapterPosition]
                    addToVideoWall(item, pos)
                    rxAdapter.notifyItemChanged(adapterPosition)
                }
            })
        (activity as MatrixActivity).let {
            // An even orientation (0 or 180) puts the activity in landscape, and an odd one in
            // portrait.
            if (deviceVideoWall.orientation % 2 == 0) it.land() else it.port()
        }
        // Needs rxAdapter, created above. Because the size is unchanged, nothing is detached here.
        // The call rebuilds the lists with uid -1 and sets the grid and maxSize.
        setMaxCloumRaw(deviceVideoWall.column, deviceVideoWall.raw)

        // Dragging a filled wall cell. Dropped on another cell, it moves there. Dropped outside
        // the grid, the receiver is reset to 1×1 and its slot becomes an empty placeholder.
        binding.recycler.addOnItemTouchListener(
            OnItemTouch(
                binding.recycler,
                moveIv,
                rxListVideoWall
            ) { event, adapterPosition ->
                println("OnItemTouch ${event.x},${event.y},$adapterPosition")
                //add to item to binding.adapter
                val videoWallPosition = getItem(event, binding.recycler)
                if (videoWallPosition >= 0) {
                    addToVideoWall(rxListVideoWall[adapterPosition], videoWallPosition)
                    rxAdapter.notifyRemove(rxListVideoWall[adapterPosition])
                } else {
                    resetDevice(rxListVideoWall[adapterPosition])
                    rxAdapter.notifyRemove(rxListVideoWall[adapterPosition])
                    rxListVideoWall[adapterPosition] = DeviceInfo().apply {
                        groupId = -1
                    }
                    adaper.notifyItemChanged(adapterPosition)
                    setSaveEnable()
                }
            }.apply {
                moveXMin = 0
            })
    }

    /**
     * Returns a receiver to a single-screen layout with no wall uid, only in memory. The caller
     * decides whether to send it.
     */
    private fun resetDevice(deviceInfo: DeviceInfo) {
        deviceInfo.maxRaw = 1
        deviceInfo.maxColumn = 1
        deviceInfo.raw = 1
        deviceInfo.column = 1
        deviceInfo.uid = 0
        deviceInfo.orientation = 0
    }

    /**
     * Collects the groupIds of the visible source rows and gives them to visibleHelper, if one is
     * set. The guard skips the call while no rows are laid out or the range is out of date.
     */
    private fun rxScroll() {
        val layoutManager = binding.rxRecycler.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val devices = mutableSetOf<Int>()
        if (first >= 0 && last < rxListSource.size && first <= last)
            for (i in first..last) {
                devices.add(rxListSource[i].groupId)
            }
        visibleHelper?.setTempDevices(devices)
    }

    /**
     * Rebuilds both lists. The grid refresh is skipped until initView has created the adapter.
     */
    fun resetRxlistVideoWall(uid: Int) {
        resetVideoWall(uid)
        if (!this::adaper.isInitialized) return
        setLayoutManager()
        rxAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps receivers whose crc matches LkConfig.crc, whose type is 0 and which report video,
     * matrix and video-wall support. Each one is stored as a copy.
     */
    private fun initData() {
        DeviceControl.get().deviceMap.values.forEach {
            val deviceInfo = it
            if (deviceInfo.crc == LkConfig.crc
                && deviceInfo.type == 0 && deviceInfo.featVideo()
                && deviceInfo.isMatrix() && deviceInfo.featVideoWall()
            ) {
                allRx.add(deviceInfo.copy())
                // A uid that is set and belongs to another wall marks the receiver as taken.
                if (deviceInfo.uid > 0 && deviceInfo.uid != mUid.toLong()) {
                    usedRxArr.add(deviceInfo.mac.contentToString())
                }
            }
        }
        // The comparator is applied only when there is more than one entry.
        if (allRx.size > 1) {
            allRx.sortWith(VideoWall2DeviceIdOrder<DeviceInfo>())
        }
    }

    /**
     * Clears every slot and the source list, then works through allRx in order. When uid ≥ 0, a
     * receiver whose MAC is in the wall's rxList goes into that slot. It gets that slot's
     * geometry, is sent with status 1 and is marked checked.
     */
    private fun resetVideoWall(uid: Int) {
        repeat(rxListVideoWall.size) {
            rxListVideoWall[it] = DeviceInfo().apply {
                groupId = -1
            }
            PlayerLiveData.get().clearScreenShots()
        }
        rxListSource.clear()
        allRx.forEach {
            val copy = it.copy()
            // The slot index is the position of the matching MAC in deviceVideoWall.rxList, so the
            // saved order is restored as it was.
            if (uid >= 0) {
                deviceVideoWall.rxList?.let { ls ->
                    for ((index, arr) in ls.withIndex()) {
                        if (it.mac.contentEquals(arr)) {
                            rxListVideoWall[index] = copy
                            println("device info reset,name:${it.name},deviceId:${it.deviceId},raw:${it.raw},colum:${it.column}")
                            copy.setColumRaw(
                                index,
                                deviceVideoWall.raw,
                                deviceVideoWall.column
                            )
                            setPreview(copy, 1)
                            rxAdapter.addCheckRx(it.macStr)
                            break
                        }
                    }
                }
            }
            // The same copy that may sit in a slot is added to the source list, so both lists
            // share the object.
            if (!usedRxArr.contains(it.macStr)) {
                // With uid -1, the copy is shown as not grouped, so the rx list hides its
                // checkbox.
                if (uid == -1) {
                    copy.maxRaw = 1
                    copy.maxColumn = 1
                }
                rxListSource.add(copy)
            }
        }
    }

    /**
     * Sends every receiver in allRx its stored maxRaw and maxColumn with status 0. These are the
     * values copied when initData ran.
     */
    fun close() {
        //恢复显示并全屏
        val control = DeviceControl.get()
        allRx.forEach { device ->
            control.setVideoWall(
                device,
                device.maxRaw, device.maxColumn, 0
            )
        }
    }

    /**
     * Converts a slot index to a 1-based column and row. For example, slot 5 in a 3-column wall
     * gives column 5 % 3 + 1 = 3 and row 5 / 3 + 1 = 2. A negative index means 1×1.
     */
    private fun setDevicePosition(position: Int, deviceInfo: DeviceInfo) {
        if (position < 0) {
            deviceInfo.column = 1
            deviceInfo.raw = 1
            deviceInfo.maxColumn = 1
            deviceInfo.maxRaw = 1
        } else {
            deviceInfo.column = position % deviceVideoWall.column + 1
            deviceInfo.raw = position / deviceVideoWall.column + 1
            deviceInfo.maxColumn = deviceVideoWall.column
            deviceInfo.maxRaw = deviceVideoWall.raw
        }
        // Status 1 is sent for a placed slot, and 0 for a receiver taken off the wall.
        val center = if (position < 0) 0 else 1
        DeviceControl.get()
            .setVideoWall(
                deviceInfo,
                deviceInfo.maxRaw, deviceInfo.maxColumn, center
            )
    }

    /**
     * 过滤Rx
     */
    private fun filterRx(deviceInfo: DeviceInfo): Boolean {
        // The same test as initData without featVideoWall.
        return deviceInfo.crc == LkConfig.crc
                && deviceInfo.type == 0
                && deviceInfo.featVideo()
                && deviceInfo.isMatrix()
    }

    var isResume = false

    /**
     * Skips the first resume, because the adapters are fresh then. Later resumes redraw both
     * lists.
     */
    override fun onResume() {
        super.onResume()
        if (isResume) {
            adaper.notifyDataSetChanged()
            rxAdapter.notifyDataSetChanged()
        }
        isResume = true
    }

    /**
     * Goes up by one for each placement. It goes back down when the receiver came from another
     * slot.
     */
    var size = 0

    /**
     * Rebuilds the lists as a new wall, then applies the new size. When the wall shrinks, for
     * example from 3×3 (9) to 2×2 (4), the checked set is cleared and each source receiver is
     * detached with setPreview status 0.
     */
    fun setMaxCloumRaw(colum: Int, raw: Int) {
        resetRxlistVideoWall(-1)
        if ((deviceVideoWall.column * deviceVideoWall.raw) > (colum * raw)) {
            rxAdapter.checkSet.clear()
            rxListSource.forEach {
                it.setColumRaw(0, 1, 1)
                setPreview(it, 0)
            }
        }
        deviceVideoWall.column = colum
        deviceVideoWall.raw = raw
        setLayoutManager()
        rxAdapter.maxSize = colum * raw
        rxAdapter.notifyDataSetChanged()
        adaper.notifyDataSetChanged()
        setSaveEnable()
    }

    /**
     * Both arrays are indexed by orientation 0–3, so the value must be reduced mod 4 before use.
     */
    val orientation = arrayOf("0°", "90°", "180°", "270°")
    val orientationIcon = arrayOf(
        R.mipmap.orien0,
        R.mipmap.orien90,
        R.mipmap.orien180,
        R.mipmap.orien270
    )

    /**
     * Switches the wall and every slot, placeholders included, through changeLandPort. The
     * activity then follows the wall's parity, and each slot is sent again with status 1.
     */
    fun changeOrient() {
        val activity = activity as MatrixActivity
        deviceVideoWall.changeLandPort()
        if (deviceVideoWall.orientation % 2 == 0) {
            activity.land()
        } else {
            activity.port()
        }
        rxListVideoWall.forEach {
            it.changeLandPort()
            setPreview(it, 1)
        }
        adaper.notifyDataSetChanged()
    }

    /**
     * Status 0 empties the slot that holds this receiver's MAC, resets it to 1×1 and sends status
     * 0. Any other status sends the receiver's current maxRaw and maxColumn unchanged. Both paths
     * re-check the save button.
     */
    fun setPreview(deviceInfo: DeviceInfo, status: Int) {
        if (status == 0) {
            val size = deviceVideoWall.raw * deviceVideoWall.column
            for (i in 0 until size) {
                if (rxListVideoWall[i].macStr == deviceInfo.macStr) {
                    rxListVideoWall[i] = DeviceInfo().apply {
                        groupId = -1
                    }
                    adaper.notifyItemChanged(i)
                    break
                }
            }
            deviceInfo.setColumRaw(0, 1, 1)
        }
        DeviceControl.get().setVideoWall(
            deviceInfo, deviceInfo.maxRaw, deviceInfo.maxColumn, status
        )
        setSaveEnable()
    }

    /**
     * The column count comes from deviceVideoWall, so this must run after the size changes.
     */
    private fun setLayoutManager() {
        val layoutManager =
            GridLayoutManagerNoScroll(requireContext(), deviceVideoWall.column)
        binding.recycler.layoutManager = layoutManager
        adaper.notifyDataSetChanged()
    }

    /**
     * Sends every grouped receiver in both lists with status 0. A receiver in both lists is sent
     * twice.
     */
    private fun save() {
        val control = DeviceControl.get()
        rxListVideoWall.forEach {
            if (it.groupId >= 0) {
                control.setVideoWall(
                    it, it.maxRaw,
                    it.maxColumn, 0
                )
                println("device info save video wall 1,name:${it.name},deviceId:${it.deviceId},raw:${it.raw},colum:${it.column},orien:${it.orientation}")
            }
        }
        rxListSource.forEach {
            if (it.groupId >= 0) {
                control.setVideoWall(
                    it, it.maxRaw,
                    it.maxColumn, 0
                )
                println("device info save 2,name:${it.name},deviceId:${it.deviceId},raw:${it.raw},colum:${it.column}")
            }
        }
    }

    /**
     * Returns the index, among the currently attached children, of the child under the touch
     * point, or -1 if the point is outside all of them.
     */
    fun getItem(event: MotionEvent, recyclerView: RecyclerView): Int {
        //找到接收view的位置
        val rc = recyclerView
        for (i in 0 until rc.childCount) {
            val childV = rc.getChildAt(i)
            if (inArea(event, childV)) {
                val manager = rc.layoutManager as LinearLayoutManager
                val adpterPosition = i
                return adpterPosition
            }
        }
        return -1
    }

    private fun inArea(motionEvent: MotionEvent, v: View): Boolean {
        return inArea(motionEvent.rawX, motionEvent.rawY, v)
    }

    /**
     * Edges count as inside. The raw event coordinates are compared with the view's position in
     * the window.
     */
    private fun inArea(x0: Float, y0: Float, v: View): Boolean {
        val location = IntArray(2)
        v.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        return !(x0 < x
                || x0 > x + v.width
                || y0 < y
                || y0 > y + v.height)
    }

    /**
     * Pads to two digits, so 7 becomes "07" and 12 stays "12".
     */
    private fun getDeviceId(deviceInfo: DeviceInfo) = if (deviceInfo.deviceId < 10) {
        "0${deviceInfo.deviceId}"
    } else {
        deviceInfo.deviceId.toString()
    }

    /**
     * Placing the receiver already in the target slot does nothing. Otherwise the occupant is
     * reset and its source row redrawn, any other slot holding this MAC is emptied, and the
     * receiver is placed and sent with status 1.
     */
    private fun addToVideoWall(deviceInfo1: DeviceInfo, videoWallPosition: Int) {
        if (deviceInfo1.mac.contentEquals(rxListVideoWall[videoWallPosition].mac)) return
        deviceInfo1.setColumRaw(videoWallPosition, deviceVideoWall.raw, deviceVideoWall.column)
        // Only the parity is aligned. For example, a wall at 3 and a receiver at 2 give 2 % 2 = 0
        // ≠ 1, so the receiver's orientation becomes 1.
        if (deviceInfo1.orientation % 2 != deviceVideoWall.orientation % 2) {
            deviceInfo1.orientation = deviceVideoWall.orientation % 2
        }
        // The occupant object may also be in the source list, so resetting it there also clears
        // its grouped look.
        resetDevice(rxListVideoWall[videoWallPosition])
        rxAdapter.notifyRemove(rxListVideoWall[videoWallPosition])
        size++
        // 设备已在墙上其他位置时，先清空原位置
        for (i in 0 until rxListVideoWall.size) {
            if (rxListVideoWall[i].macStr == deviceInfo1.macStr) {
                rxListVideoWall[i] = DeviceInfo().apply {
                    groupId = -1
                }
                size--
                adaper.notifyItemChanged(i)
                break
            }
        }
        // The receiver is stored by reference. Later edits made through either list act on this
        // same object.
        rxListVideoWall[videoWallPosition] = deviceInfo1
        adaper.notifyItemChanged(videoWallPosition)
        setPreview(deviceInfo1, 1)
        setSaveEnable()
    }

    /**
     * Same steps as addToVideoWall, except the occupant only has its max size set to 1×1. Its uid,
     * position and orientation stay as they were.
     */
    private fun moveVideoWall(deviceInfo1: DeviceInfo, videoWallPosition: Int) {
        if (deviceInfo1.mac.contentEquals(rxListVideoWall[videoWallPosition].mac)) return
        deviceInfo1.setColumRaw(videoWallPosition, deviceVideoWall.raw, deviceVideoWall.column)
        if (deviceInfo1.orientation % 2 != deviceVideoWall.orientation % 2) {
            deviceInfo1.orientation = deviceVideoWall.orientation % 2
        }
        rxListVideoWall[videoWallPosition].maxColumn = 1
        rxListVideoWall[videoWallPosition].maxRaw = 1
        rxAdapter.notifyRemove(rxListVideoWall[videoWallPosition])
        size++
        for (i in 0 until rxListVideoWall.size) {
            if (rxListVideoWall[i].macStr == deviceInfo1.macStr) {
                rxListVideoWall[i] = DeviceInfo().apply {
                    groupId = -1
                }
                size--
                adaper.notifyItemChanged(i)
                break
            }
        }
        rxListVideoWall[videoWallPosition] = deviceInfo1
        adaper.notifyItemChanged(videoWallPosition)
        setPreview(deviceInfo1, 1)
        setSaveEnable()
    }

    // 视频墙每个位置都有设备时才允许保存
    fun setSaveEnable() {
        // Counts only the active raw * column slots. For example, in a 3×3 wall with slot 4 still
        // a placeholder, the button stays disabled.
        val count = deviceVideoWall.raw * deviceVideoWall.column
        var enable = true
        for (i in 0 until count) {
            if (rxListVideoWall[i].groupId == -1) {
                enable = false
                break
            }
        }
        binding.save.isEnabled = enable
    }

    /**
     * Grid of wall slots. getItemCount follows the current size, so notifyDataSetChanged is needed
     * after each change of rows or columns.
     */
    inner class MyAdapter() :
        RecyclerView.Adapter<MyHoder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoder {
            val inflate =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_video_wall, parent, false)
            // Cell height splits a fixed part of the display height by the row count. For example,
            // 1080 × 0.8 × 0.6 / 2 rows = 259.
            inflate.layoutParams.height = (windowHeight * 0.8 * 0.6 / deviceVideoWall.raw).toInt()
            return MyHoder(inflate)
        }

        override fun getItemCount(): Int {
            println("video wall raw:${deviceVideoWall.raw},colum:${deviceVideoWall.column}")
            return (deviceVideoWall.raw * deviceVideoWall.column)
        }

        override fun onBindViewHolder(holder: MyHoder, position: Int) {
            //设置名字字体大小
            val height = (windowHeight * 0.8 * 0.6 / deviceVideoWall.raw).toInt()
            holder.itemView.layoutParams.height = height
            // One column counts as two, so a single wide cell does not get oversized text.
            val ddd = if (deviceVideoWall.column == 1) 2 else deviceVideoWall.column
            // The smaller of two limits is used. For example, height 259, density 2.5 and 2 rows
            // give 25.9. Width 927 with 2 columns gives 927 / (2 × 2.5 × 18) = 10.3, so the text
            // is 10.3.
            val textSP = (height.toFloat() / (density * 2 * deviceVideoWall.raw))
                .coerceAtMost(wallWidth.toFloat() / (ddd * density * 18))
            holder.selectRx.visibility = View.INVISIBLE
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSP)
            holder.reverse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSP)
            val deviceInfo1 = rxListVideoWall[position]
            // The tag holds the slot's groupId, and the screenshot callback only draws frames
            // whose tag matches it.
            holder.surface.tag = deviceInfo1.groupId

            if (deviceInfo1.groupId == -1) {
                holder.surface.setBackgroundColor(Color.BLACK)
                holder.name.text = ""
                holder.reverseLL.visibility = View.GONE
            } else {
                holder.name.text =
                    "RX ID : ${getDeviceId(deviceInfo1)} (${deviceInfo1.name})"
                // Stored back reduced mod 4, so it stays within the label and icon arrays.
                deviceInfo1.orientation = deviceInfo1.orientation % 4
                // When orientationI is 2, the state is shown only by the background: one drawable
                // for 0–1 and another for 2–3.
                if (LkConfig.orientationI == 2) {
                    if (deviceInfo1.orientation < 2)
                        holder.reverseLL.setBackgroundResource(R.drawable.back_wihte_4)
                    else holder.reverseLL.setBackgroundResource(R.drawable.back_blue_33)
                } else {
                    holder.reverse.text =
                        orientation[deviceInfo1.orientation]
                    holder.reverse1.setImageResource(orientationIcon[deviceInfo1.orientation])
                }
                holder.reverseLL.visibility = View.VISIBLE
                holder.iv.visibility = View.VISIBLE
            }

            holder.iv.visibility = View.INVISIBLE
            // Turns the receiver, recomputes its geometry from the holder's current position, and
            // sends it at once with the wall size and status 1.
            holder.reverseLL.setOnClickListener {
                //角度修改直接发送接口
                deviceInfo1.changeOrientation()
                val ori = deviceInfo1.orientation % 4
                if (LkConfig.orientationI == 2) {
                    if (deviceInfo1.orientation < 2)
                        holder.reverseLL.setBackgroundResource(R.drawable.back_wihte_4)
                    else holder.reverseLL.setBackgroundResource(R.drawable.back_blue_33)
                } else {
                    holder.reverse.text = orientation[deviceInfo1.orientation]
                    holder.reverse1.setImageResource(orientationIcon[deviceInfo1.orientation])
                }
                deviceInfo1.setColumRaw(
                    holder.layoutPosition,
                    deviceVideoWall.raw, deviceVideoWall.column
                )
                DeviceControl.get().setVideoWall(
                    deviceInfo1,
                    deviceVideoWall.raw,
                    deviceVideoWall.column, 1
                )
            }
            // Registers this cell's callback so it receives screenshots from PlayerLiveData.
            PlayerLiveData.get().addScreenShot(holder.callback)
        }
    }

    /**
     * Shared by both adapters. The wall grid uses callback, and the rx list uses callback2.
     */
    inner class MyHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.name)
        val selectRx = itemView.findViewById<TextView>(R.id.selectRx)
        val reverse = itemView.findViewById<TextView>(R.id.reverse)
        val reverseLL = itemView.findViewById<ConstraintLayout>(R.id.reverseLL)
        val reverse1 = itemView.findViewById<ImageView>(R.id.reverse1)
        val surface = itemView.findViewById<ImageView>(R.id.surface)
        val iv = itemView.findViewById<ImageView>(R.id.iv)
        val cb = itemView.findViewById<CheckBox>(R.id.cb)
        /**
         * Crops this cell's share of the frame. For example, a 1920×1080 frame on a 2×2 wall at
         * position 3 gives a 960×540 crop at (960, 540).
         */
        val callback = PlayControll.ScreenCallback { bp: Bitmap, tag: Int ->
            if (tag == (surface.tag as Int)) {
                val targetWidth = bp.width / deviceVideoWall.column
                val targetHeight = bp.height / deviceVideoWall.raw
                try {
                    val addX = position % deviceVideoWall.column
                    val addY = position / deviceVideoWall.column
                    val bitmap =
                        Bitmap.createBitmap(
                            bp,
                            addX * targetWidth,
                            addY * targetHeight,
                            targetWidth,
                            targetHeight
                        )
                    surface.background = BitmapDrawable(bitmap)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Draws the whole frame, for rows in the source list.
         */
        val callback2 = PlayControll.ScreenCallback { bp, tag ->
            if (tag == surface.tag as Int) {
                surface.background = BitmapDrawable(bp)
            }
        }
    }

    /**
     * Source list of receivers. A row's checkbox is shown, checked and not clickable, when the
     * receiver's max size is larger than 1×1.
     */
    inner class RxAdapter2() :
        RecyclerView.Adapter<MyHoder>() {
        var checkSize = 0
        var checkSet = mutableSetOf<String>()
        /**
         * Written as rows × columns by setMaxCloumRaw.
         */
        var maxSize = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoder {
            val inflate =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_video_wall_rx, parent, false)
            return MyHoder(inflate)
        }

        override fun getItemCount(): Int {
            return rxListSource.size
        }

        override fun onBindViewHolder(holder: MyHoder, position: Int) {
            val item = rxListSource[position]
            holder.name.text = "RX ID:${getDeviceId(item)}(${item.name})"
            //设置Tag
            holder.surface.tag = rxListSource[position].groupId
            holder.surface.setBackgroundResource(R.color.black)
            holder.reverse.visibility = View.GONE
            if (item.maxRaw <= 1 && item.maxColumn <= 1) {
                holder.cb.visibility = View.INVISIBLE
            } else {
                holder.cb.isChecked = true
                holder.cb.visibility = View.VISIBLE
            }
            holder.cb.isClickable = false
            PlayerLiveData.get().addScreenShot(holder.callback2)
        }

        fun addCheckRx(mac: String) {
            checkSet.add(mac)
        }

        /**
         * Placeholders are ignored. Only the first source row with a matching MAC is redrawn.
         */
        fun notifyRemove(deviceInfo: DeviceInfo) {
            if (deviceInfo.groupId < 0) return
            rxListSource.forEachIndexed { index, item ->
                if (item.mac.contentEquals(deviceInfo.mac)) {
                    notifyItemChanged(index)
                    return
                }
            }
        }
    }

    inner class RxHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.name)
    }

    /**
     * Drops the registered views and screenshot callbacks and empties the preview set, so hidden
     * cells stop getting frames.
     */
    override fun onPause() {
        super.onPause()
        PlayerLiveData.get().clearViews()
        PlayerLiveData.get().clearScreenShots()
        visibleHelper?.setTempDevices(mutableSetOf())
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            VideoWallFragment2().apply {
                // param1 is the wall uid as text, or empty for a new wall. param2 is only stored.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

}
