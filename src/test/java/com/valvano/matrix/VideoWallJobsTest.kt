package com.valvano.matrix

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.fragment.VideoWallFragment
import com.valvano.stubs.Devices
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Tablet video-wall jobs (MatrixActivity + VideoWallFragment) with four RX stand-ins. */
@RunWith(RobolectricTestRunner::class)
class VideoWallJobsTest {
    private lateinit var h: Devices.Handles
    private lateinit var m: MatrixActivity
    /**
     * The main RX comes first, then the three extra ones in moreRx order. This order is the index
     * behind every told() comparison below, so told()[0] is always h.rx.
     */
    private val rxs get() = listOf(h.rx) + h.moreRx
    /**
     * This is null whenever the editor fragment is not attached; closed() polls for that. wall and
     * fv dereference it with !!, so they may only be used while the editor is open.
     */
    private val f get() = m.supportFragmentManager.findFragmentById(R.id.videoWall) as VideoWallFragment?
    private val wall get() = f!!.requireView().findViewById<RecyclerView>(R.id.recycler)
    /**
     * v searches the whole activity, with the view type chosen at the call site; fv searches only
     * inside the editor's own view.
     */
    private fun <T : View> v(id: Int): T = m.findViewById(id)
    private fun fv(id: Int): View = f!!.requireView().findViewById(id)

    @Before
    fun start() {
        h = Devices.startAll(moreRx = 3)
        m = AppRun.start(pad = true, withDevices = false) as MatrixActivity
        assertTrue(AppRun.waitFor(10000) { m.rxDeviceArr.size == 4 })
    }

    @After
    fun tearDown() = AppRun.stop()

    /** (max rows x max columns, row, column, preview) each RX stand-in was last told. */
    private fun told() = rxs.map { with(it.info) { listOf(maxRaw, maxColumn, raw, column, it.wallPreview) } }
    /**
     * Reads the name label of each laid-out tile in grid order. An empty tile gives an empty
     * string, which is what the drag-back check expects.
     */
    private fun tileNames() = (0 until wall.childCount).map { wall.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }

