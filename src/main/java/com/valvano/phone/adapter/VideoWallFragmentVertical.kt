/*
 * Builds a receiver video wall on a grid of cells, fed by dragging receivers from a horizontal
 * list of matching devices. Receivers that pass initData's feature checks fill allRx, and
 * resetVideoWall copies them into rxListSource (the strip) and into the 36-slot rxListVideoWall
 * (the grid), which MyAdapter and RxAdapter draw. Each drop, move, resize or rotation updates
 * those lists and sends the receiver's layout to DeviceControl.setVideoWall with status 1, while
 * save, delete and cancel push the final layout with status 0 and close the wall through
 * MainActivity. Screenshot callbacks registered with PlayerLiveData paint each cell with its slice
 * of the receiver's picture.
 */
package com.valvano.phone.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.imms.databinding.FragmentVideoWallVerticalBinding
import com.valvano.matrix.MainActivity
import com.valvano.matrix.MatrixActivity
import com.valvano.matrix.adapter.CloumAdapter
import com.valvano.matrix.ui.GridLayoutManagerNoScroll
import com.valvano.matrix.ui.OnItemTouch
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.PlayControll

import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashSet
import java.util.Random

/**
 * Bundle key for the wall uid text passed to newInstance; the companion declares the same key.
 */
private const val ARG_PARAM1 = "param1"

/**
 * moveIv must be set through setMoveImageView before onCreateView runs, because that method hands
 * it to OnItemTouch for the drag image.
 */
class VideoWallFragmentVertical : Fragment() {
    private lateinit var binding: FragmentVideoWallVerticalBinding
    private var param1: String? = null
    /**
     * Angle labels indexed by orientation modulo 4, in the same order as orienImageIds.
     */
    val orientation = arrayOf("0°", "90°", "180°", "270°")
    /**
     * Holds the wall being edited: rows in raw, columns in column, orientation and the saved
     * rxList of receiver MACs; it starts as a new 2 by 2 wall unless an existing wall matches
     * mUid.
     */
    var deviceVideoWall = DeviceInfo()
    lateinit var adaper: MyAdapter
    lateinit var rxAdapter: RxAdapter
    /**
     * One slot per grid cell, read in row-major order for the first raw * column slots, so a grid
     * is limited to 36 cells; a slot with groupId -1 is an empty cell.
     */
    var rxListVideoWall: MutableList<DeviceInfo> =
        ArrayList<DeviceInfo>(36).apply { repeat(36) { add(DeviceInfo().apply { groupId = -1 }) } }
    /**
     * Time checked by videoWallPop to skip a reopen within 100 ms.
     */
    private var dissTime: Long = 0
    /**
     * Both sizes are replaced by the real display size in onCreateView; cell heights are worked
     * out from windowWidth.
     */
    var windowHeight = 1080
    var windowWidth = 1080
    lateinit var moveIv: ImageView
    var isResume = false
    var size = 0
    /**
     * Width budget for the cell text size, set to 0.7 * 0.69 of the display width, so 1080 px
     * gives 521.
     */
    var wallWidth = 1080
    /**
     * Copies of every receiver that passes initData's checks, sorted with
     * VerticalWallDeviceIdOrder; close() and the save uid scan read this list.
     */
    var allRx: MutableList<DeviceInfo> = ArrayList<DeviceInfo>()
    /**
     * MACs, as Arrays.toString text, of receivers whose uid is above 0 and differs from mUid;
     * resetVideoWall leaves any receiver whose macStr is in this set out of rxListSource.
     */
    var usedRxArr: MutableSet<String> = LinkedHashSet<String>()
    /**
     * Receives the groupIds of the strip items on screen from rxScroll, and an empty set from
     * onPause.
     */
    var visibleHelper: PreviewHelper? = null
    var previewStatus = 1
    /**
     * Uid of the wall being edited, parsed from param1; -1 means a new wall.
     */
    var mUid = -1
    val orienImageIds = arrayOf<Int>(
        R.mipmap.orien0,
        R.mipmap.orien90,
        R.mipmap.orien180,
        R.mipmap.orien270
    )
    /**
     * Receivers shown in the strip; a receiver on the grid is the same object in this list and in
     * rxListVideoWall, so editing one changes both.
     */
    var rxListSource = ArrayList<DeviceInfo>()
    /**
     * Size buttons in order 2x2, 3x3, 4x4 and custom; index i of the first three sets an (i + 2)
     * by (i + 2) grid.
     */
    var selectGroup: MutableList<View> = ArrayList<View>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        // A non-empty param1 must be a decimal number, or toInt throws while the view is being
        // created.
        param1?.let {
            if (it.isNotEmpty()) {
                mUid = it.toInt()
            }
        }
        binding = FragmentVideoWallVerticalBinding.inflate(inflater)

