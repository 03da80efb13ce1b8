// Stand-in for the SuperCalendar library (not served): told which day was tapped, and which way to page when it lies in a neighbouring month.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
