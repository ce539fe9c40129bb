/*
 * Lets the user drag an item out of a RecyclerView. Once a press moves far enough along the list's
 * axis, a screenshot of the pressed child appears in iv, follows the finger, and on release the
 * item's position goes to onactionUp. onInterceptTouchEvent spots the drag and claims the gesture
 * by returning true, after which onTouchEvent moves the overlay and handles release. They share
 * mFirstX/mFirstY, location and index, which ACTION_DOWN resets before each gesture.
 */
package com.valvano.matrix.ui

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvano.video.command.DeviceInfo

class OnItemTouch constructor(
    val recyclerView: RecyclerView,
    val iv: ImageView,
    val deviceList: List<DeviceInfo>,
    val onactionUp: (ev: MotionEvent, index: Int) -> Unit
) : RecyclerView.OnItemTouchListener {
    var mFirstX = 0f
    var mFirstY = 0f
    var orientation = LinearLayoutManager.HORIZONTAL
    val location = IntArray(2)
    val parentLocation = intArrayOf(0, 0)
    var isHorizontalMove = false

    var index = -1
    var moveXMin = 80
    var isTx = true

    /**
     * Returning isHorizontalMove claims the gesture as soon as the threshold is passed, so the
     * RecyclerView stops handling later events itself.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (!isHorizontalMove) {
                // Movement is measured in raw pixels along the list's axis. With moveXMin at 80, a
                // 90 px sideways move starts a drag in a horizontal list.
                isHorizontalMove = if (orientation == LinearLayoutManager.HORIZONTAL) {
                    Math.abs(e.rawX - mFirstX) > moveXMin
                } else {
                    Math.abs(e.rawY - mFirstY) > moveXMin
                }
                if (isHorizontalMove) {
                    //按下的Item
                    val index = getItem(mFirstX, mFirstY, recyclerView)
                    // Moving the origin here makes onTouchEvent's offsets count from where the
                    // drag began.
                    mFirstX = e.rawX
                    mFirstY = e.rawY
                    this.index = index
                    if (index >= 0) {
                        val device = deviceList[index]
                        // Only devices with a non-negative groupId get a preview, but index stays
                        // set, so the release still reports the item.
                        if (device.groupId >= 0) {
                            val lm = recyclerView.layoutManager as LinearLayoutManager
                            // getItem added the first visible position to a child index, so
                            // subtracting it gets that child back. For example, first visible 4
                            // and index 6 give child 2.
                            val pos = index - lm.findFirstVisibleItemPosition()
                            val childView =
                                recyclerView.getChildAt(pos) ?: return false

                            //计算在整个屏幕中的位置
                            childView.getLocationInWindow(location)
                            //处理子控件的截屏
                            val bitmap = ScreenShotUtil.setBitmap(childView)
                            val lp = iv.layoutParams
                            lp.width = childView.width
                            lp.height = childView.height
                            iv.requestLayout()
                            // The overlay starts where the child is, offset by parentLocation.
                            var x =
                                location[0] - parentLocation[0].toFloat()
                            var y =
                                location[1] - parentLocation[1].toFloat()
                            iv.x = x
                            iv.y = y
                            iv.scaleType = ImageView.ScaleType.FIT_XY
                            iv.setImageBitmap(bitmap)
                            iv.visibility = View.VISIBLE
                            Log.e(
                                "Matrix",
                                "isTx:${isTx},index:${index},childView:${childView.width},${childView.height}"
                            )
                        }
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                isHorizontalMove = false
                index = -1
                mFirstX = e.rawX
                mFirstY = e.rawY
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
                // Adds the finger's travel since the drag began to the child's start position, so
                // the overlay keeps the same offset under the finger.
                val moveY: Float = e.rawY - mFirstY
                val moveX: Float = e.rawX - mFirstX
                val x =
                    moveX + location[0] - parentLocation[0]
                val y =
                    moveY + location[1] - parentLocation[1]
                iv.x = x
                iv.y = y
            }
            MotionEvent.ACTION_UP -> {
                // The callback fires only while isTx is true and index lies within deviceList. The
                // overlay is hidden and the state cleared either way.
                if (isTx) {
                    if (index in deviceList.indices) {
                        onactionUp.invoke(e, index)
                        Log.e("Matrix", "action up ,isTx:${isTx},index:${index}")
                    }
                }

                iv.visibility= View.INVISIBLE
                isHorizontalMove = false
                index = -1
            }
        }
    }


    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        Log.e("event", "disallowIntercept$disallowIntercept")
    }

    /**
     * Returns the adapter position of the first visible child whose window bounds contain the
     * point, or -1 if none does.
     */
    fun getItem(x: Float, y: Float, recyclerView: RecyclerView): Int {
        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)
            if (inArea(x, y, view)) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val pos = i + lm.findFirstVisibleItemPosition()
                return pos
            }
        }
        return -1
    }

    private fun inArea(motionEvent: MotionEvent, v: View): Boolean {
        return inArea(motionEvent.rawX, motionEvent.rawY, v)
    }

    /**
     * Edges count as inside, so a point exactly on the right or bottom border still hits.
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
