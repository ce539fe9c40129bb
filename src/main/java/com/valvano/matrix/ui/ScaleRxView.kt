/*
 * Implements a movable, resizable video tile inside a parent view, and mirrors its geometry, group
 * and sound state into a PlayerInfo that it sends through the MsgInterface sender under code
 * 100008. Geometry flows both ways. setSpanCount, setPosition and setInfo place the tile from a
 * grid or from received data. Single-finger drags (onTouch) and pinches (onTouchEvent feeding the
 * ScaleGestureDetector) move or resize it, convert local pixels into the rxProWindowWidth/Height
 * space and call sendMsg. setPlayer binds a PlayControll and registers imageCallback so its frames
 * become the background; groupId follows the bound group, with -1 meaning none. setMaxSize and
 * setPixels must supply both window sizes before any conversion, because every conversion divides
 * by the local window size.
 */
package com.valvano.matrix.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valvano.imms.R
import com.valvano.video.MsgInterface
import com.valvano.video.Players
import com.valvano.video.RxView
import com.valvano.video.command.DeviceControl
import com.valvano.video.model.MsgCode
import com.valvano.video.model.PlayControll
import com.valvano.video.model.PlayerInfo

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScaleRxView : ConstraintLayout, View.OnTouchListener, RxView{
    /**
     * Bound player, or null when the tile shows nothing; setPlayer, remove and hide keep groupId
     * in step with it.
     */
    var mPlayControll: PlayControll? = null

    lateinit var scaleGestureDetector: ScaleGestureDetector
    lateinit var surfaceView: ImageView
    lateinit var info: TextView
    /**
     * -1 means no group: onTouch then ignores touches and isPlay returns false.
     */
    var groupId = -1
    /**
     * Fallback background whenever no frame is available; initView paints it black.
     */
    var blackBitmap: Bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)
    lateinit var parentView: View
    /**
     * When false, sendMsg does nothing and setPlayer keeps the sound flag on a group change.
     */
    var isSendMsg = true
    var msgSender: MsgInterface? = null
    /**
     * Upper bound for edge resizing and pinching: the tile may reach at most ten times the local
     * window size in either dimension.
     */
    private val maxScale = 10.0f

    override fun setSender(sender: MsgInterface?) {
        msgSender = sender
    }

    override fun setParent(parent: View) {
        parentView = parent
    }

    /**
     * Acts only while a player is bound; hiding surfaceView and info lets the background bitmap
     * show through.
     */
    override fun setBitmap(bitmap: Bitmap) {
        var player = mPlayControll
        if (player != null) {
            println("1 mPlayControll groupId:" + player.getGroupId() + ",this groupId:" + groupId)
            surfaceView.visibility = View.INVISIBLE
            info.visibility = View.INVISIBLE
            background = BitmapDrawable(bitmap)
        }
    }
    /**
     * Any message posted to this main-looper handler runs setBitmap2 on the UI thread; returning
     * true marks the message as handled.
     */
    val bitmapHandler =
        Handler(Looper.getMainLooper()) {
            setBitmap2()
            true
        }
    /**
     * Registered with the bound PlayControll in setPlayer; a frame whose group id differs from
     * this tile's current groupId is dropped, so another group's frames never replace the
     * background.
     */
    var imageCallback: PlayControll.ImageCallback = object : PlayControll.ImageCallback {
        override fun invoke(bp: Bitmap, groupId: Int) {
            if (groupId == this@ScaleRxView.groupId) {
                background = BitmapDrawable(bp)
            }
        }

        override fun getGroupId(): Int {
            return this@ScaleRxView.groupId
        }

        override fun getType(): Int {
            return 0
        }

        override fun isShort(): Int {
            return 2
        }
    }

    /**
     * Uses the screenshot held by Players for the current groupId when screenShotSucc is true, and
     * otherwise shows the black bitmap.
     */
    private fun setBitmap2(){
        val podcastPlayer = Players.getPlayer(groupId)
        var player = mPlayControll
        if (podcastPlayer?.screenShotSucc == true) {
            println("2 mPlayControll groupId:" + player!!.getGroupId() + ",this groupId:" + groupId)
            surfaceView.visibility = View.INVISIBLE
            info.visibility = View.INVISIBLE
            background = BitmapDrawable(podcastPlayer.bitmap)
        } else {
            background = BitmapDrawable(blackBitmap)
        }
    }

    /**
     * Property initializers and the init block run before a secondary constructor body, so
     * scaleGestureListener already exists when start builds the detector; initView must finish
     * before anything touches the lateinit views or paint.
     */
    constructor(context: Context) : super(context) {
        start(context);
        initView(context)
    }

    /**
     * Inflates item_rx_view directly into this layout (attachToRoot true), then looks up the child
     * views that the rest of the class drives.
     */
    private fun initView(context: Context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_rx_view, this, true)
        surfaceView = view.findViewById(R.id.surfaceView)
        info = view.findViewById(R.id.info)
        vol = view.findViewById(R.id.vol)
        topView = view.findViewById(R.id.top)
        leftView = view.findViewById(R.id.left)
        rightView = view.findViewById(R.id.right)
        bottomView = view.findViewById(R.id.bottom)
        // Toggles the sound through enableVoice, which also sends the new state; only when sound
        // ends up on is rxPro told which index now plays audio.
        vol.setOnClickListener {
            enableVoice(!playerInfo.playSound)
            if (playerInfo.playSound) {
                rxPro?.setVoice(playerInfo.index)
            }
        }
        vol.visibility = View.VISIBLE

        // A freshly created ARGB_8888 bitmap is transparent, so it has to be filled before it can
        // serve as the black fallback.
        blackBitmap.eraseColor(Color.BLACK)
        paint = Paint()
        paint.color = context.resources.getColor(R.color.white33)
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 3f
        // Screen density scales the fixed 29 dp frame thickness in onDraw.
        density = context.resources.displayMetrics.density
        // Runs with groupId still -1, so the tile starts on the black bitmap unless Players
        // reports a screenshot for that id.
        setBitmap2()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        start(context)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        start(context)
        initView(context)
    }

    lateinit var paint:Paint
    var density = 2.5f
    /**
     * Draws a frame around the tile and shows the four edge handles only for 3000 ms after the
     * last touch, and only while the tile plays and rxPro reports it in front; otherwise the
     * handles are hidden.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var vis = INVISIBLE
        var rxPro = rxPro
        // lastTouchTime is set to 0 during pinching, which fails this check and keeps the frame
        // hidden.
        if(isPlay() && rxPro!= null && rxPro.inParentFront(this) && System.currentTimeMillis() - lastTouchTime < 3000){
            vis = VISIBLE
            // Frame thickness in pixels: at density 2.5 this is 29 * 2.5 + 0.5 = 73.0.
            var distance = 29 * density + 0.5f
            canvas.drawRect(0f, 0f, getWidth().toFloat(), distance, paint);
            canvas.drawRect(0f, getHeight().toFloat() - distance, getWidth().toFloat(), getHeight().toFloat(), paint);

            canvas.drawRect(0f, distance, distance, getHeight().toFloat() - distance, paint);
            canvas.drawRect(getWidth().toFloat() - distance, distance, getWidth().toFloat(), getHeight().toFloat() - distance, paint);

        }
        // Handle visibility is reset on every draw, so the handles disappear on the first redraw
        // after the conditions stop holding.
        topView.visibility = vis
        leftView.visibility = vis
        bottomView.visibility = vis
        rightView.visibility = vis
    }
    private lateinit var topView:ImageView
    private lateinit var leftView:ImageView
    private lateinit var rightView:ImageView
    private lateinit var bottomView:ImageView
    var isShort = false

    var callback: OnTouch? = null
    /**
     * Only ontouchBegin must be implemented. onTouch calls it for each event that passes its
     * guard, and the pinch listener calls it at the start of a pinch; ontouchEnd is called on
     * ACTION_UP.
     */
    interface OnTouch {
        fun ontouch(v: View?, event: MotionEvent, index: Int): Boolean{ return false;}
        fun ontouchBegin(index: Int)
        fun ontouchEnd(index: Int, event: MotionEvent)  {}
    }

    /**
     * Registering this view as its own touch listener makes onTouch see every event first; since
     * onTouch returns false, the event then reaches onTouchEvent. A null context throws here.
     */
    fun start(context: Context?) {
        scaleGestureDetector = ScaleGestureDetector(context!!, scaleGestureListener)
        setOnTouchListener(this)
    }

    /**
     * Stores the local window size that every pixel conversion divides by; a zero width is
     * ignored, and x and y are unused.
     */
    override fun setMaxSize(width: Int, height: Int, x: Int, y: Int) {
        if (width == 0) return
        playerInfo.windowHeight = height
        playerInfo.windowWidth = width
    }

    /**
     * Feeds the pinch detector only while moveAble; an event the detector reports as handled is
     * consumed, and anything else falls through to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(raomMode){
            mVelocityTracker.addMovement(event)
        }
        if (moveAble) {
            if (scaleGestureDetector.onTouchEvent(event!!)) {
                return true
            };
        }
        if (!super.onTouchEvent(event)) {
            return false
        }
        return true

    }
    /**
     * View size captured in onScaleBegin; each pinch step multiplies these by the current scale.
     */
    var mWidth = 1920f
    var mHegith = 1080f
    /**
     * State sent by sendMsg; setInfo replaces this object with the one it receives.
     */
    var playerInfo = PlayerInfo()
    /**
     * Pixel space of the receiving side, set by setPixels; positions and sizes in playerInfo are
     * kept in these units.
     */
    var rxProWindowWidth = 1920
    var rxProWindowHeight = 1080

    private val mVelocityTracker: VelocityTracker
    private val scaleGestureListener: ScaleGestureDetector.OnScaleGestureListener
    /**
     * True when the span count is 0, meaning free placement instead of a grid cell.
     */
    var raomMode = false
    init{

        mVelocityTracker = VelocityTracker.obtain()
        scaleGestureListener = object : ScaleGestureDetector.OnScaleGestureListener {
            var beginX = 0f
            var beginY = 0f
            var scale = 1f
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                isTouch = false
                // Scale is measured against the spans at pinch start, not step by step. Example:
                // spans 100 + 100 at the start and 150 + 150 now give 1.5, so a 480x270 tile
                // becomes 720x405.
                scale = (detector.currentSpanX+ detector.currentSpanY )/(beginX+beginY)
                val height = mHegith * scale
                val width = mWidth * scale
                // A step that would exceed maxScale is skipped, and the tile keeps its previous
                // size.
                if(height > (playerInfo.windowHeight * maxScale) || ( width > playerInfo.windowWidth * maxScale )) return true
                // Converts to rxPro units. With a 960x540 window and a 1920x1080 target, 720x405
                // becomes 1440x810.
                playerInfo.height = (rxProWindowHeight * height / playerInfo.windowHeight).toInt()
                playerInfo.width =( rxProWindowWidth * width / playerInfo.windowWidth ).toInt()
                playerInfo.front = true
                layoutParams.width = width.toInt()
                layoutParams.height = height.toInt()
                // Clearing lastTouchTime hides the frame and prevents edge resizing on the next
                // ACTION_DOWN until a new touch restarts the 3000 ms window.
                lastTouchTime = 0
                requestLayout()
                sendMsg()

                return true
            }

            // Captures the starting size and spans that onScale scales against.
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                lastTouchTime = 0
                mWidth = getWidth().toFloat()
                mHegith = getHeight().toFloat()
                beginX = detector.currentSpanX
                beginY = detector.currentSpanY
                println("ontouchBegin onScaleBegin "+ playerInfo.index)
                callback?.ontouchBegin(playerInfo.index)
                return true
            }

            // The 60 ms delay is longer than the 40 ms throttle in sendMsg, so the final size is
            // still sent even if the last onScale send was suppressed.
            override fun onScaleEnd(detector: ScaleGestureDetector) {
                postDelayed(
                    { sendMsg() },
                    60
                )

            }
        }
    }

    /**
     * False while a second finger or a pinch is active; ACTION_MOVE then does nothing until
     * ACTION_UP sets it back.
     */
    private var isTouch = true

    /**
     * Time of the last drag event; onDraw and ACTION_DOWN compare it against a 3000 ms window, and
     * 0 closes that window.
     */
    var lastTouchTime = 0L
    /**
     * View x and y at ACTION_DOWN; moves add the finger offset to these.
     */
    private val location = IntArray(2)
    /**
     * Handles dragging and edge resizing. ACTION_DOWN picks the mode (isScale), ACTION_MOVE
     * applies it and sends updates, and ACTION_UP may remove the tile and schedules the final
     * send. It always returns false, so onTouchEvent still sees the events for pinching.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (!moveAble || groupId == -1) {
            return false
        }
        callback?.ontouchBegin(playerInfo.index)
        when (event.action) {
            // A second finger switches off dragging so that it does not fight the pinch.
            MotionEvent.ACTION_POINTER_DOWN-> {
                isTouch = false

            }

            MotionEvent.ACTION_MOVE -> {
                if(!isTouch)return false
                // Finger offset from the ACTION_DOWN point in raw coordinates.
                val x = event.rawX - startX
                val y = event.rawY - startY

                val surx = location[0] + x
                val svix = location[1] + y
                // Left-edge resize: the width grows as the finger moves left, and the view shifts
                // by the same amount so the right edge stays put.
                if (isScale == 1) {
                    val width = startWidth - x.toInt()
                    // Allowed width range: with windowWidth 1000, the new width must lie strictly
                    // between 150 and 10000.
                    if (
                        width > playerInfo.windowWidth * 0.15                              //不能太小
                        && width< playerInfo.windowWidth * maxScale
                        // 不能太大
                    ) {
                        layoutParams.width = width
                        setX(surx)
                        playerInfo.x = (surx * rxProWindowWidth / playerInfo.windowWidth)
                        requestLayout()
                        playerInfo.width = ( getWidth() * rxProWindowWidth / playerInfo.windowWidth)
                    }
                } else if (isScale == 2) {
                    // Right-edge resize: the left edge stays put, so only the width changes.
                    val width = startWidth + x.toInt()
                    if (
                        width > playerInfo.windowWidth * 0.15                              //不能太小
                        && width< playerInfo.windowWidth * maxScale
                        // 不能太大
                    ) {
                        layoutParams.width = width
                        requestLayout()
                        playerInfo.width = ( getWidth() * rxProWindowWidth / playerInfo.windowWidth)
                    }
                }else if (isScale == 3) {

                    // Top-edge resize mirrors the left-edge case vertically, with a lower bound of
                    // 20% of the window height.
                    val height= startHeight - y.toInt()
                    if (
                        height> playerInfo.windowHeight * 0.2                              //不能太小
                        && height< playerInfo.windowHeight * maxScale
                        // 不能太大
                    ) {
                        layoutParams.height= height
                        setY(svix)
                        playerInfo.y = (svix * rxProWindowHeight / playerInfo.windowHeight)
                        requestLayout()
                        playerInfo.height = ( getHeight() * rxProWindowHeight / playerInfo.windowHeight)
                    }
                }else if (isScale == 4) {
                    // Bottom-edge resize: the top stays put, so only the height changes.
                    val h= startHeight + y.toInt()
                    if (
                        h>  playerInfo.windowHeight * 0.2                              //不能太小
                        && h < playerInfo.windowHeight * maxScale                        // 不能太大
                    ) {
                        println("h:"+h+",rxProHeight:"+rxProWindowHeight+","+rxProWindowWidth+",playerInfo.height:"+ height * rxProWindowWidth / playerInfo.windowWidth)
                        layoutParams.height = h
                        requestLayout()
                        playerInfo.height = (height * rxProWindowHeight / playerInfo.windowHeight)
                    }
                }else {
                    // Plain drag. Example: with windowWidth 960 and rxProWindowWidth 1920, a view
                    // x of 100 is sent as playerInfo.x 200.
                    setX(surx)
                    setY(svix)
                    playerInfo.x = (surx * rxProWindowWidth / playerInfo.windowWidth)
                    playerInfo.y = (svix * rxProWindowHeight / playerInfo.windowHeight)
                }

                // Each move refreshes the 3000 ms window so the frame stays visible while
                // dragging.
                lastTouchTime = System.currentTimeMillis()
                sendMsg()
            }
            MotionEvent.ACTION_UP ->
            {
                isTouch = true
                // Since && binds tighter than ||, the tile is removed when a plain drag ends with
                // the finger outside the parent, or when the tile no longer overlaps the parent at
                // all, whatever the mode.
                if(isScale == 0 && !inParentArea(event.rawX, event.rawY) || !inParentArea()) {
                    remove()
                }

                callback?.ontouchEnd(playerInfo.index, event)
                // Delayed past the 40 ms throttle so that the final position still goes out.
                postDelayed(
                    { sendMsg() },
                    60
                )
                // Scheduled just after the 3000 ms window that onDraw uses for the frame.
                postDelayed(
                    { requestLayout() },
                    3100
                )

                lastTouchTime = System.currentTimeMillis()
            }

            // Records the start state and chooses the mode. Edge resizing is only possible while
            // the frame is showing; otherwise the touch is a plain drag.
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                startY = event.rawY
                startWidth = getWidth()
                startHeight = getHeight()
                location[0] = x.toInt()
                location[1] = y.toInt()
                isScale = 0
                var rxPro = rxPro
                if(rxPro!= null && rxPro.inParentFront(this)
                    && System.currentTimeMillis() - lastTouchTime < 3000
                ){

                    var surfaceViewLocation = IntArray(2)
                    this.getLocationInWindow(surfaceViewLocation)
                    // Edges are tested in the order left, right, top, bottom, each with a band of
                    // 20% of the size. Example: a tile at window x 100 that is 400 wide has a left
                    // band of 20 to 180 and a right band of 420 to 500.
                    if (Math.abs(startX - surfaceViewLocation[0]) < width * 0.2
                    ) {//左侧区域

                        isScale = 1

                    } else if (startX < width + surfaceViewLocation[0]
                        && (width + surfaceViewLocation[0] - startX < width * 0.2)
                    ) {
                        isScale = 2

                    }else  if (
                        (startY -surfaceViewLocation[1]< height* 0.2)

                    ) {
                        isScale = 3
                    }
                    else if (startY < height + surfaceViewLocation[1]
                        && (height + surfaceViewLocation[1] - startY < height* 0.2)
                    ) {
                        isScale = 4
                    }
                }

                lastTouchTime = System.currentTimeMillis()
                playerInfo.front = true
                println("scale ontouchBegin:"+ playerInfo.index)
                callback?.ontouchBegin(playerInfo.index)
                // Raises this tile above its siblings so it draws and receives touches on top.
                bringToFront()
            }
        }
        return false
    }

    /**
     * Finger position and view size at ACTION_DOWN; the resize branches measure from these.
     */
    private var startX = 0f
    private var startY = 0f
    private var startWidth = 0
    private var startHeight = 0
    /**
     * 0 all drag
     * 1 left scale
     * 2 right scale
     * 3 top
     * 4 bottom
     */
    private var isScale = 0

    /**
     * True when the raw point lies inside the parent's window rectangle, edges included.
     */
    private fun inParentArea(rawX: Float, rawY: Float): Boolean {
        var surfaceViewLocation = IntArray(2)

        parentView.getLocationInWindow(surfaceViewLocation)
        val parentViewLeft: Int = surfaceViewLocation[0]
        val parentViewTop: Int = surfaceViewLocation[1]
        val parentViewRight: Int = parentViewLeft + parentView.getWidth()
        val parentViewBottom: Int = parentViewTop + parentView.getHeight()

        if (rawX < parentViewLeft || rawX > parentViewRight || rawY < parentViewTop || rawY > parentViewBottom) {
            return false
        }
        return true
    }
    /**
     * False only when this view lies entirely outside the parent's rectangle; any overlap counts
     * as inside.
     */
    private fun inParentArea(): Boolean {
        var surfaceViewLocation = IntArray(2)
        this.getLocationInWindow(surfaceViewLocation)
        val parentViewLeft: Int = surfaceViewLocation[0]
        val parentViewTop: Int = surfaceViewLocation[1]
        parentView.getLocationInWindow(surfaceViewLocation)
        val pParentViewLeft: Int = surfaceViewLocation[0]
        val pParentViewTop: Int = surfaceViewLocation[1]
        val pParentViewRight: Int = pParentViewLeft + parentView.getWidth()
        val pParentViewBottom: Int = pParentViewTop + parentView.getHeight()

        if (
            parentViewLeft + width  < pParentViewLeft ||
            parentViewLeft > pParentViewRight ||
            parentViewTop + height < pParentViewTop ||
            parentViewTop > pParentViewBottom
        ) {
            return false
        }
        return true
    }

    /**
     * Detaches the player and blanks the tile but keeps its geometry in playerInfo. It sends
     * nothing itself; the caller in onTouch sends after 60 ms.
     */
    fun remove() {
        var player = mPlayControll
        if (player != null) {
            mPlayControll!!.removeRxView(this)
        }
        // The group ip is kept in oldGroupIp before it is cleared.
        oldGroupIp = playerInfo.gruopIp
        playerInfo.gruopIp=""
        groupId = -1
        mPlayControll = null
        background = BitmapDrawable(blackBitmap)
        rxPro?.bringtoBack(playerInfo.index)
        visibility = INVISIBLE
        vol.visibility = INVISIBLE
    }

    fun stopPlay() {
        setPlayer(null)
    }
    /**
     * Binds a player, or clears the tile when given null, then sends the new state unless isSend
     * is false. Rebinding the current group only makes the tile visible and optionally sends.
     */
    fun setPlayer(mPlayControll: PlayControll?, isSend: Boolean = true, front:Boolean = true){
        if (mPlayControll != null && mPlayControll.getGroupId() == groupId){
            visibility = VISIBLE
            if (isSend){
                sendMsg(0)
            }
            return
        }
        // Switching to a different group, or to none, turns the sound flag off.
        if(isSendMsg && (mPlayControll == null || mPlayControll.getGroupId() != groupId )){
            playerInfo.playSound = false
       }
        // The previous player stops delivering frames to this view before the new one is attached.
        if(this.mPlayControll != null){
            this.mPlayControll?.removeRxView(this)
        }
        this.mPlayControll = mPlayControll

        if(mPlayControll != null){
            visibility = VISIBLE
            playerInfo.gruopIp = mPlayControll.getHightGroupIp()
            playerInfo.gruopId = (mPlayControll.getGroupId())
            mPlayControll.device?.macStr?.let {
                playerInfo.mac = it
            }
            if(front) {
                bringToFront()
            }
            playerInfo.front = true
            mPlayControll.addImageCallback(imageCallback)
            mPlayControll.enable = true
            playerInfo.groupPort = mPlayControll.getHightPort()
            surfaceView.visibility = VISIBLE
            info.visibility = INVISIBLE
            vol.visibility = VISIBLE
            visibility = VISIBLE
            // The preview flag comes from the device registered for this group id, if there is
            // one.
            DeviceControl.get().getTxDevice(mPlayControll.getGroupId())?.let {
                isShort = it.previewIsShort()
            }
        }else{
            groupId = -1
            playerInfo.gruopIp = ""
            playerInfo.mac = ""
            background = BitmapDrawable(blackBitmap)
            surfaceView.visibility = INVISIBLE
            info.visibility = INVISIBLE
            vol.visibility = INVISIBLE
            visibility = INVISIBLE
        }

        info.text = mPlayControll?.device?.getNameAndIdStr()
        vol.isSelected = playerInfo.playSound
        // Sends once now and once more after 60 ms from a coroutine; a time of 0 bypasses the
        // throttle, so both sends go out.
        if(isSendMsg && isSend) {
            sendMsg(0)
            GlobalScope.launch {
                delay(60)
                sendMsg(0)
            }
        }
        // groupId is set last, so the same-group check at the top compares against the previous
        // group during this call.
        if(this.mPlayControll == null) groupId = -1
        if(this.mPlayControll == null) rxPro?.bringtoBack(playerInfo.index)
        else groupId = this.mPlayControll!!.getGroupId()
    }


    /**
     * Unlike remove, this also zeroes the geometry and goes through setLayout, which hides the
     * tile and sends the zeroed state.
     */
    fun hide() {
        mPlayControll?.removeRxView(this)
        groupId = -1
        mPlayControll = null
        oldGroupIp = playerInfo.gruopIp
        playerInfo.gruopIp=""
        playerInfo.x = 0f
        playerInfo.y = 0f
        playerInfo.height = 0
        playerInfo.width = 0
        println("rxpro hide")
        setLayout(0, 0, 0f, 0f)
    }

    var sendTime = 0L
    /**
     * Sends are throttled: a call within time ms of the last send is dropped. For example, with
     * the default 40, a call 25 ms after the previous one does nothing.
     */
    fun sendMsg(time: Int = 40) {
        if(!isSendMsg) return
        if (System.currentTimeMillis() - sendTime < time) return;
        sendTime = System.currentTimeMillis()
        println(" sendMsg groupId:" + playerInfo.gruopId + ",ip:" + playerInfo.gruopIp+ ","+time +","+ playerInfo)
        playerInfo.version = 1

        // The second argument is derived from the index: index 2 gives 3 * 100 + 100008 = 100308.
        msgSender?.sendText(
            MsgCode.addCode2(playerInfo, 100008),
            (playerInfo.index + 1) * 100 + 100008
        )
    }

    /**
     * Replaces the layout params with ones anchored to the parent's top-left corner and positions
     * the view with setX and setY. A width of 0 or less hides it, as does an empty group ip.
     */
    override fun setLayout(width: Int, height: Int, left: Float, top: Float) {
        Log.e("scalePlayer", "setLayout index ${playerInfo.index} :$width,$height,$left,$top")
        val layoutParams = LayoutParams(width, height)
        layoutParams.leftToLeft = LayoutParams.PARENT_ID
        layoutParams.topToTop = LayoutParams.PARENT_ID
        setLayoutParams(layoutParams)
        if(width <= 0) visibility = INVISIBLE
        else visibility = VISIBLE
        setX(left)
        setY(top)
        if(playerInfo.gruopIp.isEmpty()){
            info.visibility = INVISIBLE
            surfaceView.visibility = INVISIBLE
            visibility = INVISIBLE
        }

        sendMsg()
    }

    /**
     * Places the tile in a count x count grid in both pixel spaces. Example: count 2, position 3,
     * a 1920x1080 target and a 1000x600 window give cell (1,1); playerInfo gets 960,540 with size
     * 960x540, and the view spans 501 to 1000 by 301 to 600, which is 499x299.
     */
    fun setPosition(position: Int) {
        val count = playerInfo.count

        if (count == 0) return
        val w = rxProWindowWidth / count
        val h = rxProWindowHeight / count
        val x = position % count
        val y = position / count
        playerInfo.x = (x * w).toFloat()
        playerInfo.y = (y * h).toFloat()
        playerInfo.width = (w)
        playerInfo.height = (h)

        // leave a one pixel gap between neighbouring cells
        var left = playerInfo.windowWidth / count * x
        if (x > 0) left++
        var right = playerInfo.windowWidth / count * (x + 1)
        right = if (x + 1 < count) right - 1 else right
        val width = right - left

        var top = playerInfo.windowHeight / count * y
        if (y > 0) top++
        var bottom = playerInfo.windowHeight / count * (y + 1)
        bottom = if (y + 1 < count) bottom - 1 else bottom
        val height = bottom - top


        setLayout(width, height, left.toFloat(), top.toFloat())
    }

    fun getPosition(): Int {
        return playerInfo.index
    }

    override fun setIndex(index: Int) {
        playerInfo.index = (index)
        playerInfo.position =index
    }

    override fun getPlayer() : PlayControll?{
        return mPlayControll
    }

    /**
     * In free mode (count 0) any point is accepted while the tile is invisible; otherwise the
     * point must lie within the tile's window rectangle, edges included.
     */
    override fun containsPoint(x: Float, y: Float): Boolean {
        val count = playerInfo.count
        if (count == 0) {
            return visibility == INVISIBLE
        }
        var surfaceViewLocation = IntArray(2)

        this.getLocationInWindow(surfaceViewLocation)
        val parentViewLeft: Int = surfaceViewLocation[0]
        val parentViewTop: Int = surfaceViewLocation[1]
        val parentViewRight: Int = parentViewLeft + getWidth()
        val parentViewBottom: Int = parentViewTop + getHeight()

        if (x < parentViewLeft || x > parentViewRight || y < parentViewTop || y > parentViewBottom) {
            return false
        }
        return true

    }

    override fun toFront() {
        playerInfo.front = true
        bringToFront()
    }

    /**
     * Adopts received state wholesale. The layout comes from playerInfo.transePx with both window
     * sizes, and the group ip decides visibility and groupId.
     */
    override fun setInfo(playerInfo: PlayerInfo) {
        println("rxpro set position " + this.playerInfo.position +",,"+playerInfo.position +",group ip:"+playerInfo.gruopIp+"w:"+playerInfo.width+",h:"+playerInfo.height+",l:"+playerInfo.x+",t:"+playerInfo.y + ",sound"+playerInfo.playSound)
        raomMode = playerInfo.count == 0
        this.playerInfo = playerInfo
        val pxInfo = playerInfo.transePx(
            playerInfo.windowWidth, playerInfo.windowHeight,
            rxProWindowWidth, rxProWindowHeight)
        setLayout(
            pxInfo.width,
            pxInfo.height,
            pxInfo.x,
            pxInfo.y
        )
        vol.isSelected = playerInfo.playSound
        if(playerInfo.gruopIp.isEmpty()){
            surfaceView.visibility = INVISIBLE
            visibility = INVISIBLE
            groupId = -1
            vol.visibility = INVISIBLE
        }else{
            surfaceView.visibility = VISIBLE
            visibility = VISIBLE
            groupId= playerInfo.gruopId
            vol.visibility = VISIBLE
        }
    }

    var oldGroupIp = ""
    var divide = 1

    public override fun setIp(ip: String) {
    }

    /**
     * Resets touch state and places the tile for a new span count. Count 0 switches to free mode:
     * an idle tile is hidden and a playing one resends its state.
     */
    override fun setSpanCount(count: Int) {
        this.moveAble = true
        this.isTouch = true
        playerInfo.count=count
        playerInfo.front = false
        raomMode = count == 0
        if(count == 0){
            if(!isPlay()) hide()
            else sendMsg()
            return
        }
        playerInfo.position = playerInfo.index

        if (playerInfo.gruopIp.isEmpty()){
            setPlayer(null, false)
        }
        // Only the first count * count indices get a cell: with count 3, indices 0 to 8 are placed
        // and index 9 or higher is hidden.
        if (playerInfo.index >= count*count){
            hide()
        }else {
            setPosition(playerInfo.index)
            sendMsg()
        }
    }

    override fun setMoveAble(moveAble: Boolean) {
        this.moveAble = moveAble
    }

    override fun getGroupId1() = groupId
    private var moveAble = false

    fun setRxProView(rxProView: RxProView) {
        this.rxPro = rxProView
    }

    var rxPro:RxProView? = null

    fun setPixels(width: Int, height:Int) {
        this.rxProWindowWidth = width
        this.rxProWindowHeight = height
    }

    /**
     * True only while a group is bound and the tile is visible.
     */
    fun isPlay(): Boolean {
      return groupId != -1 && visibility == View.VISIBLE
    }

    fun setOnTouchListener(l: OnTouch) {
        callback = l
    }

    private lateinit var vol: ImageView

    /**
     * Does nothing when the value is unchanged; otherwise the new value is sent at once, bypassing
     * the throttle.
     */
    fun enableVoice(b: Boolean) {
        if (b != playerInfo.playSound) {
            playerInfo.playSound = b
            vol.isSelected = b
            playerInfo.front = false
            sendMsg(0)
        }
    }
}
