/*
 * Finds faults a user would see in a drawn window and touches controls as a finger does. faults
 * walks the view tree with children before parents. For each shown control, or RecyclerView or
 * ScrollView, it checks size, whether it lies whole on the screen, whether another view paints
 * over it or takes its touch, whether a bare touch area has a word under it, and whether its text
 * matches its background colour. top does the hit-testing for these checks by scanning children
 * last-drawn first, and related excuses hits on the control's own ancestors or descendants.
 * windows orders the shown window roots so the top one comes last.
 */
package com.valvano.testsupport

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

/**
 * What a user sees of a window: each shown control (a view with a click listener, a text, a picture or an input) that
 * is 0 px, off the screen (outside a scrolling list, where it may be cut), under another view, without its word or in
 * the colour of its background. A touch goes to the screen point where the control is, through the window's root, as a
 * finger's does.
 */
object ScreenCheck {
    private fun name(v: View): String {
        // The resource name lookup can fail for ids set in code, and the name then has no id part.
        val id = if (v.id == View.NO_ID) "" else runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("")
        return v.javaClass.simpleName + id
    }

    private fun scrolled(v: View): Boolean {
        var p = v.parent
        while (p is View) {
            // A view inside one of these containers may lie partly outside its visible area while
            // scrolled, so faults does not report it as cut.
            if (p is RecyclerView || p is ScrollView || p is HorizontalScrollView || p is NestedScrollView ||
                p is AbsListView || p is ViewPager) return true
            p = p.parent
        }
        return false
    }

    /**
     * A control has a click listener, shows a picture, or is a text view with text that is
     * clickable or editable.
     */
    private fun isControl(v: View): Boolean = v.hasOnClickListeners() || v is ImageView && v.drawable != null ||
        v is TextView && (v.text.isNotEmpty() || v.isClickable || v.onCheckIsTextEditor())

    /**
     * A view that has no background, text or drawable paints nothing, so top passes through it
     * when looking for what covers a point.
     */
    private fun paints(v: View): Boolean = v.background != null || v is TextView && v.text.isNotEmpty() ||
        v is ImageView && v.drawable != null

    /**
     * Only plain colour backgrounds are known; any other drawable gives null, and the colour
     * search moves on to the parent.
     */
    private fun colorOf(v: View): Int? = when (val b = v.background) {
        is ColorDrawable -> b.color
        is GradientDrawable -> b.color?.defaultColor
        else -> null
    }

    /**
     * The last-drawn view under window point (x, y) in [v]'s tree (children in drawing order) that paints, or with
     * [touch], that takes a touch there.
     */
    private fun top(v: View, x: Int, y: Int, touch: Boolean = false): View? {
        // Views that are not shown, or whose visible rect misses the point, prune their whole
        // branch.
        if (!v.isShown) return null
        val r = Rect()
        if (!v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null
        // Children are tried from last drawn to first, so the topmost match wins; the view itself
        // counts only when no child matched.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) top(v.getChildAt(i), x, y, touch)?.let { return it }
        // With touch the view must be clickable or long-clickable; otherwise it must paint.
        return if (if (touch) v.isClickable || v.isLongClickable else paints(v)) v else null
    }

    private fun related(a: View, b: View): Boolean {
        // True when one view is the other or an ancestor of it, so a control's own child or parent
        // never counts as covering it.
        fun under(c: View, p: View): Boolean {
            var q: Any? = c
            while (q is View) { if (q === p) return true; q = q.parent }
            return false
        }
        return under(a, b) || under(b, a)
    }

    /** The faults of the shown controls in [root], a window of [width] x [height] px placed at the screen's top left. */
    fun faults(root: View, width: Int, height: Int): List<String> {
        val out = mutableListOf<String>()
        val screen = Rect(0, 0, width, height)
        fun visit(v: View) {
            if (!v.isShown) return
            // Children are visited first, so faults come out in depth-first post-order.
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
            if (!isControl(v) && !(v is RecyclerView || v is ScrollView)) return
            val where = IntArray(2).also { v.getLocationOnScreen(it) }
            val place = Rect(where[0], where[1], where[0] + v.width, where[1] + v.height)
            val r = Rect()
            val seen = v.getGlobalVisibleRect(r)
            // Whole means the visible rect has the full size and the on-screen box fits the width
            // x height screen; a 100 px button with 60 px visible is not whole.
            val whole = seen && screen.contains(place) && r.width() == v.width && r.height() == v.height
            when {
                v.width == 0 || v.height == 0 -> out += "${name(v)}: 0 px (${v.width}x${v.height})"
                // A cut view inside a scrolling container is skipped here instead of reported.
                !whole && !scrolled(v) -> out += "${name(v)}: off the screen or cut, at $place"
                whole -> {
                    // Hit-tests the centre of the visible rect; a painting view there outside the
                    // control's branch is covering it.
                    val hit = if (paints(v)) top(root, r.centerX(), r.centerY()) else null
                    if (hit != null && !related(hit, v)) out += "${name(v)}: under ${name(hit)}"
                    val taker = if (v.hasOnClickListeners()) top(root, r.centerX(), r.centerY(), true) else null
                    if (taker != null && !related(taker, v)) out += "${name(v)}: its touch goes to ${name(taker)}"
                }
            }
            // A click target that paints nothing of its own needs a word or picture under its
            // centre; compound drawables on a text view count as its own picture.
            if (v.hasOnClickListeners() && v.width > 0 && v.height > 0 && !paints(v) &&
                (v !is TextView || v.compoundDrawables.all { it == null })) {
                val r2 = Rect().also { v.getGlobalVisibleRect(it) } // a touch area lies over a word or a picture
                val hit = top(root, r2.centerX(), r2.centerY())
                // For a ViewGroup the hit must be one of its own views; a plain view only needs
                // something painting there.
                if (hit == null || v is ViewGroup && !related(hit, v)) out += "${name(v)}: no word"
            }
            if (v is TextView && v.text.isNotEmpty()) {
                var p: View? = v
                var bg: Int? = null
                var clear = false // a see-through window (a dialog's) shows what lies behind it
                while (p != null && bg == null) {
                    val c = colorOf(p)
                    // An alpha of 0 doesn't end the search; the first colour with any alpha is
                    // taken as the background.
                    if (c != null && c ushr 24 == 0) clear = true else bg = c
                    p = p.parent as? View
                }
                if (bg == null && clear) out += "${name(v)}: text on a see-through window"
                // Alpha is forced to FF on both sides, so only the RGB parts are compared; white
                // text on a white background is reported.
                if (bg != null && bg or 0xFF000000.toInt() == v.currentTextColor or 0xFF000000.toInt())
                    out += "${name(v)}: text in the colour of its background"
            }
        }
        visit(root)
        return out
    }

    /** The app's shown windows (activity, dialogs, popups), the top one last. */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }
        .sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }

    /** Touches the centre of [v]'s shown part through its window's root, as a finger does. */
    fun tap(v: View) {
        val r = Rect()
        // Fails at once when the view has no visible area to touch.
        check(v.isShown && v.width > 0 && v.height > 0 && v.getGlobalVisibleRect(r)) { "${name(v)} can't be touched" }
        val root = v.rootView
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share down time t and event time t + 50 and go to the root at window
            // coordinates, so normal touch routing picks the view that receives them.
            val e = MotionEvent.obtain(t, t + 50, action, r.exactCenterX(), r.exactCenterY(), 0)
            root.dispatchTouchEvent(e)
            e.recycle()
        }
    }
}
