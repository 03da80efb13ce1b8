// Stand-in for the SuperCalendar library (not served): how a day cell is shown.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