    /** Picks item [i] of the list the latest popup window shows. */
    private fun popupPick(i: Int) {
        val r = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler)
        // The popup list is measured with zero specs and laid out in a 200x800 box so that it has
        // child views to click. Only rows that fit in that height can be picked by index.
        r.measure(0, 0)
        r.layout(0, 0, 200, 800)
        r.getChildAt(i).findViewById<View>(R.id.name).performClick()
        AppRun.idle(100)
    }

    /** Ticks the first [n] RX of the list, puts the i-th ticked RX on tile i. */
    private fun fill(n: Int) {
        val list = fv(R.id.rxRecycler) as RecyclerView
        // Ticking comes before placing. Tile t then opens its picker and takes item t, so the i-th
        // ticked RX ends on tile i, as the doc says.
        for (i in 0 until n) list.getChildAt(i).findViewById<View>(R.id.cb).performClick()
        for (t in 0 until n) {
            wall.getChildAt(t).findViewById<View>(R.id.selectRx).performClick()
            popupPick(t)
        }
    }

    private fun createWall() {
        v<View>(R.id.addVideoWall).performClick()
        AppRun.idle(500)
        fill(4)
        fv(R.id.save).performClick()
        // After saving, the four RX appear in the list as one entry whose type is 20. That entry
        // is the sign that the wall was stored.
        assertTrue(AppRun.waitFor { m.rxDeviceArr.map { it.type } == listOf(20) })
        closed()
    }

    /** Waits until the editor is gone and the RX list is laid out again. */
    private fun closed() {
        assertTrue(AppRun.waitFor { f == null })
        AppRun.idle(300)
    }

    private fun editWall() {
        // Row 0 of the main RX list is the wall's single entry after createWall, so its control
        // button reopens the editor on that wall.
        v<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<View>(R.id.control).performClick()
        AppRun.idle(500)
    }

    private fun drag(x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        // The given points are relative to the wall. Each event is built at the screen point, with
        // the wall's origin added, so its raw coordinates look like a finger's. offsetLocation
        // then shifts the local coordinates back before the event goes to the wall itself.
        val at = IntArray(2).also { wall.getLocationInWindow(it) } // a finger's raw point is on the screen
        fun ev(a: Int, x: Float, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), a, x + at[0], y + at[1], 0)
            .also { it.offsetLocation(-at[0].toFloat(), -at[1].toFloat()); wall.dispatchTouchEvent(it); AppRun.idle(50) }
        ev(MotionEvent.ACTION_DOWN, x0, y0)
        // Four moves of a quarter each. For example, x0 = 20 and x1 = 120 give 45, 70, 95 and 120.
        for (i in 1..4) ev(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4)
        ev(MotionEvent.ACTION_UP, x1, y1)
    }

    @Test
    fun createTwoByTwoWall() {
        createWall()
        // Every RX is told a 2-row, 2-column wall, its own 1-based row and column filled row by
        // row, and preview 0.
        assertTrue(AppRun.waitFor { told() == listOf(listOf(2, 2, 1, 1, 0), listOf(2, 2, 1, 2, 0), listOf(2, 2, 2, 1, 0), listOf(2, 2, 2, 2, 0)) })
        val uid = h.rx.info.uid
        // All four RX share one nonzero uid, and the wall's list entry carries that same uid.
        assertTrue(uid != 0L && rxs.all { it.info.uid == uid })
        assertEquals(uid, m.rxDeviceArr[0].uid)
    }

    /** Edit: tiles preloaded; drag tile 0 onto tile 1 swaps them; tile 3 dragged back to the list, put back; a tile's RX replaced; save. */
    @Test
    fun editSwapsTilesAndDragsOneBack() {
        createWall()
        val uid = h.rx.info.uid
        editWall()
        assertEquals(View.VISIBLE, fv(R.id.delete).visibility)
        assertEquals(listOf("RX ID : 01 (RX-1)", "RX ID : 02 (RX-2)", "RX ID : 03 (RX-3)", "RX ID : 04 (RX-4)"), tileNames())
        val w = wall.getChildAt(0).width.toFloat()
        val ht = wall.getChildAt(0).height.toFloat()
        // The drag goes from (20, 20) on tile 0 to the same point one tile width to the right, on
        // tile 1. During the edit, both swapped RX are told their new places with preview 1.
        drag(20f, 20f, w + 20f, 20f)
        assertEquals("RX ID : 02 (RX-2)", tileNames()[0])
        assertTrue(AppRun.waitFor { told().take(2) == listOf(listOf(2, 2, 1, 2, 1), listOf(2, 2, 1, 1, 1)) })
        // The drag starts 20 px inside tile 3 and ends three tile heights down, below the 2x2
        // grid. Tile 3 is emptied and RX-4 is told 1x1 with preview 0.
        drag(w + 20f, ht + 20f, 2 * w - 20f, 3 * ht)
        assertEquals("", tileNames()[3])
        assertTrue(AppRun.waitFor { told()[3] == listOf(1, 1, 1, 1, 0) })
        assertEquals(4, (fv(R.id.rxRecycler) as RecyclerView).adapter!!.itemCount) // listed once, as before
        // Save stays disabled while any tile of the grid is empty.
        assertFalse(fv(R.id.save).isEnabled)
        wall.getChildAt(3).findViewById<View>(R.id.selectRx).performClick()
        // Item 3 of the picker puts RX-4 back on tile 3.
        popupPick(3)
        // RX-4 picked for tile 0 moves there and lets RX-2 go; RX-2 then fills tile 3
        wall.getChildAt(0).findViewById<View>(R.id.selectRx).performClick()
        popupPick(3)
        assertTrue(AppRun.waitFor { told()[1] == listOf(1, 1, 1, 1, 0) })
        wall.getChildAt(3).findViewById<View>(R.id.selectRx).performClick()
        popupPick(1)
        assertTrue(fv(R.id.save).isEnabled)
        fv(R.id.save).performClick()
        // Traced: tile 0 holds RX-4 at (1,1), tile 1 RX-1 at (1,2), tile 2 RX-3 at (2,1), and tile
        // 3 RX-2 at (2,2). Preview is back to 0 after the save.
        assertTrue(AppRun.waitFor { told() == listOf(listOf(2, 2, 1, 2, 0), listOf(2, 2, 2, 2, 0), listOf(2, 2, 2, 1, 0), listOf(2, 2, 1, 1, 0)) })
        // Only the low byte of the uid is compared, so this assertion allows the higher bytes to
        // change when the edited wall is saved.
        assertEquals(uid and 0xff, h.rx.info.uid and 0xff)
    }

    @Test
    fun deleteFreesTheRxs() {
        createWall()
        editWall()
        fv(R.id.delete).performClick()
        // Deleting clears every uid to 0 and tells each RX a 1x1 layout with preview 0. The list
        // then shows the four RX as separate entries of type 0 again.
        assertTrue(AppRun.waitFor { rxs.all { it.info.uid == 0L } && told().all { it == listOf(1, 1, 1, 1, 0) } })
        assertTrue(AppRun.waitFor { m.rxDeviceArr.count { it.type == 0 } == 4 })
    }

    /** Cancel an edit after turning the wall: the RXs go back to the saved wall, unturned and out of preview. */
    @Test
    fun cancelRestoresTheSavedWall() {
        createWall()
        editWall()
        v<View>(R.id.changeOrient).performClick()
        // Turning the wall during an edit sets orientation 1 on all four RX and puts them in
        // preview.
        assertTrue(AppRun.waitFor { rxs.all { it.info.orientation == 1 && it.wallPreview == 1 } })
        v<View>(R.id.cancelVideoWall).performClick()
        closed()
        // After cancel, each RX is back to orientation 0, out of preview, and at its saved place.
        // The list still holds the single wall entry.
        assertTrue(AppRun.waitFor { rxs.all { it.info.orientation == 0 } && told().map { it[4] } == listOf(0, 0, 0, 0) })
        assertEquals(listOf(listOf(2, 2, 1, 1, 0), listOf(2, 2, 1, 2, 0), listOf(2, 2, 2, 1, 0), listOf(2, 2, 2, 2, 0)), told())
        assertEquals(listOf(20), m.rxDeviceArr.map { it.type })
    }

    /** The editor's 1x1 takes one tick; 3x3, 4x4, then "more" with 3 columns and 1 row: saved as such, and shown again as such on edit. */
    @Test
    fun layoutsAndMore() {
        v<View>(R.id.addVideoWall).performClick()
        AppRun.idle(500)
        val list = fv(R.id.rxRecycler) as RecyclerView
        fv(R.id.type1_1).performClick() // the editor's own 1x1: one RX may be ticked
        AppRun.idle(100)
        // In the 1x1 layout only the first tick sticks; the second checkbox stays unchecked.
        for (i in 0..1) list.getChildAt(i).findViewById<View>(R.id.cb).performClick()
        assertEquals(listOf(true, false), (0..1).map { list.getChildAt(it).findViewById<CheckBox>(R.id.cb).isChecked })
        // grid() returns the grid's span count paired with its tile count, so for example 3x3
        // gives 3 to 9.
        fun grid() = (wall.layoutManager as GridLayoutManager).spanCount to wall.adapter!!.itemCount
        v<View>(R.id.type3_3).performClick()
        assertEquals(3 to 9, grid())
        v<View>(R.id.type4_4).performClick()
        assertEquals(4 to 16, grid())
        fun more(): Pair<TextView, TextView> {
            v<View>(R.id.typeMore).performClick()
            val d = ShadowDialog.getLatestDialog()
            return d.findViewById<TextView>(R.id.colum) to d.findViewById<TextView>(R.id.raw)
        }
        val (colum, raw) = more()
        colum.performClick()
        // Picker item 2 gives 3 columns and item 0 gives 1 row. The reopened dialog later reads
        // back "3" and "1".
        popupPick(2)
        raw.performClick()
        popupPick(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        AppRun.idle(300)
        assertEquals(3 to 3, grid())
        fill(3)
        fv(R.id.save).performClick()
        // Each RX is told 1 row and 3 columns, row 1, and its own column, with preview 0.
        assertTrue(AppRun.waitFor { told().take(3) == listOf(listOf(1, 3, 1, 1, 0), listOf(1, 3, 1, 2, 0), listOf(1, 3, 1, 3, 0)) })
        closed()
        // The wall's row is found by its type, rather than assumed to be at position 0.
        v<RecyclerView>(R.id.recycler).getChildAt(m.rxDeviceArr.indexOfFirst { it.type == 20 }).findViewById<View>(R.id.control).performClick()
        AppRun.idle(500)
        assertEquals(3 to 3, grid())
        val (c2, r2) = more()
        assertEquals("3" to "1", c2.text.toString() to r2.text.toString())
    }
}
