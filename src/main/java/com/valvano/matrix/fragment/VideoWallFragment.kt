/*
 * Lets the user build or edit a video wall, a raw-by-column grid of receiver devices. Cells are
 * filled from a checkable device list, from a per-cell picker popup, or by dragging inside the
 * grid. onCreateView loads the matching wall from DeviceControl or starts a 2x2 default, gathers
 * eligible receivers in initData, builds both lists in initView, and then restores the saved cells
 * with resetRxlistVideoWall. The state shared by the two adapters is the 36-slot rxListVideoWall,
 * where groupId -1 marks an empty slot, and rxListSource, the selectable devices; the same
 * DeviceInfo objects sit in both. Each placement or removal is sent through
 * DeviceControl.setVideoWall with status 1 or 0, and Save writes the final uid and mac list.
 */
package com.valvano.matrix.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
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
import kotlin.math.min

class VideoWallFragment : Fragment() {

    /**
     * param1 holds the wall uid as text; null or empty means a new wall is being created.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * Labels and icons indexed by a device orientation of 0..3, so every orientation used as an
     * index must first be reduced modulo 4.
     */
    val orientation = arrayOf("0°","90°","180°", "270°")
    val orientationIcon = arrayOf(R.mipmap.orien0,R.mipmap.orien90,R.mipmap.orien180,R.mipmap.orien270)

    /**
     * Becomes true after the first onResume, so the views are rebound only when the fragment comes
     * back, not on its first display.
     */
    var isResume=false

    private lateinit var binding: FragmentAddVideoWall3Binding
    lateinit var adaper:MyAdapter
    lateinit var rxAdapter:RxAdapter2
    /**
     * The wall being edited; it is replaced by the stored wall when mUid matches one, otherwise it
     * stays a fresh DeviceInfo set to 2x2.
     */
    var deviceVideoWall=DeviceInfo()
    /**
     * 36 slots hold a grid of up to 6x6; only the first raw*column slots are shown. A placeholder
     * with groupId -1 means the cell is empty, and the adapters and setSaveEnable test for that
     * value.
     */
    var rxListVideoWall:MutableList<DeviceInfo> = MutableList(36){
        DeviceInfo().apply {
            this.groupId=-1
        }
    }
    /**
     * Defaults only; onCreateView overwrites both with values derived from the real screen size
     * before any cell is laid out.
     */
    var windowHeight=1080
    var wallWidth=1080
    /**
     * Eligible receivers collected once by initData; resetVideoWall copies from this list every
     * time the grid is rebuilt.
     */
    var allRx:MutableList<DeviceInfo> = mutableListOf()
    /**
     * Macs, as contentToString text, of receivers that already belong to another wall;
     * resetVideoWall leaves these out of the selectable list.
     */
    var usedRxArr:MutableSet<String> = mutableSetOf()
    var previewStatus=1
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        
        // The uid is parsed as a decimal Int; non-numeric text throws NumberFormatException here.
        if(param1!=null && param1!!.isNotEmpty()){
            mUid=param1!!.toInt()
        }
        binding=FragmentAddVideoWall3Binding.inflate(inflater)
        density=requireActivity().resources.displayMetrics.density
        // Sets the 2x2 default before the lookup, so a uid with no stored wall still opens as 2x2.
        deviceVideoWall.column=2
        deviceVideoWall.raw=2
        if(mUid!=-1){
            for(device in DeviceControl.get().videowallList){
                if(mUid.toLong()==device.uid){
                    deviceVideoWall=device
                    break
                }
            }
        }


        (this.activity as MatrixActivity).apply {
            // Square 2x2, 3x3 and 4x4 walls map to preset choices 0..2 in the activity. Any other
            // shape picks choice 3 and passes its column and raw count on explicitly.
            if(deviceVideoWall.column==2 && deviceVideoWall.raw==2){
                videoWallSelect(0)
            }else if(deviceVideoWall.column==3 && deviceVideoWall.raw==3){
                videoWallSelect(1)
            }else if(deviceVideoWall.column==4 && deviceVideoWall.raw==4){
                videoWallSelect(2)
            }else{
                videoWallSelect(3)
                videoWallCloum = deviceVideoWall.column
                videoWallRaw = deviceVideoWall.raw
            }
        }

        // getRealSize reports the full display, including system bars, which the cell sizes are
        // scaled from.
        val windowManager = ContextCompat.getSystemService(requireContext(), WindowManager::class.java)
        val point=Point()
        //获取屏幕的真实尺寸
        windowManager?.defaultDisplay?.getRealSize(point)

