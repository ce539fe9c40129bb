package com.valvano.phone

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.phone.adapter.VideoWallFragmentVertical
import com.valvano.stubs.Devices
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Phone video-wall jobs (MainActivity + VideoWallFragmentVertical) with four RX stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PhoneWallJobsTest {
    private lateinit var h: Devices.Handles
    private lateinit var m: MainActivity
    private val f get() = m.supportFragmentManager.findFragmentById(R.id.videoWall) as VideoWallFragmentVertical?
    private fun fv(id: Int): View = f!!.requireView().findViewById(id)
    private val wall get() = fv(R.id.recycler) as RecyclerView
    private val rxs get() = listOf(h.rx) + h.moreRx
    /**
     * For each RX: maximum rows, maximum columns, row, column and preview, in the same order as
     * rxs.
     */
    private fun told() = rxs.map { with(it.info) { listOf(maxRaw, maxColumn, raw, column, it.wallPreview) } }

    @After
    fun tearDown() = AppRun.stop()

    private fun popupPick(i: Int) {
        val r = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler)
        // The list is measured with zero specs and laid out in a 200x800 box so its rows exist as
        // children. Unlike the tablet helper, there is no idle after the click.
        r.measure(0, 0)
        r.layout(0, 0, 200, 800)
        r.getChildAt(i).findViewById<View>(R.id.name).performClick()
    }

    /**
     * Drags RX [rx] of the strip (OnItemTouch, vertical) onto wall tile [tile]. The placeholder item layout is 64 px
     * high, less than the 80 px the drag needs to start inside it: the item gets the height of a real thumbnail.
     */
    private fun dragRx(rx: Int, tile: Int) {
        val list = fv(R.id.rxRecycler) as RecyclerView
        // Scrolling makes the wanted RX child 0. The 300 px height then keeps both the DOWN at y
        // 50 and the first move at y 150 inside that item.
        list.scrollToPosition(rx)
        AppRun.idle(100)
        list.getChildAt(0).layoutParams.height = 300
        list.requestLayout()
        AppRun.idle(100)
        val to = IntArray(2).also { wall.getChildAt(tile).getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // Every event goes to the strip list, even when the finger is over the wall; the list's
        // own touch handling carries the drag across.
        fun ev(a: Int, x: Float, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), a, x, y, 0)
            .also { list.dispatchTouchEvent(it); AppRun.idle(50) }
        ev(MotionEvent.ACTION_DOWN, 100f, 50f)
        ev(MotionEvent.ACTION_MOVE, 100f, 150f)
        // The drop point is 30 px inside the target tile's top-left corner, in window coordinates.
        ev(MotionEvent.ACTION_MOVE, to[0] + 30f, to[1] + 30f)
        ev(MotionEvent.ACTION_UP, to[0] + 30f, to[1] + 30f)
    }

    /** Drags wall tile [tile] down and right, past the wall's bottom, where a finger lets it go off the wall. */
    private fun dragTileOff(tile: Int) {
        val at = IntArray(2).also { wall.getChildAt(tile).getLocationInWindow(it) }
        val w = IntArray(2).also { wall.getLocationInWindow(it) }
        val down = wall.getChildAt(tile).height + 20f
        val t = SystemClock.uptimeMillis()
        // The finger moves diagonally by 0 px, then 10 px, then the tile height plus 20 px. Each
        // point starts 30 px inside the tile and is shifted by the wall's origin into the wall's
        // own coordinates.
        for ((a, d) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_MOVE to down, MotionEvent.ACTION_UP to down))
            MotionEvent.obtain(t, SystemClock.uptimeMillis(), a, at[0] + 30f + d, at[1] + 30f + d, 0)
                .also { it.offsetLocation(-w[0].toFloat(), -w[1].toFloat()); wall.dispatchTouchEvent(it); AppRun.idle(50) }
    }

    /** One start (see PhoneJobsTest): reach the wall after the RxPro view, create a 2x1 wall, then cancel another. */
    @Test
    fun phoneWallCreateAndCancel() {
        h = Devices.startAll(moreRx = 3)
        m = AppRun.start(pad = false, withDevices = false) as MainActivity
        assertTrue(AppRun.waitFor(10000) { m.findViewById<RecyclerView>(R.id.rxTvRecycler).adapter!!.itemCount == 4 })
        m.findViewById<View>(R.id.rxPro).performClick()
        // Choosing the RxPro view and then the RX name is what makes the add-wall button visible.
        m.findViewById<View>(R.id.rxName).performClick()
        val add = m.findViewById<View>(R.id.addVideoWall)
        assertEquals(View.VISIBLE, add.visibility)

        add.performClick()
        AppRun.idle(500)
        fv(R.id.typeMore).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<TextView>(R.id.colum).performClick()
        // Column item 1 and row item 0 give the 2-column, 1-row grid, which reports span 2 and 2
        // tiles.
        popupPick(1)
        d.findViewById<TextView>(R.id.raw).performClick()
        popupPick(0)
        d.findViewById<View>(R.id.confirm).performClick()
        AppRun.idle(300)
        assertEquals(2 to 2, (wall.layoutManager as GridLayoutManager).spanCount to wall.adapter!!.itemCount)
        dragRx(0, 0)
        dragRx(1, 1)
        // While editing, each placed RX is told 1 row, 2 columns, its column, and preview 1.
        assertTrue(AppRun.waitFor(3000) { told().take(2) == listOf(listOf(1, 2, 1, 1, 1), listOf(1, 2, 1, 2, 1)) })
        assertTrue(fv(R.id.save).isEnabled)
        dragTileOff(1)
        // Taking a tile off leaves the grid incomplete, so save turns off until the tile is filled
        // again.
        assertFalse(fv(R.id.save).isEnabled)
        dragRx(1, 1)
        assertTrue(fv(R.id.save).isEnabled)
        fv(R.id.save).performClick()
        assertTrue(AppRun.waitFor { told().take(2) == listOf(listOf(1, 2, 1, 1, 0), listOf(1, 2, 1, 2, 0)) })
        // After the save, the two placed RX share one nonzero uid.
        assertTrue(h.rx.info.uid != 0L && h.moreRx[0].info.uid == h.rx.info.uid)
        assertTrue(AppRun.waitFor { f == null })

        AppRun.idle(300)
        add.performClick()
        AppRun.idle(500)
        dragRx(2, 0)
        // The new editor starts as a 2x2 grid, so RX-3 is told 2x2 at (1,1) with preview 1.
        assertTrue(AppRun.waitFor(3000) { told()[2] == listOf(2, 2, 1, 1, 1) })
        fv(R.id.cancel).performClick()
        assertTrue(AppRun.waitFor { told()[2] == listOf(1, 1, 1, 1, 0) && h.moreRx[1].info.uid == 0L })
        // The saved wall's first RX keeps its layout after the other editor is cancelled.
        assertEquals(listOf(1, 2, 1, 1, 0), told()[0])
        assertTrue(AppRun.waitFor { f == null })
        assertEquals(View.VISIBLE, add.visibility)
    }
}
