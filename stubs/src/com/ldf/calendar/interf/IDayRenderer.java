// Stand-in for the SuperCalendar library (not served): a day cell view; the calendar gives each copy its day.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.Day;

public interface IDayRenderer {
    void refreshContent();

    void setDay(Day day);

    IDayRenderer copy();
}
