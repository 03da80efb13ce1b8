/*
 * Draws one day cell for the calendar library. refreshContent sets the number, the selection ring
 * and the text colour from the day's state. It then looks up the day's mark code in
 * Utils.loadMarkData, keyed by date.toString(), and shows the matching drawable or hides the
 * marker. copy returns a fresh cell with the same layout, which the library uses for each day.
 */
package com.velmemex.education.app.course;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;
import com.talsalin.education.R;

/**
 * 日历的日期格: the day number, a ring on the selected day, and under the number the course mark of
 * the day, drawn by its position code (0 alone, 1 first of a run, 2 inside a run, 3 last of a run).
 */
public class CustomDayView extends DayView {
    /**
     * Indexed by the parsed mark code, so stored marks must be "0" to "3".
     */
    private static final int[] MARKS = {R.drawable.calendar_mark_single, R.drawable.calendar_mark_start,
            R.drawable.calendar_mark_middle, R.drawable.calendar_mark_end};

    private final TextView dateTv;
    private final View selectedBackground;
    private final View marker;
    /**
     * Today is fixed when the cell is built, and each copy captures its own.
     */
    private final CalendarDate today = new CalendarDate();

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = findViewById(R.id.date);
        selectedBackground = findViewById(R.id.selected_background);
        marker = findViewById(R.id.maker);
    }

    @Override
    public void refreshContent() {
        CalendarDate date = day.getDate();
        State state = day.getState();
        dateTv.setText(String.valueOf(date.getDay()));
        selectedBackground.setVisibility(state == State.SELECT ? VISIBLE : GONE);
        // Days from other months stay gray even when selected; otherwise selection wins, then
        // today's accent, then the default colour.
        if (state == State.PAST_MONTH || state == State.NEXT_MONTH) {
            dateTv.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (state == State.SELECT) {
            dateTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            dateTv.setTextColor(getResources().getColor(date.equals(today) ? R.color.colorAccent : R.color.text_4c));
        }
        // A day with no entry in the mark data hides its marker.
        String mark = Utils.loadMarkData().get(date.toString());
        if (mark != null) {
            marker.setBackgroundResource(MARKS[Integer.parseInt(mark)]);
            marker.setVisibility(VISIBLE);
        } else {
            marker.setVisibility(GONE);
        }
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context, layoutResource);
    }
}
