/*
 * Drags a transmitter preview out of a RecyclerView. A rightward swipe, or a vertical one in a
 * vertical list, longer than a twentieth of LkConfig.windowWidth lifts the pressed item into iv,
 * showing its player's screenshot or an audio icon. On release the item's DeviceInfo goes to
 * onActionUp. onInterceptTouchEvent finds the item, checks the device and claims the gesture, and
 * onTouchEvent then moves the overlay and reports the release. iv must be assigned before the
 * first touch, since down and up events read it.
 */
package com.valvano.matrix.ui

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvano.imms.R
import com.valvano.video.LkConfig
import com.valvano.video.Players
import com.valvano.video.command.DeviceInfo

import java.util.ArrayList

class OnItemTouchTx(val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {
    var mFirstX = 0f
    var mFirstY = 0f
    var orientation = LinearLayoutManager.HORIZONTAL
    val location = IntArray(2)
    var isHorizontalMove = false
    var index = -1
    /**
     * With a window width of 1920 this is 96 px.
     */
    var moveXMin = LkConfig.windowWidth / 20
    var txDeviceArr: List<DeviceInfo> = ArrayList()
    var onActionUp: OnActionUp? = null
    var enable = true
    lateinit var iv: ImageView

    var ivWidth = 0
    /**
     * While this is false, move events are never intercepted, so no drag can start.
     */
    var mClickAble = true
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (!mClickAble) return false

                if (!isHorizontalMove) {
                    isHorizontalMove = if (orientation == LinearLayoutManager.HORIZONTAL) {
                        // The horizontal test has no abs, so only a rightward move counts. A
                        // leftward swipe is left to normal scrolling.
                        e.rawX - mFirstX > moveXMin
                    } else {
                        Math.abs(e.rawY - mFirstY) > moveXMin
                    }
                    if (isHorizontalMove) {
                        //按下的Item
                        val index = getItem(mFirstX, mFirstY, recyclerView)
                        mFirstX = e.rawX
                        mFirstY = e.rawY
                        this.index = index
                        if (index >= 0) {

                            val lm = recyclerView.layoutManager as LinearLayoutManager
                            val pos = index - lm.findFirstVisibleItemPosition()
                            val childView =
                                recyclerView.getChildAt(pos) ?: return false

                            // Each rejection clears index and returns false, but isHorizontalMove
                            // stays set, so the next move is claimed anyway. Because index is -1,
                            // that gesture's release reports nothing.
                            if(index >= txDeviceArr.size){
                                this.index = -1
                                return false
                            }

                            val device = txDeviceArr[index]
                            // A drag needs both isMatrixTx and isMatrix to be true.
                            if (!device.isMatrixTx()) {
                                this.index = -1
                                return false
                            }
                            if (!device.isMatrix()) {
                                this.index = -1
                                return false
                            }
                            childView.getLocationInWindow(location)

                            // Audio-only devices first get an icon on the audio background. If a
                            // player is found below, FIT_XY and its screenshot replace the icon,
                            // while the background stays.
                            if(device.onlyAudio()){
                                iv.layoutParams.width = childView.width
                                iv.layoutParams.height = childView.height
                                iv.requestLayout()

                                iv.x = location[0].toFloat()
                                iv.y = location[1].toFloat()
                                iv.setBackgroundResource(R.mipmap.audio_04)
                                iv.setImageResource(R.mipmap.audio_start)
                                iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                iv.visibility =  View.VISIBLE
                            }
                            val playControll = Players.getPlayer(device.groupId)
                            Log.e("Matrix", "index:${index},playControll:${playControll}")
                            // If the device's groupId has no player, no screenshot is drawn and
                            // this event does not claim the gesture.
                            playControll ?: return false

                            iv.x = location[0].toFloat()
                            iv.y = location[1].toFloat()
                            iv.scaleType = ImageView.ScaleType.FIT_XY
                            iv.visibility =  View.VISIBLE
                            // Refreshes location, which onTouchEvent uses as the overlay's start
                            // point.
                            childView.getLocationInWindow(location)
                            if (device.previewIsShort()) {
                                iv.setImageBitmap(playControll.getScreenShot())
                            } else {
                                iv.setImageBitmap(playControll.getScreenShot())
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                isHorizontalMove = false
                index = -1
                mFirstX = e.rawX
                mFirstY = e.rawY
                enable = true
                // While ivWidth is 0, the overlay is sized from the first visible child with a
                // 16:9 height, so 320 px wide gives 180 px. If there is no child, this returns
                // early.
                if(ivWidth == 0) {
                    var tmplp = iv.layoutParams
                    var tmpChildView = recyclerView.getChildAt(0)
                    tmpChildView ?: return isHorizontalMove;
                    tmplp.width = tmpChildView.width
                    tmplp.height = tmpChildView.width * 9 / 16
                    iv.requestLayout()
                }
            }
            MotionEvent.ACTION_UP -> {
                iv.visibility= View.INVISIBLE
                isHorizontalMove = false
                index = -1
            }
        }
        return isHorizontalMove
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                val moveY: Float = e.rawY - mFirstY
                val moveX: Float = e.rawX - mFirstX
                // The overlay follows the finger from the child's window position by the distance
                // moved since the drag began.
                val x = moveX + location[0]
                val y = moveY + location[1]
                iv.x = x
                iv.y = y
            }
            MotionEvent.ACTION_UP -> {
                // The device is reported only for an index within txDeviceArr. The overlay is
                // hidden and the state cleared in every case.
                val index = index
                if (index >= 0 && index < txDeviceArr.size) {
                    onActionUp?.onActionUp(e, txDeviceArr[index])
                }

                iv.visibility= View.INVISIBLE
                isHorizontalMove = false
                this.index = -1
            }
        }
    }

    /**
     * Receives the dragged device together with the release event, whose raw coordinates give the
     * drop point.
     */
    interface OnActionUp{
        fun onActionUp(e: MotionEvent,device: DeviceInfo)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        Log.e("event", "disallowIntercept$disallowIntercept")
    }

    /**
     * Returns the adapter position of the first child whose window bounds contain the point, or
     * -1. The position is the child index plus the first visible position.
     */
    fun getItem(x:Float,y:Float, recyclerView: RecyclerView): Int {
        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)
            if (inArea(x, y, view)) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val pos = i + lm.findFirstVisibleItemPosition()
                Log.e("rxTest", "getItem:${i},first:${lm.findFirstVisibleItemPosition()},abs:${pos}")
                return pos
            }
        }
        return -1
    }

    private fun inArea(motionEvent: MotionEvent, v: View): Boolean {
        return inArea(motionEvent.rawX, motionEvent.rawY, v)
    }

    /**
     * The bounds include their edges.
     */
    private fun inArea(x: Float, y: Float, v: View): Boolean {
        val pos = intArrayOf(0, 0)
        //获取控件（View）左上角的坐标
        v.getLocationInWindow(pos)
        //根据左上角坐标和控件宽高判断点击的位置是否在该矩形内
        return !(x < pos[0]
                || x > pos[0] + v.width
                || y < pos[1]
                || y > pos[1] + v.height)
    }


}
