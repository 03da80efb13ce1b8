// Stand-in for the SuperCalendar library (not served): one page of the calendar, a month grid (6 rows of 7 days from Sunday) or one week row, of day cell copies.
package com.ldf.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.component.CalendarAttr.CalendarType;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;

/**
 * Day cells are real child views laid out in a grid and tapped through their own click listeners,
 * whereas SuperCalendar's page draws its day renderers onto a canvas and finds the tapped day from
 * the touch point.
 */
public class Calendar extends ViewGroup {
    private static final int ROWS = 6;
    private final Day[] days = new Day[ROWS * 7];
    private CalendarDate seedDate;
    /** The pager position this page shows, -1 while unused. */
    public int position = -1;

    public Calendar(Context context, IDayRenderer renderer, final CalendarViewAdapter adapter) {
        super(context);
        for (int i = 0; i < days.length; i++) {
            final int index = i;
            View cell = (View) renderer.copy();
            cell.setOnClickListener(v -> adapter.onClickDay(days[index]));
            addView(cell);
        }
    }

    /** Shows the month (or the week) of seed, marking selected. */
    public void show(CalendarDate seed, CalendarType type, CalendarDate selected) {
        this.seedDate = seed;
        CalendarDate first;
        int cells;
        if (type == CalendarType.MONTH) {
            CalendarDate firstOfMonth = new CalendarDate(seed.getYear(), seed.getMonth(), 1);
            first = firstOfMonth.plusDays(-firstOfMonth.dayOfWeek());
            cells = days.length;
        } else {
            first = seed.plusDays(-seed.dayOfWeek());
            cells = 7;
        }
        for (int i = 0; i < days.length; i++) {
            View cell = getChildAt(i);
            cell.setVisibility(i < cells ? VISIBLE : GONE);
            if (i >= cells) {
                continue;
            }
            CalendarDate date = first.plusDays(i);
            State state;
            if (type == CalendarType.MONTH && date.monthIndex() < seed.monthIndex()) {
                state = State.PAST_MONTH;
            } else if (type == CalendarType.MONTH && date.monthIndex() > seed.monthIndex()) {
                state = State.NEXT_MONTH;
            } else {
                state = date.equals(selected) ? State.SELECT : State.CURRENT_MONTH;
            }
            days[i] = new Day(state, date);
            ((IDayRenderer) cell).setDay(days[i]);
        }
        requestLayout();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /** The row of the selected day on this page, else 0. */
    public int getSelectedRow() {
        for (int i = 0; i < days.length; i++) {
            if (days[i] != null && days[i].getState() == State.SELECT && getChildAt(i).getVisibility() == VISIBLE) {
                return i / 7;
            }
        }
        return 0;
    }

    /** A day of this month page's row, to seed the week pages: the selected one, else the row's first day of the month. */
    public CalendarDate getRowSeed(int row) {
        CalendarDate seed = null;
        for (int i = row * 7; i < row * 7 + 7; i++) {
            if (days[i].getState() == State.SELECT) {
                return days[i].getDate();
            }
            if (seed == null && days[i].getState() == State.CURRENT_MONTH) {
                seed = days[i].getDate();
            }
        }
        return seed != null ? seed : days[row * 7].getDate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / ROWS, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / 7;
        int cellHeight = (b - t) / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % 7 * cellWidth;
            int y = i / 7 * cellHeight;
            getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
        }
    }
}
