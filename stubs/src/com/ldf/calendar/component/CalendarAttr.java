// Stand-in for the SuperCalendar library (not served): the calendar's display options.
package com.ldf.calendar.component;

public final class CalendarAttr {

    public enum CalendarType { WEEK, MONTH }

    public enum WeekArrayType { Sunday }

    private CalendarAttr() {
    }
}
