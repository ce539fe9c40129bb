package com.valvano.matrix.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid of fixed cells (the video-wall screens) that the user can't scroll. */
class GridLayoutManagerNoScroll(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
