package com.haibin.calendarview;

/**
 * Stand-in for com.haibin:calendarview, which Maven Central does not serve: one day of the calendar, with only the
 * members the nvr code calls. toString() is the day's key in CalendarView.setSchemeDate's map (yyyyMMdd, as in the
 * library).
 */
public class Calendar {
    private int year;
    private int month; // 1..12
    private int day;
    private int week; // day of the week, 0 = Sunday

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + "" + (day < 10 ? "0" + day : day);
    }
}
