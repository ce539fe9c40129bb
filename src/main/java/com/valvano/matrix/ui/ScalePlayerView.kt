/*
 * An image view that shows live frames of a player group as its background and reports its window
 * state as JSON through a MsgInterface. setPlayer registers the view with a PlayControll and
 * copies that controller's group address and port into playerInfo; stopPlay, remove and hide
 * unregister it again. A main-looper handler runs setBitmap2 every 50 ms while the view is
 * attached, showing the group's screenshot bitmap or black. sendMsg serializes playerInfo on a
 * GlobalScope coroutine and is throttled and skipped until an IP is set. Touches are consumed only
 * while moveAble is true.
 */
package com.valvano.matrix.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.google.gson.Gson
import com.valvano.imms.R
import com.valvano.video.MsgInterface
import com.valvano.video.Players
import com.valvano.video.RxView
import com.valvano.video.model.PlayControll
import com.valvano.video.model.PlayerInfo

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScalePlayerView : AppCompatImageView, View.OnTouchListener,RxView {

    var msgSender: MsgInterface? = null

    var position = -1

    var mPlayControll: PlayControll ?= null

    var groupId = -1;//播放的groupId
    var mIp = ""
    var playVideo = true

    lateinit var parentView:View

    /**
     * Time in ms of the last accepted sendMsg call, used for the 60 ms throttle.
     */
    var sendTime = 0L

    var gson = Gson()

    var playerInfo:PlayerInfo = PlayerInfo()

    var raomMode = false

    private var moveAble = false

    constructor(context: Context) : super(context) {
        start(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        start(context)

    }

    /**
     * Unregisters from the previous controller only when a different one is passed, so passing the
     * same controller again does not remove the existing registration. A controller with an empty
     * groupIp is not registered and gives groupId -1 and a black background, although its high
     * group IP and port are still copied below.
     */
    fun setPlayer(playControll: PlayControll?) {

        setImageResource(R.color.transparent)
        if(this.mPlayControll!=playControll){
            mPlayControll?.removeRxView(this@ScalePlayerView)
        }
        this.mPlayControll = playControll
        if (playControll != null&&playControll.groupIp.length>0) {
            this.groupId = playControll.getGroupId()
            mPlayControll?.addRxView(this)
        } else {
            this.groupId = -1
            setBackgroundColor(context.getColor(R.color.black))
        }
        playControll?.let {
            println("matrix: rx PlayerControll:"+groupId)
            playerInfo.gruopIp = it.getHightGroupIp()
            playerInfo.groupPort = it.getHightPort()
        }?: kotlin.run {
            if(playVideo) {
                playerInfo.gruopIp = ""
            }
        }
    }

    override fun setMoveAble(state:Boolean){
        moveAble = state
    }


    fun start(context: Context) {
        scaleType = ImageView.ScaleType.FIT_XY
        setOnTouchListener(this)
    }


    /**
     * A zero width is ignored and keeps the previous sizes; otherwise the sizes go out with the
     * next sendMsg.
     */
    override fun setMaxSize(width: Int, height: Int, x0: Int, y0: Int) {
        if(width==0) return
        playerInfo!!.windowHeight = height
        playerInfo!!.windowWidth = width
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning moveAble means the view consumes touch events only while moving is enabled,
        // letting them pass to parents otherwise.
        return moveAble
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return false
    }



    /**
     * Inclusive bounds test in window coordinates against parentView, which must be set through
     * setParent first or the lateinit access throws.
     */
    private fun inParentArea(x0: Float, y0: Float): Boolean {
        val parentLocation = IntArray(2)
        parentView!!.getLocationInWindow(parentLocation)
        val parentX = parentLocation[0]
        val parentY = parentLocation[1]
        val parentWidth = parentView!!.width
        val parentHeight = parentView!!.height
        if (x0 < parentX) {
            return false
        }
        if (x0 > parentX + parentWidth) {
            return false
        }
        if (y0 < parentY) {
            return false
        }
        if (y0 > parentY + parentHeight) {
            return false
        }
        return true
    }

    /**
     * Unlike remove and hide, this keeps mPlayControll, so isPlay() stays true, and it sends the
     * cleared group IP right away, subject to the throttle.
     */
    fun stopPlay(){
        mPlayControll?.removeRxView(this)
        playerInfo.gruopIp = ""
        sendMsg()
    }

    fun remove(){
        mPlayControll?.removeRxView(this)
        playerInfo.gruopIp = ""
        mPlayControll = null
        setLayout(0,0,0f,0f)
    }

    /**
     * The index is part of the JSON that sendMsg sends.
     */
    override fun setIndex(i: Int) {
        playerInfo.index = i
    }

    override fun getGroupId1(): Int {
        return groupId
    }


    fun isPlay():Boolean{
        return mPlayControll!=null
    }

    fun hide() {
        mPlayControll?.removeRxView(this)
        mPlayControll = null
        playerInfo.gruopIp = ""
        setLayout(0,0,0f,0f)
    }


    /**
     * Calls within 60 ms of the last accepted one are dropped, not queued: a send at 1000 ms
     * blocks a call at 1040 ms, while one at 1060 ms goes out.
     */
    fun sendMsg(){
        if(mIp.length==0){
            return;
        }
        if (System.currentTimeMillis() - sendTime < 60) return;
        sendTime = System.currentTimeMillis();
        // playerInfo is serialized when the coroutine runs, so changes made between the call and
        // that moment are included.
        GlobalScope.launch {
            msgSender?.sendText(gson.toJson(playerInfo))
        }


    }

    /**
     * Only stores the callback; unlike the View overload, it registers no listener.
     */
    fun setOnTouchListener(callback: OnTouch) {
        this.callback = callback
    }

    override fun getPlayer(): PlayControll? {
        return mPlayControll
    }

    override fun containsPoint( x0: Float,y0: Float): Boolean {
        // With a count of 0 the point is ignored, and the result depends only on whether the view
        // is INVISIBLE.
        if(playerInfo.count==0){
            return visibility == View.INVISIBLE
        }
        val local = IntArray(2)
        this.getLocationInWindow(local)
        val x = local[0]
        val y = local[1]

        // Edges count as inside; coordinates are in window space, matching getLocationInWindow.
        if (x0 < x) return false
        if (x0>x+width) return false
        if (y0 < y) return false
        if (y0>y+height) return false
        return true;
    }

    override fun toFront() {
        // The flag is stored so that a later setInfo with this info brings the view to front
        // again.
        playerInfo.front = true
        bringToFront()
    }

    override fun setIp(ip: String) {
       this.mIp = ip
    }

    override fun setLayout(
        width: Int,
        height: Int,
        left: Float,
        top: Float
    ) {}

    /**
     * Replaces the whole playerInfo object, so index, window sizes and group IP set earlier are
     * replaced by the incoming values.
     */
    override fun setInfo(playerInfo: PlayerInfo) {
        this.playerInfo = playerInfo
        setLayout(playerInfo.width,playerInfo.height,playerInfo.x,playerInfo.y)
        if(playerInfo.front)bringToFront()
    }

    override fun setSender(sender: MsgInterface?) {
        this.msgSender = sender
    }

    override fun setParent(parent: View) {
        this.parentView = parent
    }
    /**
     * Any message to this handler runs one refresh; what = 1 is the code used to schedule and
     * cancel refreshes.
     */
    val handle = Handler(Looper.getMainLooper()){
        setBitmap2()
        true
    }

    override fun setBitmap(bp: Bitmap) {
       background = BitmapDrawable(bp)
    }

    var video = true

    private var refreshing = false

    /**
     * Restarts the loop only if it has run before; removing pending messages first keeps two loops
     * from running at once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (refreshing) {
            handle.removeMessages(1)
            handle.sendEmptyMessageDelayed(1, 50)
        }
    }

    /**
     * Cancels the pending refresh so no frames are drawn while detached.
     */
    override fun onDetachedFromWindow() {
        handle.removeMessages(1)
        super.onDetachedFromWindow()
    }

    /**
     * Marks the loop as started so reattaching resumes it. When the view is hidden or video is
     * false, the last background stays but the loop keeps rescheduling.
     */
    fun setBitmap2() {
        refreshing = true
        if(this.isShown&&video) {
            var player = Players.getPlayer(groupId);
            // Falls back to black when the group has no player or its last screenshot failed.
            if (player != null && player.screenShotSucc) {
                background =
                    BitmapDrawable(player.bitmap)
            } else {
                setBackgroundColor(context.getColor(R.color.black))
            }
        }

        // keeps refreshing the frame every 50 ms while attached
        if (isAttachedToWindow) {
            handle.sendEmptyMessageDelayed(1, 50)
        }

    }



    interface OnTouch {
        fun ontouchBegin(index: Int)
        fun ontouchEnd(index: Int)
        fun ontouch(v: View?, motionEvent: MotionEvent?, index: Int):Boolean
    }
    var callback: OnTouch? = null
    private var isTouch = true
    private val location = IntArray(2)
    private var startX = 0.0f
    private var startY = 0.0f
    /**
     * Setting true blacks out the view at once; setting false changes nothing until the next
     * refresh draws a frame.
     */
    var isTimeOut: Boolean = false
        set(value) {
           field = value
            if(value){
                setBackgroundColor(context.getColor(R.color.black))
            }
        }
    override fun setSpanCount(count: Int) {

    }


}
