package com.valvano.nvr.view

import android.content.Context
import android.graphics.Canvas
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView

// Month view of the date dialog (CalendarView makes it by its (Context) constructor): each day's number, a dot under
// the days that have recordings (the scheme dates), the picked day on a filled circle.
class MeiZuMonthView(context: Context) : MonthView(context) {

    private val dotRadius = 2.5f * resources.displayMetrics.density

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        val radius = minOf(mItemWidth, mItemHeight) * 0.4f
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius, mSelectedPaint)
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - dotRadius * 3, dotRadius, mSchemePaint)
    }

    override fun onDrawText(
        canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean
    ) {
        val paint = if (isSelected) mSelectTextPaint else mCurMonthTextPaint
        canvas.drawText(calendar.day.toString(), x + mItemWidth / 2f, y + mTextBaseLine, paint)
    }
}
