/*
 * Registers a global-layout listener on the first child of the activity's content frame, so
 * assistActivity must run after setContentView, when that child exists. The listener keeps the
 * instance alive and holds the last visible bottom it saw; every layout pass, including the one
 * its own requestLayout causes, runs it again, and the unchanged-bottom check stops that
 * repeating.
 */
package com.valvano.matrix

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * In a full-screen activity adjustResize does nothing: this shrinks the content to the visible frame while the
 * soft keyboard is up, so the focused field stays on screen.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val childOfContent: View = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private val frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // Example: a root height of 2000 and a visible bottom of 1200 give a gap of 800, above
            // 500, so the child becomes 1200 tall. A bottom of 2000 gives a gap of 0 and restores
            // MATCH_PARENT.
            frameLayoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                usableHeightSansKeyboard - heightDifference
            } else {
                FrameLayout.LayoutParams.MATCH_PARENT
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
