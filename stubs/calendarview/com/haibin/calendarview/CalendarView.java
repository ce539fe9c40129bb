/*
 * Keeps the picked day and the shown year and month, passes them to the single MonthView that
 * setMonthView builds by reflection, and routes that view's taps and swipes back through select
 * and scrollMonth to the listener. Unlike the library, which pages between month views and shows a
 * week bar, this stub holds one month view and redraws it in place.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Stand-in for com.haibin:calendarview, which Maven Central does not serve, with only the members the nvr code calls:
 * it shows one month at a time in the MonthView class given to setMonthView, starts on today, marks the days of
 * setSchemeDate's map, and reports the picked day (a tap, scrollToCalendar, or the day picked when a swipe changes
 * the month: today in today's month, else the 1st). Dates outside 1971..2055 (the library's default range) are
 * reported to onCalendarOutOfRange.
 */
public class CalendarView extends FrameLayout {
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    private MonthView monthView;
    private Calendar selected;
    private int year;
    private int month;
    private Map<String, Calendar> schemes;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        selected = build(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        year = selected.getYear();
        month = selected.getMonth();
    }

    public void setMonthView(Class<?> cls) {
        MonthView view;
        try {
            view = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no MonthView(Context) in " + cls, e);
        }
        removeAllViews();
        view.calendarView = this;
        view.setMonth(year, month);
        monthView = view;
        addView(view);
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = build(year, month, day);
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, false);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    boolean hasScheme(Calendar calendar) {
        return schemes != null && schemes.containsKey(calendar.toString());
    }

    boolean isSelected(Calendar calendar) {
        return calendar.toString().equals(selected.toString());
    }

    void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        year = calendar.getYear();
        month = calendar.getMonth();
        if (monthView != null) {
            monthView.setMonth(year, month);
        }
        if (listener != null) {
            listener.onCalendarSelect(calendar, isClick);
        }
    }

    void scrollMonth(int step) {
        int index = year * 12 + month - 1 + step;
        int y = index / 12;
        int m = index % 12 + 1;
        if (y < MIN_YEAR || y > MAX_YEAR) {
            return;
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        boolean thisMonth = today.get(java.util.Calendar.YEAR) == y && today.get(java.util.Calendar.MONTH) + 1 == m;
        select(build(y, m, thisMonth ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1), false);
    }

    static Calendar build(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        Calendar calendar = new Calendar();
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return calendar;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