        // Real density replaces the 2.5 default before any dp size is worked out.
        density = requireActivity().resources.displayMetrics.density
        // Default 2 by 2 layout, kept only when no wall in videowallList has uid equal to mUid.
        deviceVideoWall.column = 2
        deviceVideoWall.raw = 2
        if (mUid != -1) {
            for (videoWall in DeviceControl.get().videowallList) {
                if (videoWall.uid == mUid.toLong()) {
                    deviceVideoWall = videoWall
                    break
                }
            }

        }
        // Dragging a strip item onto a grid cell puts that receiver in the cell; getItem gives the
        // cell index from the raw touch point, and -1 (dropped outside the grid) does nothing.
        binding.rxRecycler.addOnItemTouchListener(OnItemTouch(
            binding.rxRecycler,
            moveIv,
            rxListSource
        ) { moveEvent, position ->
            println("OnItemTouch " + moveEvent.x + "," + moveEvent.y + "," + position)
            var iterm: Int = getItem(moveEvent, binding.recycler)
            if (iterm >= 0) {
                addToVideoWall(rxListSource[position], iterm)
                rxAdapter.notifyItemChanged(position)
            }
        }.also { it.orientation = LinearLayoutManager.VERTICAL })
        // Uses the real display size, which includes system bars, so the grid is sized from the
        // full screen width.
        val wm = ContextCompat.getSystemService(
            requireContext(),
            WindowManager::class.java
        )
        val realPoint = Point()
        wm?.defaultDisplay?.getRealSize(realPoint)
        windowHeight = realPoint.y
        windowWidth = realPoint.x
        wallWidth = (realPoint.x * 0.7 * 0.69).toInt()

