/*
 * Fills items with blank cells up to the weekday of the 1st, then the month's days, and measures
 * 48 dp per cell. On each draw it sizes cells from the view, asks CalendarView whether a day is
 * marked or picked, and calls the hooks in order: selected background, scheme mark, text. Unlike
 * the library, colours and the 14 sp text size are fixed here rather than taken from
 * CalendarView's attributes.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.haibin:calendarview, which Maven Central does not serve: the base of a month view, with only what
 * MeiZuMonthView uses. It lays one month out as 6 rows of 7 days, Sunday first, and draws each day through the
 * library's three hooks. A tap picks a day; a horizontal swipe wider than a day moves to the next or previous month.
 */
public abstract class MonthView extends View {
    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView calendarView;
    private final List<Calendar> items = new ArrayList<>(); // null for the cells before the 1st
    private float downX;

    public MonthView(Context context) {
        super(context);
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        mCurMonthTextPaint.setColor(0xFF333333);
        mCurMonthTextPaint.setTextSize(textSize);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectTextPaint.setColor(0xFFFFFFFF);
        mSelectTextPaint.setTextSize(textSize);
        mSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemePaint.setColor(0xFFFF5722);
        mSelectedPaint.setColor(0xFF2B7BEF);
    }

    void setMonth(int year, int month) {
        items.clear();
        Calendar first = CalendarView.build(year, month, 1);
        for (int i = 0; i < first.getWeek(); i++) {
            items.add(null);
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            items.add(CalendarView.build(year, month, day));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int item = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(item * 7, widthMeasureSpec), resolveSize(item * 6, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            if (calendar == null) {
                continue;
            }
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = calendarView != null && calendarView.hasScheme(calendar);
            boolean isSelected = calendarView != null && calendarView.isSelected(calendar);
            boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, hasScheme);
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || calendarView == null || mItemWidth == 0 || mItemHeight == 0) {
            return true;
        }
        float dx = event.getX() - downX;
        if (Math.abs(dx) > mItemWidth) {
            calendarView.scrollMonth(dx < 0 ? 1 : -1);
            return true;
        }
        int col = Math.min(6, (int) (event.getX() / mItemWidth));
        int index = (int) (event.getY() / mItemHeight) * 7 + col;
        if (index >= 0 && index < items.size() && items.get(index) != null) {
            calendarView.select(items.get(index), true);
        }
        return true;
    }

    /** Draws the picked day's background; returns whether the day's scheme mark is to be drawn too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                       boolean isSelected);
}
