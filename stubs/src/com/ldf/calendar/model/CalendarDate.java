// Stand-in for the SuperCalendar library (not served): a calendar day (month 1-based) that prints as "y-M-d", the key of the mark data.
package com.ldf.calendar.model;

import java.util.GregorianCalendar;

public class CalendarDate {
    private final int year;
    private final int month;
    private final int day;

    /** Today. */
    public CalendarDate() {
        this(new GregorianCalendar());
    }

    public CalendarDate(int year, int month, int day) {
        this(new GregorianCalendar(year, month - 1, day));
    }

    private CalendarDate(java.util.Calendar c) {
        year = c.get(java.util.Calendar.YEAR);
        month = c.get(java.util.Calendar.MONTH) + 1;
        day = c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public CalendarDate plusDays(int days) {
        return new CalendarDate(year, month, day + days);
    }

    /** The same day in a month n months away, cut to that month's last day. */
    public CalendarDate plusMonths(int months) {
        GregorianCalendar c = new GregorianCalendar(year, month - 1, 1);
        c.add(java.util.Calendar.MONTH, months);
        int last = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        return new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, Math.min(day, last));
    }

    /** 0 for Sunday to 6 for Saturday. */
    public int dayOfWeek() {
        return new GregorianCalendar(year, month - 1, day).get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** Months since year 0, to compare months. */
    public int monthIndex() {
        return year * 12 + month - 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