        windowHeight=point.y
        // The grid gets 0.7*0.69 of the screen width; for example, a 1920 px wide screen gives
        // (1920*0.483).toInt() = 927 px.
        wallWidth=(point.x*0.7*0.69).toInt()
        // Order matters: initData fills allRx, initView creates both adapters and ends by calling
        // setMaxCloumRaw, which clears every slot. Only then does resetRxlistVideoWall(mUid) put
        // the saved devices back, and it needs rxAdapter to exist for addCheckRx.
        initData()
        initView()
        resetRxlistVideoWall(mUid)

        binding.descrip.text=requireContext().getString(R.string.videoWallTips)

        // The first visibility report for the device list is made 500 ms after creation, once the
        // list has been laid out.
        binding.recycler.postDelayed(scrollAction,500)

        return binding.root
    }
    private fun initView(){
        println("rxList size:${DeviceControl.get().rxList.size}")
        println("rxListSource size:${rxListSource.size}")
        adaper=MyAdapter()
        binding.recycler.layoutManager=GridLayoutManager(requireContext(),deviceVideoWall.column)
        binding.recycler.adapter=adaper
        selectGroup.add(binding.type11)
        selectGroup.add(binding.type22)
        selectGroup.add(binding.type33)
        selectGroup.add(binding.type14)

        // The four preset buttons produce square walls, where button i gives an (i+1)x(i+1) grid,
        // and only the clicked button stays selected.
        selectGroup.forEachIndexed { index, view ->
            view.setOnClickListener {
                setMaxCloumRaw(index+1,index+1)
                for(i in 0..3){
                    selectGroup[i].isSelected=index==i
                }
            }
        }
        for( i in 0..3){
            val view=selectGroup[i]
            // Marks the button that matches the current column count, so a 3-column wall
            // highlights the third button.
            view.isSelected = deviceVideoWall.column-1==i
        }
        binding.save.setOnClickListener {
            previewStatus=0
            // An existing wall keeps the low 8 bits of its uid, for example, param1 "300" becomes
            // 300.toByte() = 44, and 44 and 0xff = 44.
            var uid=if(param1!=null && param1!!.isNotEmpty()){
                param1!!.toInt().toByte().toInt() and 0xff
            }else{
                -1
            }
            // Source uids are cleared first; devices placed on the wall are the same objects as in
            // rxListSource, so the loop below gives them back the new uid. Reversing the order
            // would wipe it.
            rxListSource.forEach {
                it.uid = 0L
            }
            if(uid==-1){
                // A new wall takes the highest low byte among receivers that have a uid, plus one;
                // for example, low bytes 3 and 5 give uid 6.
                var maxUid= 0L
                allRx.forEach {
                    if(it.uid !=0L){
                        val id=it.uid and 255
                        if(id>=maxUid){
                            maxUid=id
                        }
                    }
                }

                uid=(maxUid+1).toInt()
            }

            // A random value from 0..999999 is shifted into the bits above the low byte, for
            // example, random 3 gives 768, and uid 6 becomes 774 with 6 still in the low byte.
            val random=Random().nextInt(1000000) shl 8
            uid+=random
            println("video wall save uid:$uid,random:$random")
            // All 36 slots get the uid, including empty placeholders.
            rxListVideoWall.forEach {
                it.uid=uid.toLong()
            }
            save()

            // Only the first raw*column slots form the stored mac list, in row-major order, and
            // each mac is also registered through addVideoWall.
            deviceVideoWall.rxList= arrayListOf()
            val control=DeviceControl.get()
            deviceVideoWall.feature=3
            for(i in 0 until deviceVideoWall.raw *deviceVideoWall.column ){
                deviceVideoWall.rxList?.add(rxListVideoWall[i].mac)
                control.addVideoWall(rxListVideoWall[i].mac)
            }
            (this.activity as MatrixActivity).closeVideoWall()
        }
        // Save starts disabled; setSaveEnable turns it on once every cell of the grid is filled.
        binding.save.isEnabled=false

        binding.cancel.setOnClickListener {
            close()
            (this.activity as MatrixActivity).closeVideoWall()
        }
        // Delete is offered only when an existing wall was opened.
        if(param1!=null && param1!!.isNotEmpty()){
            binding.delete.visibility=View.VISIBLE
        binding.delete.setOnClickListener {
            val control=DeviceControl.get()
            for(device in rxListSource){
                // Each device with a non-negative groupId is returned to a single-cell layout with
                // orientation 0 and status 0 before the wall itself is deleted and the status is
                // requested again.
                if(device.groupId>=0) {

                    device.uid = 0L
                    device.setColumRaw(0, 1, 1)
                    device.orientation=0
                    control.setVideoWall(device, device.maxRaw, device.maxColumn, 0)
                }
               
            }
            control.deleteVideoWall(mUid.toLong())
            control.getVideoWallStatus()
            (this.activity as MatrixActivity).closeVideoWall()
        }
        }
        binding.rxRecycler.layoutManager=LinearLayoutManager(requireContext())
        rxAdapter=RxAdapter2()
        binding.rxRecycler.adapter=rxAdapter

        binding.rxRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Each time the device list stops scrolling, any pending report is dropped and a
                // new one is scheduled for 500 ms later, so only one report is pending at a time.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.recycler.removeCallbacks(scrollAction)
                    binding.recycler.postDelayed(scrollAction,500)
                }


            }
        })


        // Called when a drag ends, with the index of the dragged cell; empty cells, whose groupId
        // is -1, cannot be dragged.
        binding.recycler.addOnItemTouchListener(OnItemTouch(binding.recycler,binding.iv,rxListVideoWall){motionEvent,index->
            println("${motionEvent.x},${motionEvent.y},$index")
            if(rxListVideoWall[index].groupId>=0){
                val item=getItem(motionEvent,binding.recycler)
                // Dropping onto another cell swaps the two devices and sends each of them its new
                // position; dropping onto the same cell does nothing.
                if(item>=0 && item!=index){
                    val tmp1=rxListVideoWall[index]
                    rxListVideoWall[index]=rxListVideoWall[item]
                    rxListVideoWall[item]=tmp1
                    setDevicePosition(index,rxListVideoWall[index])
                    setDevicePosition(item,rxListVideoWall[item])
                    adaper.notifyItemChanged(index)
                    adaper.notifyItemChanged(item)
                }else if(item<0){
                    //拖动到列表中
                    val oldDevice=rxListVideoWall[index]
                 

                    setDevicePosition(-1,oldDevice)

                    rxListVideoWall[index]=DeviceInfo().apply {
                        groupId=-1
                    }

                    adaper.notifyItemChanged(index)
                    setSaveEnable()

                    (binding.rxRecycler.adapter as RxAdapter2).notifyItemChanged(rxListSource.indexOf(oldDevice))
                }
            }
        }.apply { moveXMin=0 })
        // Even orientations, 0° and 180°, show the activity in landscape; odd ones show it in
        // portrait.
        if(deviceVideoWall.orientation%2==0){
            (this.activity as MatrixActivity).land()
        }else{
            (this.activity as MatrixActivity).port()
        }
        // Applies the wall's own size to the grid; this also clears all slots, which onCreateView
        // refills afterwards.
        setMaxCloumRaw(deviceVideoWall.column,deviceVideoWall.raw)
    }

    /**
     * Collects the groupIds of the device-list rows now on screen and passes them to
     * visibleHelper.
     */
    private fun rxScroll(){
        val manager= binding.rxRecycler.layoutManager as LinearLayoutManager
        val first=manager.findFirstVisibleItemPosition()
        val last=manager.findLastVisibleItemPosition()

        val tempDevices= mutableSetOf<Int>()
        // The bounds check skips the report when nothing is visible, where the first position is
        // -1, or when the positions exceed the list.
        if(first>=0 && last< rxListSource.size && first<=last){
            for(i in first..last){
                tempDevices.add(rxListSource[i].groupId)
            }
        }
        visibleHelper?.setTempDevices(tempDevices)


    }
    val scrollAction:Runnable=Runnable {
        rxScroll()
    }
 

    /**
     * Rebuilds the slot and source data from allRx; the views are refreshed only once initView has
     * created the grid adapter.
     */
    fun resetRxlistVideoWall(uid:Int){
        resetVideoWall(uid)
        if(!this::adaper.isInitialized){
            return
        }
        setLayoutManager()
        rxAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initData(){
        val control=DeviceControl.get()
        control.deviceMap.forEach {
            val device=it.value
            // A receiver is eligible only when its crc matches LkConfig.crc, its type is 0, and it
            // passes the video, matrix and video-wall feature checks; copies are stored so editing
            // here leaves deviceMap entries untouched.
            if(device.crc ==  LkConfig.crc && device.type==0 && device.featVideo()&& device.isMatrix() && device.featVideoWall()) {
                allRx.add(device.copy())
                // A uid above 0 that differs from the wall being edited means the device belongs
                // to another wall.
                if(device.uid>0 && device.uid!=mUid.toLong()){
                    usedRxArr.add(device.mac.contentToString())
                }
            }
        }
        if(allRx.size>1){
            allRx.sortWith(VideoWallDeviceIdOrder())
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun resetVideoWall(uid:Int){
        // Every slot is reset to an empty placeholder, and screenshot callbacks are cleared.
        for (i in 0 until rxListVideoWall.size) {
            rxListVideoWall[i] = DeviceInfo().apply {
                groupId = -1
            }
            PlayerLiveData.get().clearScreenShots()
        }
        rxListSource.clear()
        allRx.forEach {
            val device=it.copy()
            // When a wall uid is given, a device whose mac matches an entry of the stored rxList
            // goes into the slot with that entry's index. It gets that cell's position, is
            // previewed with status 1, and is pre-checked in the list.
            if(uid>=0){
                val rxList=deviceVideoWall.rxList
                if(rxList!=null){
                    for((index, bytes) in rxList.withIndex()){
                        if(it.mac.copyOf().contentEquals(bytes)){
                            rxListVideoWall[index]=device
                            println("device info reset,name:${it.name},deviceId:${it.deviceId},raw:${it.raw},colum:${it.column}")
                            device.setColumRaw(index,deviceVideoWall.raw,deviceVideoWall.column)
                            setPreview(device,1)
                            rxAdapter.addCheckRx(it.macStr)
                            break
                        }
                    }
                }
            }
            // Devices used by other walls are left out of the list. For a new layout, with uid -1,
            // each listed device starts with a 1x1 maximum.
            if(!usedRxArr.contains(it.macStr)){
                if(uid==-1){
                    device.maxColumn=1
                    device.maxRaw=1
                }
                rxListSource.add(device)
            }
        }
    }
    /**
     * Sends every eligible receiver its current maximum size with status 0, as Cancel does before
     * closing.
     */
    fun close(){
        val control=DeviceControl.get()
        allRx.forEach {
            control.setVideoWall(it,it.maxRaw,it.maxColumn,0)
        }
        
    }
    /**
     * A negative position means off the wall: the device becomes a 1x1 layout with status 0.
     * Otherwise it gets a 1-based row-major cell; for example, position 5 on a 3-column wall gives
     * column 5%3+1 = 3 and raw 5/3+1 = 2, with status 1.
     */
    private fun setDevicePosition(position:Int, deviceInfo: DeviceInfo){
        if(position < 0){
            deviceInfo.column=1
            deviceInfo.raw=1
            deviceInfo.maxColumn=1
            deviceInfo.maxRaw=1
        }else{
            deviceInfo.column=position%deviceVideoWall.column+1
            deviceInfo.raw=position/deviceVideoWall.column+1
            deviceInfo.maxColumn=deviceVideoWall.column
            deviceInfo.maxRaw=deviceVideoWall.raw
        }
        val status=if(position<0){
            0
        }else{
            1
        }
        DeviceControl.get().setVideoWall(deviceInfo,deviceInfo.maxRaw,deviceInfo.maxColumn,status)

    }
    private fun filterRx(deviceInfo: DeviceInfo):Boolean{
        return deviceInfo.crc ==  LkConfig.crc && deviceInfo.type==0 && deviceInfo.featVideo() && deviceInfo.isMatrix()
    }

    override fun onResume() {
        super.onResume()
        if(isResume){
            adaper.notifyDataSetChanged()
            rxAdapter.notifyDataSetChanged()
        }
        isResume=true

    }

    var selectGroup:MutableList<View> = mutableListOf()

    var size=0
    @SuppressLint("NotifyDataSetChanged")
    fun setMaxCloumRaw(colum:Int,raw:Int){
        resetRxlistVideoWall(-1)
        // This compares the old cell count with the new one before the fields are overwritten; a
        // smaller grid clears every check and sends each listed device back with status 0.
        if(deviceVideoWall.column*deviceVideoWall.raw>colum*raw){
            rxAdapter.checkSet.clear()
            rxListSource.forEach {
                it.setColumRaw(0,1,1)
                setPreview(it,0)
            }
        }
        
        deviceVideoWall.column=colum
        deviceVideoWall.raw=raw
        setLayoutManager()
        // The list allows as many checked devices as the grid has cells, for example, 9 for 3x3.
        rxAdapter.maxSize=colum*raw
        rxAdapter.notifyDataSetChanged()
        adaper.notifyDataSetChanged()
        setSaveEnable()
    }

    var mUid=-1
     /**
      * Flips the wall between landscape and portrait, then flips each slot, empty placeholders
      * included, and sends each slot again with status 1.
      */
     fun changeOrient(){
        (this.activity as MatrixActivity).apply {

            deviceVideoWall.changeLandPort()
            if(deviceVideoWall.orientation%2==0){
                land()
            }else{
                port()
            }
            rxListVideoWall.forEach {
                it.changeLandPort()
                setPreview(it,1)
            }
            adaper.notifyDataSetChanged()
        }
        
    }
    /**
     * With status 0, the device is removed from the first visible slot that has its mac and is
     * reset to a 1x1 layout. With either status, its maximum size and the status go to
     * setVideoWall, and Save is re-checked.
     */
    fun setPreview(deviceInfo: DeviceInfo,status:Int){
        if(status==0){
            for(i in 0 until deviceVideoWall.raw*deviceVideoWall.column){
                if(rxListVideoWall[i].macStr==deviceInfo.macStr){
                    rxListVideoWall[i] = DeviceInfo().apply {
                        groupId = -1
                    }
                    adaper.notifyItemChanged(i)
                    break
                }
            }
            deviceInfo.setColumRaw(0,1,1)
            
        }
        DeviceControl.get().setVideoWall(deviceInfo,deviceInfo.maxRaw,deviceInfo.maxColumn,status)
        setSaveEnable()
    }
    var density=2.5f

    var visibleHelper:PreviewHelper?=null

    var rxListSource= arrayListOf<DeviceInfo>()
  
    /**
     * A new layout manager is needed whenever the column count changes, because the span count is
     * fixed when it is created.
     */
    private fun setLayoutManager(){
        binding.recycler.layoutManager=GridLayoutManagerNoScroll(requireContext(),deviceVideoWall.column)
        adaper.notifyDataSetChanged()
    }
   

    /**
     * Draws the raw*column wall cells from rxListVideoWall.
     */
    inner class MyAdapter : RecyclerView.Adapter<MyHoder>(){
        @SuppressLint("NotifyDataSetChanged")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoder {
            val holder=MyHoder(LayoutInflater.from(requireContext()).inflate(R.layout.item_video_wall,parent,false))

            // Cells share 0.8*0.6 of the screen height; for example, a height of 1080 on a 2-row
            // wall gives (1080*0.48/2).toInt() = 259 px.
            holder.itemView.layoutParams.height=(windowHeight*0.8*0.6/deviceVideoWall.raw).toInt()

            return holder
        }

        override fun getItemCount(): Int {
            println("video wall raw:${deviceVideoWall.raw},colum:${deviceVideoWall.column}")
            return deviceVideoWall.raw * deviceVideoWall.column
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: MyHoder, position1: Int) {

            val itemHeight=(windowHeight*0.8*0.6/deviceVideoWall.raw).toInt()

            holder.itemView.layoutParams.height=itemHeight

            
            val column=deviceVideoWall.column
            val remainWidth=wallWidth
            
            // The text size is the smaller of the height bound and the width bound. With
            // itemHeight 259, density 2.5 and 2 rows, the height bound is 259/10 = 25.9. With
            // width 927 and 2 columns, the width bound is 927/90 ≈ 10.3, so 10.3 dp is used. A
            // single column is treated as 2.
            val  textSize=min(itemHeight/(density*2*deviceVideoWall.raw),remainWidth/((if(column==1) 2 else column)*density*18))
            holder.selectRx.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize)
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize)
            holder.reverse.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize)


            val info=rxListVideoWall[position1]
            // The surface tag holds the groupId, so the screenshot callback draws only frames
            // whose id matches; empty cells carry -1.
            holder.surface.tag=info.groupId
            if(info.groupId==-1){
                holder.surface.setBackgroundColor(Color.BLACK)
                holder.name.text=""
                holder.reverseLL.visibility=View.GONE
            }else{
                holder.name.text="RX ID : ${getDeviceId(info)} (${info.name})"
                info.orientation=info.orientation % 4
                // When LkConfig.orientationI is 2, only two states are shown, by background:
                // orientations 0 and 1 versus 2 and 3. Otherwise the angle text and icon are
                // shown.
                if (LkConfig.orientationI == 2) {
                    if(info.orientation < 2){
                        holder.reverseLL.setBackgroundResource(R.drawable.back_wihte_4)
                    }else{
                        holder.reverseLL.setBackgroundResource(R.drawable.back_blue_33)
                    }
                }else{
                    holder.reverse.text=orientation[info.orientation]
                    holder.reverse1.setImageResource(orientationIcon[info.orientation])
                }
                
                holder.reverseLL.visibility=View.VISIBLE
                holder.iv.visibility=View.VISIBLE
            }

            holder.selectRx.setOnClickListener {
                // layoutPosition is read at click time, so the popup targets the cell's current
                // index even after the adapter rebinds it.
                showPop(holder.selectRx,holder.layoutPosition)
               
            }
            holder.iv.visibility=View.INVISIBLE
            holder.reverseLL.setOnClickListener {
                info.changeOrientation()

                val o= info.orientation % 4
                if (LkConfig.orientationI == 2) {
                    if(info.orientation < 2){
                        holder.reverseLL.setBackgroundResource(R.drawable.back_wihte_4)
                    }else{
                        holder.reverseLL.setBackgroundResource(R.drawable.back_blue_33)
                    }
                }else{
                    holder.reverse.text=orientation[info.orientation]
                    holder.reverse1.setImageResource(orientationIcon[info.orientation])
                }
                // After the orientation changes, the cell position is recomputed and sent with
                // status 1.
                info.setColumRaw(holder.layoutPosition,deviceVideoWall.raw,deviceVideoWall.column)
                DeviceControl.get().setVideoWall(info,deviceVideoWall.raw,deviceVideoWall.column,1)
            }


            // Registers this cell for screenshots; resetVideoWall and onPause clear these
            // registrations.
            PlayerLiveData.get().addScreenShot(holder.callback)
            
        }

    }

    /**
     * Lists the selectable receivers with checkboxes; checking places a device in preview and
     * unchecking removes it from the wall.
     */
    inner class RxAdapter2:RecyclerView.Adapter<MyHoder>(){
        var checkSize=0
        /**
         * Holds the macStr of each checked device; its size never exceeds maxSize through the
         * click handler.
         */
        var checkSet:MutableSet<String> = mutableSetOf()
        var maxSize=2
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoder {
            return MyHoder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_wall_rx,parent,false))
        }

        override fun getItemCount(): Int {
            return rxListSource.size
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: MyHoder, position: Int) {
            val info=rxListSource[position]
            holder.name.text="RX ID:${getDeviceId(info)}(${info.name})"

            holder.surface.tag=rxListSource[position].groupId
            holder.surface.setBackgroundResource(R.color.black)
            holder.reverse.visibility=View.GONE
            holder.cb.visibility=View.VISIBLE

            holder.cb.setOnClickListener {
                println("holder.cb.isChecked:${holder.cb.isChecked}")
                val mac=rxListSource[holder.layoutPosition].macStr
                if(checkSet.contains(mac)){
                    checkSet.remove(mac)
                    holder.cb.isChecked=false
                    setPreview(rxListSource[position],0)


                    // After an uncheck drops the set from full to one below full, every row is
                    // rebound so the hidden checkboxes reappear.
                    if(checkSet.size==maxSize-1){
                        notifyDataSetChanged()
                    }
                }else{
                    // When the set is already full, the click is undone by unticking the box, and
                    // no state changes.
                    if(checkSet.size>=maxSize){
                        holder.cb.isChecked=false
                    }else{
                        checkSet.add(mac)
                        holder.cb.isChecked=true

                        setPreview(rxListSource[position],1)


                        // When the set reaches full, every row is rebound so the unchecked rows
                        // hide their checkboxes.
                        if(checkSet.size==maxSize){
                            notifyDataSetChanged()
                        }
                    }

                }
            }
            holder.cb.isChecked=checkSet.contains(info.macStr)

            // While the set is full, unchecked rows hide their checkbox, so no further device can
            // be chosen.
            if(checkSet.size==maxSize && !holder.cb.isChecked){
                holder.cb.visibility=View.INVISIBLE
            }else{
                holder.cb.visibility=View.VISIBLE
            }

            PlayerLiveData.get().addScreenShot(holder.callback2)
        }


        /**
         * Returns the checked devices in list order; the cell popup offers only these.
         */
        fun getSelectRx():ArrayList<DeviceInfo>{
            val data= arrayListOf<DeviceInfo>()
            rxListSource.forEach {
                if(checkSet.contains(it.macStr) ){
                    data.add(it)
                }
            }
            return data
        }


        fun addCheckRx(mac:String){
            checkSet.add(mac)
        }

    }

    /**
     * Shared by the grid and the device list; each adapter uses the views and the callback that
     * its layout needs.
     */
    inner class MyHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView =itemView.findViewById(R.id.name)
        val surface: ImageView =itemView.findViewById(R.id.surface)
        val reverse: TextView =itemView.findViewById(R.id.reverse)
        val reverseLL: ConstraintLayout =itemView.findViewById(R.id.reverseLL)
        val reverse1: ImageView =itemView.findViewById(R.id.reverse1)
        val iv: ImageView =itemView.findViewById(R.id.iv)
        val cb:CheckBox=itemView.findViewById(R.id.cb)
        val selectRx:TextView=itemView.findViewById(R.id.selectRx)
        
        /**
         * A wall cell shows its own tile of the shared frame. For example, a 1920x1080 frame on a
         * 2x2 wall at position 3 gives w=960, h=540, column 1 and row 1, so the region starts at
         * (960,540). If the crop fails, the exception is swallowed and the old background stays.
         */
        val callback=PlayControll.ScreenCallback{
            bp,id->
            if(id==surface.tag as Int){
                val w=bp.width/deviceVideoWall.column
                val h=bp.height/deviceVideoWall.raw
                try {
                    val col=position%deviceVideoWall.column
                    val raw=position/deviceVideoWall.column
                    val bp1=Bitmap.createBitmap(bp,col*w,raw*h,w,h)
                    surface.background= BitmapDrawable(bp1)
                }catch (e:Exception){
                }
            }
        }

        /**
         * Makes the same tile crop as callback, but returns null instead of swallowing the
         * failure.
         */
        fun createBitmap(bp:Bitmap):Bitmap?{
            val w=bp.width/deviceVideoWall.column
            val h=bp.height/deviceVideoWall.raw
            try {
                return Bitmap.createBitmap(bp,position%deviceVideoWall.column*w,position/deviceVideoWall.column*h,w,h)
            }catch (e:Exception){
                return null
            }
        }

        /**
         * List rows show the whole frame whose id matches the row's groupId.
         */
        val callback2=PlayControll.ScreenCallback{
            bp,id->
            if(id==surface.tag as Int){
                surface.background= BitmapDrawable(bp)
            }
        }

    }

    inner class RxHoder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val name: TextView =itemView.findViewById(R.id.name)
    }

    /**
     * Pads ids below 10 with one leading zero, so 7 shows as "07" and 12 stays "12".
     */
    private fun getDeviceId(deviceInfo: DeviceInfo):String{
        return if(deviceInfo.deviceId<10){
            "0${deviceInfo.deviceId}"
        }else{
            deviceInfo.deviceId.toString()
        }
    }

    var popupWindow:PopupWindow?=null
    /**
     * Opens a picker under the tapped cell listing the checked devices; nothing opens when none
     * are checked.
     */
    private fun showPop(v:View,position:Int){

       val data= rxAdapter.getSelectRx()
        if(data.isEmpty()){
            return
        }
        val view=View.inflate(requireContext(), R.layout.layout_select_rx,null)
        // The popup width matches the anchor, and the popup drops 2 dp below it, with the pixel
        // offset taken as 2*density.
        val pop=PopupWindow(view, v.width,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        
        val recycle=view.findViewById<RecyclerView>(R.id.recycler)
        val adatpter=SelectRxAdapter(data,position)
        recycle.adapter=adatpter
        recycle.layoutManager=LinearLayoutManager(requireContext())

        pop.isOutsideTouchable=true
        pop.showAsDropDown(v,0,(2 *density).toInt())
        pop.setOnDismissListener {
            
        }
        // Kept so that a pick in SelectRxAdapter can dismiss this popup.
        popupWindow=pop
    }

    /**
     * Offers the checked devices for the cell at selectPostion; picking one places it there and
     * closes the popup.
     */
    inner class SelectRxAdapter(val data:ArrayList<DeviceInfo>,val selectPostion:Int) : RecyclerView.Adapter<SelectRxHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectRxHolder {
            return SelectRxHolder(LayoutInflater.from(requireContext()).inflate(R.layout.item_select_rx,parent,false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: SelectRxHolder, position: Int) {
            holder.name.text="RX ID : ${getDeviceId(data[position])}\n(${data[position].name})"

            holder.name.setOnClickListener {
                val device=data[holder.layoutPosition]
                addToVideoWall(device,selectPostion)
                popupWindow?.dismiss()
            }

            // The text shrinks with the column count, so 3 columns give 25/3 ≈ 8.3 dp, and 1
            // column is treated as 2.
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25.0f/(if (deviceVideoWall.column==1) 2 else deviceVideoWall.column))


            // A single row gets all corners rounded, the first and last rows get top and bottom
            // corners, and middle rows are flat; the divider is hidden on the first row.
            if(data.size==1){
                holder.name.setBackgroundResource(R.drawable.back_corner_select_all)
            }else if(position==0){
                holder.name.setBackgroundResource(R.drawable.back_corner_select_top)
            }else if(position==data.size-1){
                holder.name.setBackgroundResource(R.drawable.back_corner_select_bottom)
            }else{
                holder.name.setBackgroundColor(requireContext().getColor(R.color.black_33))
            }

            holder.line.visibility=if(position==0){
                View.INVISIBLE
            }else{
                View.VISIBLE
            }
        }
    }
    inner class SelectRxHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView =itemView.findViewById(R.id.name)
        val line: View =itemView.findViewById(R.id.line)
    }

    /**
     * Places a device in a cell. Its orientation keeps only the wall's parity; for example, a wall
     * at 3 and a device at 2 set the device to 1.
     */
    private fun addToVideoWall(deviceInfo: DeviceInfo,videoWallPosition:Int){
        deviceInfo.setColumRaw(videoWallPosition,deviceVideoWall.raw,deviceVideoWall.column)
        if(deviceInfo.orientation %2 !=deviceVideoWall.orientation%2){
             deviceInfo.orientation=deviceVideoWall.orientation%2

        }
       
        // size is raised for each placement and lowered again when the device was already in
        // another slot, which is emptied first, so a move inside the wall leaves size unchanged.
        size++
        for(index in 0 until rxListVideoWall.size){
            if(rxListVideoWall[index].macStr==deviceInfo.macStr){
                rxListVideoWall[index] = DeviceInfo().apply {
                    groupId = -1
                }
                size--
                
                adaper.notifyItemChanged(index)
                break
            }
        }
        // A device already in the target cell is sent off the wall through setDevicePosition(-1)
        // before being replaced.
        if(rxListVideoWall[videoWallPosition].groupId>=0){
            setDevicePosition(-1,rxListVideoWall[videoWallPosition])
        }
        rxListVideoWall[videoWallPosition]=deviceInfo

        adaper.notifyItemChanged(videoWallPosition)

        setPreview(deviceInfo,1)
        setSaveEnable()
    }
    /**
     * Save is enabled only when none of the first raw*column slots is an empty placeholder.
     */
    fun setSaveEnable(){

        for( i in 0 until deviceVideoWall.raw*deviceVideoWall.column){
            if(rxListVideoWall[i].groupId==-1){
                binding.save.isEnabled=false
                return
            }

        }
        binding.save.isEnabled=true

    }

    /**
     * Sends status 0 for every occupied slot, then for each listed device with a non-negative
     * groupId. Listed devices that are not checked are reset to orientation 0 first.
     */
    private fun save(){
        val control=DeviceControl.get()
        rxListVideoWall.forEach {
            if(it.groupId>=0){
                control.setVideoWall(it,it.maxRaw,it.maxColumn,0)
                println("device info save video wall 1,name:${it.name},deviceId:${it.deviceId},raw:${it.raw},colum:${it.column},orien:${it.orientation}")
            }
        }
        rxListSource.forEach {
            if(it.groupId>=0) {
                if(!rxAdapter.checkSet.contains(it.macStr)){
                    it.orientation=0
                }
                control.setVideoWall(it, it.maxRaw, it.maxColumn, 0)
                println("device info save 2,name:${it.name},deviceId:${it.deviceId},raw:${it.raw},colum:${it.column}")
            }
        }
    }

    /**
     * Drops view and screenshot registrations and empties the visible-device set, so no frames are
     * delivered while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        PlayerLiveData.get().clearViews()
        PlayerLiveData.get().clearScreenShots()

        visibleHelper?.setTempDevices(mutableSetOf())
    }

    /**
     * Returns the adapter position of the grid child under the touch, which is the child index
     * plus the first visible position, or -1 when the touch is outside every child.
     */
    fun getItem(motionEvent: MotionEvent,recyclerView: RecyclerView):Int{


        val count = recyclerView.childCount

        for(i in 0 until count){
            val item=recyclerView.getChildAt(i)
            if(inArea(motionEvent,item)){

                //获取第一个可见Item位置
                val firstCompletelyVisibleItemPosition: Int =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                val pos=i+firstCompletelyVisibleItemPosition
                Log.e("rxTest", "getItem:$i,first:$firstCompletelyVisibleItemPosition,abs:$pos")

                return pos
            }
        }
        return -1
    }
    private fun inArea(motionEvent: MotionEvent,v: View):Boolean{
        return inArea(motionEvent.rawX,motionEvent.rawY,v)
    }
    /**
     * Edges count as inside; for example, a view at (100,200) of size 50x50 contains the point
     * (150,250).
     */
    private fun inArea(x:Float,y:Float,v: View):Boolean{
        val local=IntArray(2)
        v.getLocationInWindow(local)
        val left=local[0]
        val top=local[1]
        return !(x<left || x>left+v.width ||y<top ||y>top+v.height)
    }

    companion object {
       
        /**
         * param1 is the wall uid as decimal text, or empty for a new wall; param2 is stored only.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            VideoWallFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