        // Order matters: initData fills allRx, initView creates both adapters and calls
        // setMaxCloumRaw, and only then can resetRxlistVideoWall(mUid) place the saved receivers,
        // because it calls rxAdapter.addCheckRx and setSaveEnable.
        initData()
        initView()
        resetRxlistVideoWall(mUid)
        binding.descrip.text = requireContext().getString(R.string.videoWallTips)
        // First report of visible strip items after 500 ms, once the strip has laid out.
        binding.recycler.postDelayed(scrollAction, 500)
        return binding.root
    }

    private fun initView() {
        System.out.println("rxList size:" + DeviceControl.get().rxList.size)
        System.out.println("rxListSource size:" + rxListSource.size)
        adaper = MyAdapter()
        // Temporary layout manager; setMaxCloumRaw below replaces it with
        // GridLayoutManagerNoScroll.
        binding.recycler.layoutManager = GridLayoutManager(
            requireContext(),
            deviceVideoWall.column
        )
        binding.recycler.adapter = adaper

        selectGroup.add(binding.type22)
        selectGroup.add(binding.type33)
        selectGroup.add(binding.type44)
        selectGroup.add(binding.typeMore)
        // Preset buttons: clicking index i sets a square grid of i + 2 and marks only that button
        // as selected.
        for (i in 0..2) {
            selectGroup[i].setOnClickListener {
                setMaxCloumRaw(i + 2, i + 2)
                for (j in 0..3) {
                    selectGroup[j].isSelected = i == j
                }
            }

        }
        selectGroup[0].isSelected = true
        binding.typeMore.setOnClickListener {
            videoWallPop()
        }
        // Save assigns a new uid to every grid receiver, sends each layout with status 0, records
        // the cell MACs on deviceVideoWall and registers them with addVideoWall.
        binding.save.setOnClickListener {
            previewStatus = 0
            var uid = -1;
            param1?.let {
                if (it.isNotEmpty()) {
                    // When editing, only the low byte of the existing uid is kept and reused.
                    uid = it.toInt() and 0xff
                }
            }
            // Receivers in the strip get uid 0 first; those on the grid are the same objects and
            // get realUid in the loop after this.
            for (info in rxListSource) {
                info.uid = 0;
            }
            // New wall: the number is one more than the largest low byte among allRx uids that are
            // not 0, for example low bytes 1 and 3 give 4.
            if (uid == -1) {
                var rxMaxUid = 0;
                for (info in allRx) {
                    if (info.uid != 0L && (info.uid and 0xff).toInt() >= rxMaxUid) {
                        rxMaxUid = (info.uid and 0xff).toInt()
                    }
                }
                uid = rxMaxUid + 1
            }
            // Random bits sit above the low byte, so realUid keeps uid in bits 0 to 7; uid 3 with
            // nextInt 5 gives 1280 + 3 = 1283, and 1283 and 0xff is 3 again.
            val random = Random().nextInt(1000000) shl 8
            val realUid: Int = uid + random
            println("video wall save uid:$realUid,random:$random")
            for (deviceInfo in rxListVideoWall) {
                deviceInfo.uid = realUid.toLong()
            }
            save()
            // rxList is rebuilt from the first raw * column cells in row-major order, the same
            // order resetVideoWall uses to put saved receivers back into their slots.
            deviceVideoWall.rxList = ArrayList()
            val control: DeviceControl = DeviceControl.get()
            deviceVideoWall.feature = 3
            val size: Int =
                deviceVideoWall.raw * deviceVideoWall.column
            for (i in 0 until size) {
                if (deviceVideoWall.rxList != null) deviceVideoWall.rxList!!.add(rxListVideoWall[i].mac)
                control.addVideoWall(rxListVideoWall[i].mac)
            }
            (activity as MainActivity).closeVideoWall()
        }
        // Save starts disabled; setSaveEnable turns it on only once every cell holds a receiver.
        binding.save.isEnabled = false
        // Cancel sends each receiver in allRx its own maxRaw and maxColumn with status 0 through
        // close() before closing the wall.
        binding.cancel.setOnClickListener {
            close()
            (activity as MainActivity).closeVideoWall()
        }
        // The delete button appears only when an existing wall uid was passed in.
        param1?.let {
            if (it.isNotEmpty()) {
                binding.delete.visibility = View.VISIBLE
                // Delete resets every strip receiver with groupId 0 or above to a single 1 by 1
                // picture with orientation 0, deletes the wall by mUid and then requests fresh
                // wall status.
                binding.delete.setOnClickListener {
                    val control: DeviceControl = DeviceControl.get()
                    for (deviceInfo in rxListSource) {
                        if (deviceInfo.groupId >= 0) {
                            deviceInfo.uid = 0
                            deviceInfo.setColumRaw(0, 1, 1)
                            deviceInfo.orientation = 0
                            control.setVideoWall(
                                deviceInfo,
                                deviceInfo.maxRaw,
                                deviceInfo.maxColumn,
                                0
                            )
                        }
                    }
                    control.deleteVideoWall(mUid.toLong())
                    control.getVideoWallStatus()
                    (activity as MainActivity).closeVideoWall()
                }
            }
        }
        binding.rxRecycler.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rxAdapter = RxAdapter()
        binding.rxRecycler.adapter = rxAdapter
        // Each time scrolling stops, any pending report is dropped and another is posted 500 ms
        // later, so only one rxScroll runs per pause.
        binding.rxRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.recycler.removeCallbacks(scrollAction)
                    binding.recycler.postDelayed(scrollAction, 500)
                }
            }
        })

        // Also empties the grid and sets rxAdapter.maxSize, so it must run after rxAdapter is
        // created.
        setMaxCloumRaw(deviceVideoWall.column, deviceVideoWall.raw)



        // Dragging a grid cell onto another cell moves its receiver there; dropping it outside the
        // grid clears the slot, resets the receiver to 1 by 1 and refreshes its strip row.
        binding.recycler.addOnItemTouchListener(
            OnItemTouch(
                binding.recycler,
                moveIv,
                rxListVideoWall
            ) { moveEvent, position ->
                println("OnItemTouch " + moveEvent.x + "," + moveEvent.y + "," + position)
                var iterm: Int = getItem(moveEvent, binding.recycler)
                if (iterm >= 0) {
                    addToVideoWall(rxListVideoWall[position], iterm)
                    rxAdapter.notifyRemove(rxListVideoWall[position])
                } else {
                    resetDevice(rxListVideoWall[position])
                    rxAdapter.notifyRemove(rxListVideoWall[position])
                    // The freed slot gets a new empty entry with groupId -1 so MyAdapter draws it
                    // black and setSaveEnable counts it as empty.
                    rxListVideoWall[position] = DeviceInfo()
                    rxListVideoWall[position].groupId = -1
                    adaper.notifyItemChanged(position)
                    setSaveEnable()
                }
            }.also { it.moveXMin = 0 })
    }

    fun setMoveImageView(imageView: ImageView) {
        this.moveIv = imageView
    }

    /**
     * Puts a receiver back to a single 1 by 1 picture with uid 0 and orientation 0, only in
     * memory; nothing is sent to the device here.
     */
    private fun resetDevice(deviceInfo: DeviceInfo) {
        deviceInfo.maxColumn = 1
        deviceInfo.maxRaw = 1
        deviceInfo.column = 1
        deviceInfo.raw = 1
        deviceInfo.uid = 0
        deviceInfo.orientation = 0
    }

    /**
     * Collects the groupIds of the strip items now on screen and passes them to visibleHelper; the
     * range is used only if it lies inside rxListSource, otherwise an empty set is passed.
     */
    private fun rxScroll() {
        var rxLayoutManager = binding.rxRecycler.layoutManager as LinearLayoutManager?
        var firstVisibleItemPosition = rxLayoutManager!!.findFirstVisibleItemPosition()
        var lastVisibleItemPosition =
            rxLayoutManager.findLastVisibleItemPosition();
        var visiblePosition = LinkedHashSet<Int>();
        if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition < rxListSource.size && firstVisibleItemPosition <= lastVisibleItemPosition) {
            while (firstVisibleItemPosition <= lastVisibleItemPosition) {
                visiblePosition.add(rxListSource[firstVisibleItemPosition].groupId)
                firstVisibleItemPosition++
            }
        }
        visibleHelper?.setTempDevices(visiblePosition)
    }

    /**
     * Posted on the grid RecyclerView and removed from it, so the scroll listener can cancel a
     * pending run.
     */
    val scrollAction: Runnable = Runnable { rxScroll() }


    /**
     * Rebuilds both lists for uid (-1 means no saved layout); before initView has created adaper
     * it stops after resetVideoWall.
     */
    fun resetRxlistVideoWall(uid: Int) {
        resetVideoWall(uid)
        if (!(::adaper.isInitialized)) {
            return
        }
        setLayoutManager()
        rxAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps receivers with a matching crc, type 0, and video, matrix and video wall features; a
     * receiver that already belongs to another wall is also marked in usedRxArr.
     */
    private fun initData() {
        for (device in DeviceControl.get().deviceMap.values) {
            if (device.crc == LkConfig.crc
                && device.type == 0
                && device.featVideo()
                && device.isMatrix()
                && device.featVideoWall()
            ) {

                allRx.add(device.copy());
                if (device.uid > 0 && device.uid != mUid.toLong()) {
                    usedRxArr.add(Arrays.toString(device.mac))
                }
            }
        }
        if (allRx.size > 1) {
            allRx.sortWith(VerticalWallDeviceIdOrder())
        }
    }


    /**
     * Empties all 36 slots, then rebuilds rxListSource from new copies of allRx; with uid of 0 or
     * above, a receiver whose MAC sits at index p of deviceVideoWall.rxList goes into slot p.
     */
    private fun resetVideoWall(uid: Int) {
        val size = rxListVideoWall.size
        for (i in 0 until size) {
            rxListVideoWall[i] = DeviceInfo().apply { groupId = -1 }
            // Runs once for each of the 36 slots, dropping every registered screenshot callback
            // before the adapters bind again.
            PlayerLiveData.get().clearScreenShots()
        }
        rxListSource.clear()
        for (mRx in allRx) {
            val rx = mRx.copy()
            if (uid >= 0 && deviceVideoWall.rxList != null) {
                var position = 0
                for (vWRx in deviceVideoWall.rxList) {
                    if (Arrays.equals(mRx.mac, vWRx as ByteArray)) {
                        rxListVideoWall[position] = rx
                        println("device info reset,name:${mRx.name},deviceId:${mRx.deviceId},raw:${mRx.raw},colum:${mRx.column}")
                        // Places the receiver at cell p of the current grid and sends it with
                        // status 1 through setPreview, so it shows as part of the wall again.
                        rx.setColumRaw(position, deviceVideoWall.raw, deviceVideoWall.column)
                        setPreview(rx, 1)
                        rxAdapter.addCheckRx(mRx.macStr)
                        break;
                    }
                    ++position
                }
            }
            // Receivers taken by another wall appear in neither the strip nor the grid.
            if (!usedRxArr.contains(mRx.macStr)) {
                // With no saved layout, maxColumn and maxRaw are set to 1, so the strip checkbox
                // is hidden for this receiver.
                if (uid == -1) {
                    rx.maxColumn = 1;
                    rx.maxRaw = 1;
                }
                rxListSource.add(rx);
            }
        }

    }

    /**
     * Sends every receiver in allRx its own stored maxRaw and maxColumn with status 0.
     */
    fun close() {
        val control: DeviceControl = DeviceControl.get()
        for (deviceInfo in allRx) {
            control.setVideoWall(deviceInfo, deviceInfo.maxRaw, deviceInfo.maxColumn, 0)
        }
    }


    /**
     * Last custom size chosen in videoWallPop, shown again the next time the dialog opens.
     */
    private var videoWallRaw: Int = 2
    private var videoWallCloum: Int = 2

    /**
     * Sets a receiver's 1-based cell from a row-major index and sends it to the device; with 3
     * columns, index 5 gives column 3 and row 2, and a negative index sends a 1 by 1 layout with
     * status 0.
     */
    private fun setDevicePosition(position: Int, newDeviceInfo: DeviceInfo) {
        if (position < 0) {
            newDeviceInfo.column = 1
            newDeviceInfo.raw = 1
            newDeviceInfo.maxColumn = 1
            newDeviceInfo.maxRaw = 1
        } else {
            newDeviceInfo.column = (position % deviceVideoWall.column) + 1
            newDeviceInfo.raw = (position / deviceVideoWall.column) + 1
            newDeviceInfo.maxColumn = deviceVideoWall.column
            newDeviceInfo.maxRaw = deviceVideoWall.raw
        }
        val control = DeviceControl.get()
        control.setVideoWall(
            newDeviceInfo,
            newDeviceInfo.maxRaw,
            newDeviceInfo.maxColumn,
            if (position < 0) 0 else 1
        )
    }

    /**
     * Same checks as initData apart from the video wall feature.
     */
    private fun filterRx(deviceInfo: DeviceInfo): Boolean {
        return deviceInfo.crc == LkConfig.crc
                && deviceInfo.type == 0
                && deviceInfo.featVideo()
                && deviceInfo.isMatrix()
    }


    /**
     * Adapter for the receiver strip, with one row for each entry in rxListSource.
     */
    inner class RxAdapter : RecyclerView.Adapter<MyHoder>() {
        var checkSize = 0;

        /**
         * MACs of receivers restored onto the grid from a saved wall; setMaxCloumRaw clears it
         * when the grid shrinks.
         */
        var checkSet: MutableSet<String> = LinkedHashSet<String>()
        /**
         * Cell count of the current grid, set by setMaxCloumRaw.
         */
        var maxSize = 2;


        fun addCheckRx(mac: String) {
            checkSet.add(mac)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoder {
            return MyHoder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_video_wall_rx_vertical, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return rxListSource.size
        }

        override fun onBindViewHolder(holder: MyHoder, position: Int) {
            val deviceInfo = rxListSource[position]
            holder.name.text =
                "RX ID:" + getDeviceId(deviceInfo) + "(" + deviceInfo.name + ")"
            holder.surface.tag = this@VideoWallFragmentVertical.rxListSource[position].groupId
            holder.surface.setBackgroundResource(R.color.black)
            holder.reverse.visibility = View.GONE;
            // A receiver with more than one row or column of its own is part of a wall, so its box
            // shows checked and cannot be tapped.
            if (deviceInfo.maxRaw > 1 || deviceInfo.maxColumn > 1
            ) {
                holder.cb.isChecked = true;
                holder.cb.visibility = View.VISIBLE
            } else {
                holder.cb.visibility = View.INVISIBLE
            }
            holder.cb.isClickable = false;
            // Registers the holder's full-frame callback; it paints only while the tag still
            // equals the bound receiver's groupId.
            PlayerLiveData.get().addScreenShot(holder.callback2)

        }

        /**
         * Refreshes the strip row of the receiver with the same MAC, so its checkbox follows the
         * grid; empty slots (groupId below 0) are skipped.
         */
        fun notifyRemove(deviceInfo: DeviceInfo) {
            if (deviceInfo.groupId < 0) {
                return
            }
            for ((position, device) in rxListSource.withIndex()) {

                if (Arrays.equals(device.mac, deviceInfo.mac)) {
                    notifyItemChanged(position)
                    break
                }
            }

        }
    }

    /**
     * Adapter for the grid, with raw * column cells backed by the first slots of rxListVideoWall.
     */
    inner class MyAdapter : RecyclerView.Adapter<MyHoder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoder {
            val view: View = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_video_wall, parent, false)
            // Starting height is 16:9 against windowWidth / column; onBindViewHolder sets it again
            // from the row count.
            view.layoutParams.height =
                (windowWidth / this@VideoWallFragmentVertical.deviceVideoWall.column * 0.5625f).toInt()
            return MyHoder(
                view
            )
        }

        override fun getItemCount(): Int {

            println("video wall raw:" + deviceVideoWall.raw + ",colum:" + deviceVideoWall.column)

            return (deviceVideoWall.raw
                    * deviceVideoWall.column)
        }

        override fun onBindViewHolder(holder: MyHoder, position: Int) {
            // windowWidth / raw is integer division, then 16:9: 1080 px and 3 rows give 360 *
            // 0.5625 = 202.5, so the cell is 202 px high.
            val haight = windowWidth / deviceVideoWall.raw * 0.5625f
            println("video wall height:$haight, $windowWidth")
            holder.itemView.layoutParams.height = haight.toInt()
            var column = deviceVideoWall.column
            // A single column is treated as two for the text size, so one wide column does not get
            // twice the text.
            if (column == 1) {
                column = 2
            }
            // Text size is limited by both the cell height and the wall width
            val sizeIndexH = haight / (density * deviceVideoWall.raw)
            val sizeIndexW = wallWidth / (density * column * 9f)
            // With 1080 px, density 2.5 and a 2 by 2 grid: height 303.75 / 5 = 60.75 and width 521
            // / 45 = 11.58, so the text is 11.58 dp.
            val sizeIndex = sizeIndexH.coerceAtMost(sizeIndexW)
            holder.selectRx.visibility = View.INVISIBLE
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeIndex)
            holder.reverse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeIndex)
            // Grid cells are in row-major order: position p is row p / column and column p %
            // column.
            val deviceInfo = rxListVideoWall[position]
            holder.surface.tag = deviceInfo.groupId
            // groupId -1 marks an empty cell: black, no name and no rotate control.
            if (deviceInfo.groupId == -1) {
                holder.surface.setBackgroundColor(Color.BLACK)
                holder.name.text = ""
                holder.reverseLL.visibility = View.GONE
            } else {
                holder.name.text = "RX ID : " + getDeviceId(
                    deviceInfo
                ) + " (" + deviceInfo.name + ")"
                // Orientation is kept in 0 to 3; 0 and 1 get the white rotate background, 2 and 3
                // the blue one.
                deviceInfo.orientation = deviceInfo.orientation % 4
                if (deviceInfo.orientation < 2) {
                    holder.reverseLL.setBackgroundResource(R.drawable.back_wihte_4)
                } else {
                    holder.reverseLL.setBackgroundResource(R.drawable.back_blue_33)
                }
                holder.reverseLL.visibility = View.VISIBLE

                holder.iv.visibility = View.VISIBLE
            }
            holder.iv.visibility = View.INVISIBLE
            // Rotating sends the receiver its new orientation, with its cell taken from the
            // holder's current layoutPosition, using status 1.
            holder.reverseLL.setOnClickListener {
                deviceInfo.changeOrientation()
                val orientation = deviceInfo.orientation % 4
                if (deviceInfo.orientation < 2) {
                    holder.reverseLL.setBackgroundResource(R.drawable.back_wihte_4)
                } else {
                    holder.reverseLL.setBackgroundResource(R.drawable.back_blue_33)
                }
                deviceInfo.setColumRaw(
                    holder.layoutPosition,
                    deviceVideoWall.raw,
                    deviceVideoWall.column
                )
                DeviceControl.get().setVideoWall(
                    deviceInfo, deviceVideoWall.raw,
                    deviceVideoWall.column, 1
                )
            }
            // Registers the cropping callback on every bind; resetVideoWall and onPause drop all
            // registrations through clearScreenShots.
            PlayerLiveData.get().addScreenShot(holder.callback)
        }
    }

    /**
     * Holder shared by both adapters; callback crops a receiver's slice of the wall for a grid
     * cell and callback2 shows the whole frame in the strip.
     */
    inner class MyHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView
        val selectRx: TextView
        val reverse: TextView
        val reverseLL: ConstraintLayout
        val reverse1: ImageView
        val surface: ImageView
        val iv: ImageView
        val cb: CheckBox

        init {
            this.name = itemView.findViewById(R.id.name)
            this.selectRx = itemView.findViewById(R.id.selectRx)
            this.reverse = itemView.findViewById(R.id.reverse)
            this.reverseLL = itemView.findViewById(R.id.reverseLL)
            this.reverse1 = itemView.findViewById(R.id.reverse1)
            this.surface = itemView.findViewById(R.id.surface)
            this.iv = itemView.findViewById(R.id.iv)
            this.cb = itemView.findViewById(R.id.cb)
        }

        val callback: PlayControll.ScreenCallback =
            PlayControll.ScreenCallback { screen: Bitmap, groupId: Int ->
                if (groupId == surface.tag as Int) {
                    // The screenshot is split evenly into column by raw slices; for 1920 by 1080
                    // in a 2 by 2 grid, position 3 takes the 960 by 540 slice starting at (960,
                    // 540).
                    val itemwidth =
                        screen.width / deviceVideoWall.column
                    val itemheight =
                        screen.height / deviceVideoWall.raw
                    // Bitmap.createBitmap throws when the slice falls outside the screenshot; the
                    // catch leaves the cell's old background.
                    try {
                        val positionX = position % deviceVideoWall.column
                        val positionY = position / deviceVideoWall.column
                        surface.background = BitmapDrawable(
                            Bitmap.createBitmap(
                                screen,
                                positionX * itemwidth,
                                positionY * itemheight, itemwidth, itemheight
                            )
                        )
                    } catch (ignored: Exception) {
                    }
                }
            }
        val callback2: PlayControll.ScreenCallback =
            PlayControll.ScreenCallback { screen: Bitmap, groupId: Int ->
                if (groupId == surface.tag as Int) {
                    surface.background = BitmapDrawable(screen)
                }
            }
    }


    /**
     * Toggles the wall between landscape and portrait: an even orientation afterwards calls land()
     * on the host, an odd one port(), and every slot is flipped and sent again with status 1.
     */
    fun changeOrient() {
        val activity: MatrixActivity = activity as MatrixActivity
        deviceVideoWall.changeLandPort()
        if (deviceVideoWall.orientation % 2 == 0) {
            activity.land()
        } else {
            activity.port()
        }
        for (deviceInfo in rxListVideoWall) {
            deviceInfo.changeLandPort()
            setPreview(deviceInfo, 1)
        }
        adaper.notifyDataSetChanged()
    }

    /**
     * Sends a receiver's layout with the given status; status 0 first removes it from the first
     * matching cell and reduces it to 1 by 1 at position 0.
     */
    fun setPreview(deviceInfo: DeviceInfo, status: Int) {
        if (status == 0) {
            for (position in 0 until deviceVideoWall.raw * deviceVideoWall.column) {
                if (rxListVideoWall[position].macStr == deviceInfo.macStr) {
                    rxListVideoWall[position] = DeviceInfo().apply { groupId = -1 }
                    adaper.notifyItemChanged(position);
                    break
                }
            }
            deviceInfo.setColumRaw(0, 1, 1)

        }
        DeviceControl.get().setVideoWall(
            deviceInfo, deviceInfo.maxRaw, deviceInfo.maxColumn,
            status
        )
        setSaveEnable()
    }


    /**
     * Changing the size always empties the grid and reloads the strip with every receiver at 1 by
     * 1; when the new grid has fewer cells, every strip receiver is also sent a 1 by 1 layout with
     * status 0.
     */
    fun setMaxCloumRaw(colum: Int, raw: Int) {
        resetRxlistVideoWall(-1)
        // Compares cell counts before deviceVideoWall takes the new size: going from 3 by 3 to 2
        // by 2 is 9 > 4, so the shrink branch runs.
        val oldDataLength: Int = deviceVideoWall.column * deviceVideoWall.raw;
        val newDataLength: Int = colum * raw;
        if (oldDataLength > newDataLength) {
            rxAdapter.checkSet.clear()
            for (device in rxListSource) {
                device.setColumRaw(0, 1, 1)
                setPreview(device, 0)
            }
        }
        deviceVideoWall.column = colum
        deviceVideoWall.raw = raw
        setLayoutManager()

        rxAdapter.maxSize = colum * raw;
        rxAdapter.notifyDataSetChanged()

        adaper.notifyDataSetChanged()
        setSaveEnable()
    }

    /**
     * A new layout manager is needed because GridLayoutManager's span count here comes only from
     * the constructor, set to the column count.
     */
    private fun setLayoutManager() {
        val dSpan = GridLayoutManagerNoScroll(
            requireContext(),
            deviceVideoWall.column
        )
        binding.recycler.layoutManager = dSpan
        adaper.notifyDataSetChanged()

    }

    /**
     * Custom size dialog: the row and column fields are filled from a dropdown list, and confirm
     * applies them through setMaxCloumRaw and marks only the custom button.
     */
    private fun videoWallPop() {
        Log.e("pop", "start show ")
        // A reopen within 100 ms of dissTime is ignored.
        if (System.currentTimeMillis() - dissTime < 100) {
            return
        }
        val inflate: View = View.inflate(requireContext(), R.layout.layout_videowall_pop, null)
        val alertDialog1 = AlertDialog.Builder(requireContext())
            .setView(inflate).create()
        val colum = inflate.findViewById<TextView>(R.id.colum)
        colum.setOnClickListener { cloumPop(colum, colum) }
        val raw = inflate.findViewById<TextView>(R.id.raw)
        raw.setOnClickListener { cloumPop(raw, raw) }
        colum.text = videoWallCloum.toString()
        raw.text = videoWallRaw.toString()
        inflate.findViewById<TextView>(R.id.confirm).setOnClickListener { view: View? ->
            val rawString = raw.text.toString()
            val cloumString = colum.text.toString()
            // An empty field shows a toast and keeps the dialog open.
            if (rawString.isEmpty() || cloumString.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.InputIsEmpty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val newRaw = rawString.toInt()
            val newColums = cloumString.toInt()
            // Values are kept so the next dialog opens with them.
            videoWallRaw = newRaw
            videoWallCloum = newColums;
            this@VideoWallFragmentVertical.setMaxCloumRaw(newColums, newRaw)
            for (i in 0..2) {
                selectGroup[i].isSelected = false
            }
            this.binding.typeMore.isSelected = true
            alertDialog1.dismiss()
        }
        inflate.findViewById<TextView>(R.id.cancel).setOnClickListener { view: View? ->
            alertDialog1.dismiss()
        }
        alertDialog1.show()
        val window = alertDialog1.window
        if (window != null) {
            val layoutParams = window.attributes
            // The dialog sits 10 dp from the right and 210 dp from the top, at 200 by 300 dp, on a
            // transparent window background.
            layoutParams.x = (10 * density).toInt()
            layoutParams.y = (210 * density).toInt()
            layoutParams.width = (200 * density).toInt()
            layoutParams.height = (300 * density).toInt()
            window.attributes = layoutParams
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.TOP or Gravity.RIGHT)
        }
    }

    /**
     * Dropdown list under anchor; picking a number writes it into view and dismisses the popup.
     */
    private fun cloumPop(view: TextView, anchor: View) {
        val popView = View.inflate(requireContext(), R.layout.layout_colum, null)
        // Width is 70 dp rounded to the nearest pixel, so 175.5 at density 2.5 becomes 176.
        val popupWindow =
            PopupWindow(popView, (70 * density + 0.5).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        val recyclerView = popView.findViewById<RecyclerView>(R.id.recycler)
        val adapter = CloumAdapter(CloumAdapter.OnItemClick { data: Int ->
            view.text = data.toString()
            popupWindow.dismiss()
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        //防其他地方触摸，消失掉
        popupWindow.isOutsideTouchable = true
        // 展示在区域下面
        popupWindow.showAsDropDown(anchor, 0, 0)
        popupWindow.setOnDismissListener { }
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreateView, which has already bound everything; later resumes
        // redraw both lists, since onPause dropped the screenshot callbacks.
        if (isResume) {
            adaper.notifyDataSetChanged()
            rxAdapter.notifyDataSetChanged()
        }
        isResume = true
    }

    /**
     * Default used until onCreateView reads the display density.
     */
    var density = 2.5f

    /**
     * Returns the index of the first child view whose window rectangle holds the raw touch point,
     * or -1 when none does; callers use that index as the grid slot.
     */
    fun getItem(event: MotionEvent, recyclerView: RecyclerView): Int {
        for (i in 0 until recyclerView.childCount) {
            val v = recyclerView.getChildAt(i)
            if (inArea(event, v)) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                return i
            }
        }
        return -1
    }

    private fun inArea(m: MotionEvent, v: View): Boolean {
        return inArea(m.rawX, m.rawY, v)
    }

    /**
     * Edges count as inside, so a point exactly on the right or bottom edge still matches.
     */
    private fun inArea(x: Float, y: Float, v: View): Boolean {
        val location = IntArray(2)
        v.getLocationInWindow(location) //控件在窗体中的位置，x=location[0];y=location[1]
        val left = location[0]
        val top = location[1]
        val right = left + v.width
        val bottom = top + v.height
        return (x >= left && x <= right) && (y >= top && y <= bottom)
    }

    /**
     * Pads ids below 10 with a leading zero: 7 becomes "07", 12 stays "12".
     */
    private fun getDeviceId(deviceInfo: DeviceInfo): String {
        return if (deviceInfo.deviceId < 10) "0" + deviceInfo.deviceId else deviceInfo.deviceId.toString()
    }


    /**
     * Puts a receiver into slot postion: the receiver already there is reset and its strip row
     * refreshed, and if the new receiver was in another cell that cell is emptied first.
     */
    private fun addToVideoWall(deviceInfo: DeviceInfo, postion: Int) {
        // Dropping a receiver on its own cell changes nothing.
        if (Arrays.equals(deviceInfo.mac, rxListVideoWall[postion].mac)) {
            return
        }
        deviceInfo.setColumRaw(postion, deviceVideoWall.raw, deviceVideoWall.column)
        // Only the landscape or portrait part follows the wall: a receiver at 2 on a wall at 1
        // becomes 1, while 3 on a wall at 1 is kept.
        if (deviceInfo.orientation % 2 != deviceVideoWall.orientation%2) {
            deviceInfo.orientation = deviceVideoWall.orientation%2
        }
        resetDevice(rxListVideoWall[postion])
        rxAdapter.notifyRemove(rxListVideoWall[postion])
        // size grows by one and drops back when the receiver only moved from another cell, so it
        // counts receivers newly added to the grid.
        size++
        val size = rxListVideoWall.size
        for (i in 0 until size) {
            if (rxListVideoWall[i].macStr == deviceInfo.macStr) {
                rxListVideoWall[i] = DeviceInfo().apply { groupId = -1 }
                this.size--
                adaper.notifyItemChanged(i)
                break
            }
        }
        rxListVideoWall[postion] = deviceInfo
        adaper.notifyItemChanged(postion)

        // Sends the receiver's new cell with status 1 and checks whether every cell is now filled.
        setPreview(deviceInfo, 1)
        setSaveEnable()

    }

    /**
     * Same steps as addToVideoWall, except the receiver already in the slot only has maxColumn and
     * maxRaw set to 1 rather than a full resetDevice.
     */
    private fun moveVideoWall(deviceInfo: DeviceInfo, postion: Int) {
        if (Arrays.equals(deviceInfo.mac, rxListVideoWall[postion].mac)) {
            return
        }
        deviceInfo.setColumRaw(postion, deviceVideoWall.raw, deviceVideoWall.column)
        if (deviceInfo.orientation % 2 != deviceVideoWall.orientation%2) {
            deviceInfo.orientation = deviceVideoWall.orientation%2
        }
        rxListVideoWall[postion].maxColumn = 1
        rxListVideoWall[postion].maxRaw = 1
        rxAdapter.notifyRemove(rxListVideoWall[postion])

        size++;
        val size = rxListVideoWall.size
        for (i in 0 until size) {
            if (rxListVideoWall[i].macStr == deviceInfo.macStr) {
                rxListVideoWall[i] = DeviceInfo().apply { groupId = -1 }
                this.size--
                adaper.notifyItemChanged(i)
                break
            }
        }
        rxListVideoWall[postion] = deviceInfo
        adaper.notifyItemChanged(postion)

        setPreview(deviceInfo, 1)
        setSaveEnable()

    }

     /**
      * Save is enabled only when none of the first raw * column slots has groupId -1, that is,
      * when every cell holds a receiver.
      */
     fun setSaveEnable() {
        val size: Int =
            deviceVideoWall.raw * deviceVideoWall.column
        var isDisable = true
        for (i in 0 until size) {
            if (rxListVideoWall[i].groupId == -1) {
                isDisable = false
                break
            }
        }
        binding.save.isEnabled = isDisable
    }

    /**
     * Sends status 0 with each receiver's own maxRaw and maxColumn, first for grid receivers and
     * then for strip receivers with groupId 0 or above, so a receiver in both lists is sent twice.
     */
    private fun save() {
        val control: DeviceControl = DeviceControl.get()
        for (mInfo in rxListVideoWall) {
            if (mInfo.groupId >= 0) {
                control.setVideoWall(mInfo, mInfo.maxRaw, mInfo.maxColumn, 0)
                println("device info save video wall 1,name:${mInfo.name},deviceId:${mInfo.deviceId},raw:${mInfo.raw},colum:${mInfo.column},orien:${mInfo.orientation}")
            }
        }
        for (mInfo in rxListSource) {
            if (mInfo.groupId >= 0) {
                control.setVideoWall(mInfo, mInfo.maxRaw, mInfo.maxColumn, 0)
                println("device info save 2,name:${mInfo.name},deviceId:${mInfo.deviceId},raw:${mInfo.raw},colum:${mInfo.column}")
            }
        }
    }

    /**
     * Stops all previews and tells visibleHelper that no strip items are visible.
     */
    override fun onPause() {
        super.onPause()
        PlayerLiveData.get().clearViews()
        PlayerLiveData.get().clearScreenShots()
        visibleHelper?.setTempDevices(LinkedHashSet())
    }

    inner class RxHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = this.itemView.findViewById(R.id.name)

    }

    companion object {
        private const val ARG_PARAM1 = "param1"


        /**
         * param1 is the uid of the wall to edit as decimal text, or empty for a new wall.
         */
        @JvmStatic
        fun newInstance(param1: String) =
            VideoWallFragmentVertical().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }




}
