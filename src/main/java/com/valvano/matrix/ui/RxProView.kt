/*
 * Manages a fixed pool of nine ScaleRxView children on a ConstraintLayout, laid out either as a
 * spanCount-by-spanCount grid or freely when spanCount is 0 or 1. getPlayInfos fetches a
 * PlayerInfo list through LkCommand and parses it with Gson. setInfos then maps each entry onto
 * the child at info.index, attaches a player from PlayerLiveData, snaps it to a grid cell when its
 * size fits, and restacks children by z. OnItemtouch drives dragging; it shares the touchBegin
 * flag, which makes setInfos ignore incoming layouts while a drag is active. Children's isSendMsg
 * is switched off around programmatic changes and switched back on afterwards. initView must run
 * first, because most methods index rxViews[0..8] directly.
 */
package com.valvano.matrix.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.valvano.video.model.BaseMsgMode
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.matrix.util.PlayerLiveData
import com.valvano.matrix.util.PreviewHelper
import com.valvano.video.MsgInterface
import com.valvano.video.command.DeviceInfo
import com.valvano.video.command.LkCommand
import com.valvano.video.model.PlayerInfo

import java.util.Collections

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RxProView : ConstraintLayout {
    /**
     * The setter runs on every assignment, even for an unchanged value, and forwards the value to
     * rxProBack. Both setInfos overloads declare a local spanCount that shadows this property, so
     * they never change it.
     */
    var spanCount = 0
        set(value) {
            println("isMagnetic spanCount:" + value)
            field = value
            roamMode()
            rxProBack?.setSpanCount(spanCount)
        }
    /**
     * Set by ontouchBegin and cleared on touch end or ACTION_UP. While it is true, both setInfos
     * overloads return 0 without applying anything.
     */
    var touchBegin = false;
    /**
     * Only the value 4 enables counting of playing views in getItemView; for any other value the
     * count stays 0.
     */
    var maxView = 9
    var mIp = ""
    var mHegith = 1080f
    var mWidth = 1920f
    val version: Int = 0
    /**
     * A single listener instance is shared by all nine children, so its startX, startY and
     * location fields hold the state of only one drag at a time.
     */
    var touchCallback = OnItemtouch();
    var parentView: ViewGroup? = null
    var volumeSeekBar: SeekBar? = null
    var rxProBack: RxProBack? = null
    var deviceInfo: DeviceInfo? = null
    var msgSender: MsgInterface? = null
    /**
     * Filled by initView in index order, so rxViews[i] is the child given setIndex(i).
     * PlayerInfo.index is used directly as a subscript and must be in 0..8.
     */
    val rxViews: MutableList<ScaleRxView> = mutableListOf()
    var previewHelper: PreviewHelper? = null;
    val gson = Gson()

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        0
    ) {
    }

    /**
     * Each child is configured with isSendMsg false, so its setup calls do not emit messages, and
     * it is re-enabled once added. A second call appends nine more entries, but every fixed 0..8
     * loop only reaches the first nine.
     */
    fun initView() {
        for (i in 0..8) {
            var view = ScaleRxView(context)
            view.isSendMsg = false
            view.setIndex(i)
            view.visibility = View.INVISIBLE
            view.setSpanCount(spanCount)
            view.setMoveAble(true)
            view.setParent(this)
            view.setOnTouchListener(touchCallback)
            view.setRxProView(this)
            Log.e("rxproView", "add player")
            rxViews.add(view)
            addView(view)
            view.isSendMsg = true
        }
        roamMode()
    }

    /**
     * Throws IndexOutOfBounds if initView has not run, as do the other fixed 0..8 loops.
     */
    fun clear() {
        for (i in 0..8) {
            rxViews[i].stopPlay()
        }
    }
    /**
     * Calls remove on every child with messaging suppressed, so the clearing is not reported.
     */
    fun test(){
        for (i in 0..8) {
            rxViews[i].isSendMsg = false
            rxViews[i].remove()
            rxViews[i].isSendMsg = true
        }
    }

    /**
     * Mutes every view whose info index differs from position. It never enables voice on the
     * selected view itself.
     */
    fun setVoice(position: Int) {
        rxViews.forEach {
            if (it.playerInfo.index != position) {
                it.enableVoice(false)
            }
        }
    }

    /**
     * Returns early for spanCount 0 as well as 1, so calling it from roam mode changes nothing.
     */
    fun setFull() {
        if (spanCount <= 1) {
            return
        }
        spanCount = 1
        refresh()
    }

    fun setQuarter() {
        if (spanCount == 2) {
            return
        }
        spanCount = 2
        refresh()
    }

    fun setNine() {
        if (spanCount == 3) {
            return
        }
        spanCount = 3
        refresh()
    }

    /**
     * Unlike the other layout setters, it always reassigns and refreshes, even when spanCount is
     * already 0.
     */
    fun setRoma() {
        spanCount = 0;
        refresh()
    }


    /**
     * Returns without calling callback when deviceInfo is null. All children are hidden before the
     * request. The response message is parsed as BaseMsgMode, and its data field is parsed again
     * as a PlayerInfo list. An empty or null list leaves every child hidden and skips the
     * callback.
     */
    fun getPlayInfos(callback: (count: Int) -> Unit) {
        if (deviceInfo == null) {
            return
        }
        for (vv in rxViews) {
            vv.visibility = View.INVISIBLE
        }
        LkCommand.getPlayinfos(deviceInfo) {
            println("getPlayInfos:" + it.message)
            val resp = gson.fromJson(it.message, BaseMsgMode::class.java);
            val myListType = PlayInfosType().type
            var playList = gson.fromJson<List<PlayerInfo>>(resp.data, myListType)
            playList?.takeIf { it.isNotEmpty() }?.let {
                var pl = playList[0]

                // The first entry decides the layout: a count of 0 is treated as full-screen (1),
                // and for example a count of 3 gives a 3x3 grid.
                if (pl.count != 0) {
                    spanCount = pl.count;
                } else {
                    spanCount = 1;
                }
                setInfos(playList);
                callback(spanCount)
            }
        }
    }

    /**
     * Returns the count of the last entry, or 0 for an empty list. Group ids are collected while
     * iterating, so the matching players are enabled only after every view has been updated.
     */
    fun setInfos(infos: List<PlayerInfo>): Int {
        if (touchBegin) {
            return 0;
        }
        rxViews.forEach {
            it.isSendMsg = false;
        }
        var groupIds = mutableSetOf<Int>();
        var spanCount = 0;
        for (info in infos) {
            spanCount = info.count;
            // An empty group ip forces gruopId to -1, which getGroupIds skips.
            if (info.gruopIp.isEmpty()) {
                info.gruopId = -1
            }
            val rxView = rxViews[info.index]
            // The entry's window size is overwritten with this layout's current pixel size before
            // transePx reads it.
            if (info.windowWidth != this.width || info.windowHeight != this.height) {
                info.windowWidth = this.width;
                info.windowHeight = this.height;
            }
            if (info.gruopIp.isEmpty()) {
                rxView.setPlayer(null, false)
            } else {
                run {
                    groupIds.add(info.gruopId)
                    rxView.setPlayer(
                        PlayerLiveData.get().getPlayer(info.gruopId),
                        false
                    )
                    PlayerLiveData.get().addImageCallback(rxView.imageCallback);
                }
            }
            rxView.setInfo(info)
            // Only entries with a positive width are snapped. The transePx result is matched
            // against the grid cells, and a match moves the view onto that cell exactly.
            if (info.width > 0) {

                val px = info.transePx(info.windowWidth, info.windowHeight, rxProWidth, rxProHeight);
                val pos = isMagnetic(px.width, px.height, px.x, px.y);
                println("setinfos isMagnetic $pos ");
                if (pos >= 0) {
                    rxView.setPosition(pos);
                }
            }
        }
        // Collections.sort sorts the list in place, so the list passed in must be mutable at
        // runtime. Raising each view in ascending z order leaves the highest z drawn on top.
        Collections.sort(infos) { o1, o2 -> o1.z - o2.z }
        for (info in infos) {
            rxViews[info.index].bringToFront();
        }
        this.bringToFront();
        rxViews.forEach {
            it.isSendMsg = true;
        }
        // The preview only receives group ids while this layout is visible. getGroupIds would
        // return an empty set otherwise anyway.
        if (getVisibility() == View.VISIBLE) {
            previewHelper?.also { preview ->
                preview.setTempDevices(getGroupIds());
            }
        }
        for (id in groupIds) {
            PlayerLiveData.get().getPlayer(id)?.let { group ->
                group.enable = true
            }
        }
        return spanCount;
    }

    /**
     * Resolves the player by matching gruopIp against each device's hightGroupIp or lowGroupIp and
     * uses the first match's groupId. With no match, setPlayer is not called, so the view keeps
     * its previous player. Image callbacks and player enabling are not done here.
     */
    fun setInfos(infos: List<PlayerInfo>, txArr: List<DeviceInfo>): Int {
        if (touchBegin) {
            return 0;
        }
        println("setInfos");
        rxViews.forEach {
            it.isSendMsg = false;
        }
        var spanCount = 0;
        for (info in infos) {
            spanCount = info.count;
            if (info.gruopIp.isEmpty()) {
                info.gruopId = -1
            }
            val rxView = rxViews[info.index]
            if (info.windowWidth != this.width || info.windowHeight != this.height) {
                info.windowWidth = this.width;
                info.windowHeight = this.height;
            }
            if (info.gruopIp.isEmpty()) {
                rxView.setPlayer(null, false)
            } else {
                run {
                    for (device in txArr) {
                        if (info.gruopIp == device.hightGroupIp || info.gruopIp == device.lowGroupIp) {
                            Log.e("rxpro", "setPlayer index:${info.index},groupId:${info.gruopId}")
                            rxView.setPlayer(
                                PlayerLiveData.get().getPlayer(device.groupId),
                                false
                            )
                            break;
                        }
                    }
                }
            }
            rxView.setInfo(info)
            if (info.width > 0) {

                val px = info.transePx(info.windowWidth, info.windowHeight, rxProWidth, rxProHeight);
                val pos = isMagnetic(px.width, px.height, px.x, px.y);
                println("setinfos isMagnetic $pos ");
                if (pos >= 0) {
                    rxView.setPosition(pos);
                }
            }
        }
        Collections.sort(infos) { o1, o2 -> o1.z - o2.z }
        for (info in infos) {
            rxViews[info.index].bringToFront();
        }
        this.bringToFront();
        rxViews.forEach {
            it.isSendMsg = true;
        }
        if (getVisibility() == View.VISIBLE) {
            previewHelper?.also { preview ->
                preview.setTempDevices(getGroupIds());
            }
        }
        return spanCount;
    }

    /**
     * Re-adding the view at child index 0 draws it beneath all siblings. Because getPlyainfos
     * reads z from indexOfChild, this also changes the z it reports.
     */
    fun bringtoBack(index: Int) {
        removeView(rxViews[index])
        addView(rxViews[index], 0)

    }

    /**
     * Only views whose gruopIp equals the device's high group ip get the new player. Their front
     * flag is cleared first.
     */
    fun setPlayer(tx: DeviceInfo) {
        rxViews.forEach {
            if (it.playerInfo.gruopIp == tx.hightGroupIp) {
                it.isSendMsg = false;
                it.playerInfo.front = false;
                Log.e(
                    "rxpro", "2 setPlayer index:${it.playerInfo.index}," +
                            "groupId:${it.playerInfo.gruopId}"
                )
                it.setPlayer(
                    PlayerLiveData.get().getPlayer(tx.groupId),
                    false, false
                );
                it.isSendMsg = true;
            }
        }
    }

    /**
     * For spanCount 0 or 1, one view is kept at cell 0 and the rest are hidden. For example, if
     * views 3 and 5 are playing, view 3 stays and view 5 is hidden. If none is playing, view 0 is
     * kept.
     */
    fun refresh() {
        if (rxViews.size == 0) {
            return;
        }
        //铺满一个，多一次保留一个其他隐藏并置于下方
        if (spanCount < 2) {
            var index = 0;
            for (position in 0..8) {
                if (rxViews[position].isPlay()) {
                    rxViews[position].playerInfo.count = 1;
                    rxViews[position].setPosition(0);
                    index = position;
                    break;
                }
            }
            for (position in 0..8) {
                if (position != index) {
                    rxViews[position].playerInfo.count = 1;
                    rxViews[position].hide()
                } else {
                    rxViews[position].playerInfo.count = 1;
                    rxViews[position].setPosition(0)
                }
            }
        } else {
            rxViews.forEach { rx ->
                rx.setSpanCount(spanCount);
            }
        }
    }

    fun roamMode() {
        Log.e("rxPro view", "count" + spanCount)
    }

    /**
     * Playback stops on every view, but only views in raomMode are also hidden.
     */
    fun stopAll() {
        rxViews.forEach {
            it.isSendMsg = false
            it.stopPlay();
            if (it.raomMode) {
                it.hide();
            }
            it.isSendMsg = true
        }
    }

    /**
     * The sender is stored here, and every child receives the same instance.
     */
    fun setSender(udpClient: MsgInterface?) {
        Log.e("RXPRO", "set Sender:$udpClient");
        this.msgSender = udpClient;
        rxViews.forEach {
            it.setSender(udpClient);
        }
    }

    var windowH = 1080;
    var windowW = 1920;
    /**
     * Stores the size used by all grid math (cell = windowW/spanCount by windowH/spanCount). Each
     * child also receives this layout's offset in the window.
     */
    fun setChildViewMaxSize(w: Int, h: Int) {
        windowH = h;
        windowW = w;
        val arr = IntArray(2);
        this.getLocationInWindow(arr);
        for (i in 0 until rxViews.size) {
            rxViews[i].setMaxSize(w, h, arr[0], arr[1])
        }
    }


    /**
     * In grid mode, the touched cell is reused if a view already snaps there; otherwise the first
     * non-playing view is placed in it. In single or roam mode, a new half-size view is placed at
     * the touch. If nothing is playing, view 0 fills the layout. Returns null when no view can be
     * used.
     */
    fun getItemView(event: MotionEvent): ScaleRxView? {
        //选中最多4显
        // playing views are only counted when the limit is four
        var n = 0;
        if (maxView == 4) {
            for (vi in rxViews) {
                if (vi.isPlay()) {
                    n++;
                }
            }
            // n cannot exceed the nine views, so this only rejects when maxView is 4.
            if (n > maxView) {
                return null;
            }
        }
        if (spanCount != 1 && spanCount != 0) {
            val postion = getPosition(event.rawX, event.rawY);
            println("rxproview getitemview  position: $postion");
            if (postion < 0) {
                return null;
            }
            for (index in 0..8) {
                // The first view whose current bounds snap to the touched cell is raised and
                // returned instead of a fresh view.
                if (isMagnetic(index) == postion) {
                    rxViews[index].playerInfo.front = true
                    rxViews[index].isSendMsg = false;
                    rxViews[index].setPosition(postion);
                    rxViews[index].bringToFront();
                    rxViews[index].isSendMsg = true;
                    return rxViews[index]
                }
            }

            if (n == maxView) {
                return null;
            }

            for (index in 0..8) {
                if (!rxViews[index].isPlay()) {
                    rxViews[index].setPosition(postion);
                    return rxViews[index]
                }
            }
            return null
        }
        //单显服务
        if (n >= maxView) {
            return null;
        }
        val location = IntArray(2)
        getLocationInWindow(location)
        for (index in 0..8) {
            if (rxViews[index].isPlay()) {
                // Example: windowW 1920 and windowH 1080 give a 960x540 view. A touch at raw
                // (1000, 600) with the layout at (0, 0) gives x 520 and y 330, centring the view
                // on the touch. The info is then scaled by rxProWindowWidth/windowW.
                val w = windowW / 2
                val h = windowH / 2;
                for (freeIndex in 0..8) {
                    if (!rxViews[freeIndex].isPlay()) {
                        val x = event.rawX - location[0] - w / 2
                        val y = event.rawY - location[1] - h / 2;
                        rxViews[freeIndex].setLayout(w, h, x, y);
                        val rx = rxViews[freeIndex];
                        rx.playerInfo.x = x * rx.rxProWindowWidth / windowW;
                        rx.playerInfo.y = y * rx.rxProWindowHeight / windowH;
                        rx.playerInfo.width = w * rx.rxProWindowWidth / windowW;
                        rx.playerInfo.height = h * rx.rxProWindowHeight / windowH;
                        rxViews[freeIndex].toFront();
                        rxViews[freeIndex].visibility = View.VISIBLE;
                        return rxViews[freeIndex];
                    }
                }
                return null
            }
        }
        // Nothing is playing, so view 0 covers this layout and its info covers the whole rxPro
        // window.
        rxViews[0].setLayout(this.width, this.height, 0f, 0f);
        rxViews[0].toFront();
        val rx = rxViews[0];
        rx.playerInfo.x = 0f
        rx.playerInfo.y = 0f;
        rx.playerInfo.width = rx.rxProWindowWidth;
        rx.playerInfo.height = rx.rxProWindowHeight;
        return rxViews[0];
    }

    fun isTouching(): Boolean {
        return touchBegin
    }

    /**
     * Acts only when the dragged view's size is within 2% of one cell. Every other view whose
     * top-left corner lies within 30px of it then loses its player and is hidden. Always returns
     * null.
     */
    private fun stopOther(index: Int): ScaleRxView? {
        if (windowW == 0) {
            return null;
        }
        if (spanCount == 0) {
            return null;
        }
        val view = rxViews[index]
        val w = windowW / spanCount;
        val h = windowH / spanCount;
        //1. 放大显示 ,关闭其他
        if (Math.abs(view.width - w) > view.width * 0.02 || Math.abs(view.height - h) > view.height * 0.02) {
            return null;
        }

        for (item in rxViews) {

            val x = item.getX()
            val y = item.getY()
            if (item.playerInfo.index == index) {
                continue
            }
            if (Math.abs(view.getX() - x) < 30 && Math.abs(view.getY() - y) < 30
            ) {
                item.setPlayer(null)
                item.hide();
            }

        }
        return null;
    }



    /**
     * Size and position tolerances are 1.2% of windowW horizontally and 2% of windowH vertically.
     * Example: windowW 1920 and spanCount 2 give w 960 and delh 23.04, so a 950-wide view at x 970
     * (y near 0) matches cell 1.
     */
    private fun isMagnetic(index: Int): Int {
        if (windowW == 0) {
            return -1;
        }
        if (spanCount == 0) {
            return -1;
        }
        val v = rxViews[index]
        val w = windowW / spanCount;
        val h = windowH / spanCount;
        val delh = windowW * 0.012;
        val delv = windowH * 0.02;

        println("--rxpro isMagnetic $w,${v.width},[${v.x},${v.y}]")
        if (Math.abs(v.width - w) > delh || Math.abs(v.height - h) > delv) {
            return -1;
        }
        // Candidate cells are i%spanCount by i/spanCount for all nine indices, so with spanCount 2
        // indices 4..8 fall below the visible 2x2 grid.
        for (i in 0 until rxViews.size) {
            val x = i % spanCount * w;
            val y = i / spanCount * h;
            println("--rxpro isMagnetic [${x},${y}]")
            if (Math.abs(v.x - x) < delh && Math.abs(v.y - y) < delv
            ) {
                return i
            }
        }
        return -1;
    }

    /**
     * Stricter than the index overload: size must be within 1% of a cell, and position within 0.8%
     * of windowW and 1% of windowH.
     */
    private fun isMagnetic(width: Int, height: Int, x: Float, y: Float): Int {
        if (windowW == 0) {
            return -1;
        }
        if (spanCount == 0) {
            return -1;
        }
        val w = windowW / spanCount;
        val h = windowH / spanCount;
        val delh = windowW * 0.008;
        val delv = windowH * 0.01;
        println("rxpro isMagnetic spanCount:${spanCount}, $w,${width},${height},${h}");

        if (Math.abs(width - w) > w * 0.01 || Math.abs(height - h) > h * 0.01) {
            return -1;
        }

        for (index in 0 until rxViews.size) {
            val px = index % spanCount * w;
            val py = index / spanCount * h;
            if (Math.abs(x - px) < delh && Math.abs(y - py) < delv
            ) {
                return index; //有靠近直接恢复位置
            }
        }
        return -1;
    }


    /**
     * Raw screen coordinates are compared with cells offset by this layout's window location, with
     * 1px of slack on each side, so a point on a shared border matches the lower index first.
     * Example: spanCount 3 and windowW 1920 give w 640, so x 700 with left 0 falls in column 1.
     */
    private fun getPosition(x: Float, y: Float): Int {
        if (windowW == 0) {
            return -1;
        }
        if (spanCount == 0) {
            return -1;
        }

        val location = IntArray(2)
        getLocationInWindow(location)

        val left = location[0]
        val top = location[1]
        val w = windowW / spanCount;
        val h = windowH / spanCount;
        for (index in 0 until rxViews.size) {
            val px = index % spanCount;
            val py = index / spanCount;
            if (x > px * w - 1 + left && x < (px + 1) * w + 1 + left && y > py * h - 1 + top && y < (py + 1) * h + 1 + top) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The bounds are inclusive on all four edges and use the view's location in the window.
     */
    private fun inArea(_x: Float, _y: Float, view0: View): Boolean {
        val location = IntArray(2)
        view0.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val width = view0.width
        val height = view0.height

        if (_x < left) {
            return false
        }
        if (_x > left + width) {
            return false
        }
//上下范围
        if (_y < top) {
            return false
        }
        return _y <= top + height
    }


    /**
     * Stops the sender but keeps the reference, so setSender is still needed to replace it.
     */
    fun release() {
        mIp = "";
        msgSender?.stop();
    }

    var rxProWidth = 1920;
    var rxProHeight = 1080;


    /**
     * Sets the rxPro pixel space used as the transePx target in setInfos, and forwards it to every
     * child.
     */
    public fun setPixels(w: Int, h: Int) {
        rxProWidth = w;
        rxProHeight = h;
        rxViews.forEach {
            it.setPixels(w, h)
        }
    }

    fun setDivide(divide: Int) {
        rxViews.forEach {
            it.divide = divide
        }
    }


    /**
     * Applies the pixel size and the volume bar before the version check, so those take effect
     * even when it returns false. When the check passes, the sender comes from MultiviewLiveData
     * by the device's ip, and a null client leaves the current sender in place.
     */
    fun setDeviceInfo_2(device: DeviceInfo): Boolean {
        deviceInfo = device;
        setPixels(device.windowWidth, device.windowHeight);
        volumeSeekBar?.max = device.volMax;
        volumeSeekBar?.progress = device.volNum;
        volumeSeekBar?.invalidate();
        if (version == 0) {
            return false;
        }
        println("setDeviceInfo:" + device.name)
        deviceInfo = device;
        val client = MultiviewLiveData.get().getClient(device.ipAddress)
        println("setDeviceInfo client:" + client)
        if (client != null) {
            setSender(client);
        }
        volumeSeekBar?.max = device.volMax;
        volumeSeekBar?.progress = device.volNum;
        volumeSeekBar?.invalidate();
        return true;
    }

    fun setVolume(device: DeviceInfo) {

        volumeSeekBar?.max = device.volMax;
        volumeSeekBar?.progress = device.volNum;
        volumeSeekBar?.invalidate();
    }

    /**
     * Runs after a 70ms delay on GlobalScope's default dispatcher. It walks children by draw order
     * (getChildAt), not by rxViews index, and the cast requires the first nine children to be
     * ScaleRxView.
     */
    fun sendInfos() {
        GlobalScope.launch {
            delay(70)
            for (i in 0..8) {
                val v = getChildAt(i) as ScaleRxView;
                v.sendMsg();
            }
        }
    }

    fun touchAble() {
        for (vv in rxViews) {
            vv.setMoveAble(true)
        }
    }

    /**
     * True only when the view is the last child, which is the one drawn on top.
     */
    fun inParentFront(view: View): Boolean {
        var end = getChildAt(getChildCount() - 1);
        return end == view;
    }

    /**
     * Each info's z is set to the child's current draw index, and any view with a group ip is
     * marked front, before the infos are collected.
     */
    fun getPlyainfos(): List<PlayerInfo> {
        var playerInfos = ArrayList<PlayerInfo>(9);
        for (i in 0..8) {
            val zPosition = indexOfChild(rxViews[i])
            rxViews[i].playerInfo.z = zPosition;
            if (rxViews[i].playerInfo.gruopIp.length > 0) {
                rxViews[i].playerInfo.front = true;
            }
            playerInfos.add(rxViews[i].playerInfo)
        }

        return playerInfos;
    }

    fun getGroupIds(): MutableSet<Int> {
        var set = mutableSetOf<Int>();
        if (getVisibility() != View.VISIBLE) {
            return set;
        }
        rxViews.forEach {
            val id = it.playerInfo.gruopId
            if (id >= 0) {
                set.add(id);
            }
        }
        return set;
    }

    /**
     * The handler methods are invoked with the child's index. ontouchBegin locks the other views,
     * ontouch moves the view, and ontouchEnd snaps it when released.
     */
    inner class OnItemtouch : ScaleRxView.OnTouch {

        var startX = 0f;
        var startY = 0f;
        var isTouch = true;
        /**
         * Re-entry is ignored while a drag is active. Only the touched view stays movable, and its
         * player is enabled.
         */
        override fun ontouchBegin(index: Int) {
            if (touchBegin) {
                return
            }
            var player = PlayerLiveData.get().getPlayer(rxViews[index].groupId)
            if (player != null) {
                player.enable = true;
            }
            println("ontouchBegin--$index")
            touchBegin = true;
            for (i in 0 until rxViews.size) {
                if (i != index) {
                    rxViews[i].setMoveAble(false);
                }
            }
        }


        /**
         * Unlocks every view and clears touchBegin. Nearby views are cleared when the dragged view
         * is full cell size, and the view then snaps if it is close enough to a cell.
         */
        override fun ontouchEnd(index: Int, v: MotionEvent) {
            println("ontouchEnd")
                    rxViews.forEach {
                        it.setMoveAble(true)
                    }
                    touchBegin = false
                    stopOther(index);
                    val position = isMagnetic(index);
                    if (position < 0) {
                        return;
                    }
                    rxViews[index].setPosition(position)

        }

        /**
         * Holds the dragged view's x and y at ACTION_DOWN, so moves are applied as offsets from
         * this start.
         */
        val location = IntArray(2);



        override fun ontouch(v: View?, event: MotionEvent, index: Int): Boolean {
            if (v == null) {
                return false;
            }

            when (event.action) {
                // A second pointer disables moving until ACTION_UP resets isTouch. Always returns
                // false.
                MotionEvent.ACTION_POINTER_DOWN ->{
                    isTouch = false;
                    Log.e("rxproview", "ACTION_POINTER_DOWN");
                }
                MotionEvent.ACTION_DOWN -> {
                    Log.e("rxproview", "ACTION_DOWN");
                    startX = event.rawX
                    startY = event.rawY
                    location[0] = v.getX().toInt();
                    location[1] = v.getY().toInt()
                    rxViews[index].toFront();
                }

                MotionEvent.ACTION_MOVE -> {
                    if(!isTouch){
                        return false;
                    }
                    val x = event.rawX - startX;
                    val y = event.rawY - startY;
                    v.setX(location[0] + x);
                    v.setY(location[1] + y)
                }
                MotionEvent.ACTION_UP -> {
                    isTouch = true;
                    ontouchEnd(index, event);
                    parentView?.also {
                        it.setMotionEventSplittingEnabled(true)
                    }
                    //按照位置交换位置
                    if (inArea(event.rawX, event.rawY, this@RxProView)) {
                        // Read after ontouchEnd has already snapped the view, so this is its cell
                        // after the drop.
                        val position = rxViews[index].getPosition()
                        var swapped = false
                        for (i in 0 until rxViews.size) {
                            if (i != index) {
                                // Dropping onto another view swaps their positions. Otherwise the
                                // view returns to its own position.
                                if (rxViews[i].containsPoint(event.rawX, event.rawY)) {
                                    rxViews[index].setPosition(rxViews[i].getPosition());
                                    rxViews[i].setPosition(position);
                                    swapped = true
                                    break;
                                }
                            }
                        }
                        if (!swapped) {
                            rxViews[index].setPosition(position);
                        }
                    } else {
                        // A drop outside this layout detaches the player and resets the view to
                        // its position.
                        Log.e("rxpro", "4 setPlayer ")
                        rxViews[index].setPlayer(null);
                        rxViews[index].setPosition(rxViews[index].getPosition());
                    }
                    touchBegin = false;
                    println("ontouchEnd 2")

                }


            }
            return false
        }


    }
}
