// Stand-in for the SuperCalendar library (not served): pages months (or weeks) around a seed date on three reused calendar pages, keeps the selected day and the marks.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private final ArrayList<Calendar> pagers = new ArrayList<>();
    private final OnSelectDateListener onSelectDateListener;
    private OnCalendarTypeChanged onCalendarTypeChanged;
    private CalendarAttr.CalendarType calendarType;
    private CalendarDate seedDate = new CalendarDate();
    private int seedPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private CalendarDate selectedDate = new CalendarDate();

    /**
     * weekArrayType is ignored here, so weeks always start on Sunday, while SuperCalendar uses
     * this setting to choose the week's first day.
     */
    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendarType calendarType, CalendarAttr.WeekArrayType weekArrayType,
                               IDayRenderer dayView) {
        this.onSelectDateListener = onSelectDateListener;
        this.calendarType = calendarType;
        for (int i = 0; i < 3; i++) {
            pagers.add(new Calendar(context, dayView, this));
        }
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public ArrayList<Calendar> getPagers() {
        return pagers;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        this.onCalendarTypeChanged = listener;
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
        refresh();
    }

    /** Shows date's month (or week) on the current page. */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        seedPosition = currentPosition;
        refresh();
    }

    public void switchToMonth() {
        switchTo(CalendarAttr.CalendarType.MONTH, currentPage().getSeedDate());
    }

    public void switchToWeek(int rowIndex) {
        switchTo(CalendarAttr.CalendarType.WEEK, currentPage().getRowSeed(rowIndex));
    }

    private void switchTo(CalendarAttr.CalendarType type, CalendarDate seed) {
        calendarType = type;
        notifyDataChanged(seed);
        if (onCalendarTypeChanged != null) {
            onCalendarTypeChanged.onCalendarTypeChanged(type);
        }
    }

    /** A tap on a day: it becomes the selected day; a day of a neighbouring month also pages there. */
    public void onClickDay(Day day) {
        selectedDate = day.getDate();
        refresh();
        onSelectDateListener.onSelectDate(selectedDate);
        if (day.getState() == State.PAST_MONTH) {
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (day.getState() == State.NEXT_MONTH) {
            onSelectDateListener.onSelectOtherMonth(1);
        }
    }

    private Calendar currentPage() {
        return pagers.get(currentPosition % pagers.size());
    }

    private CalendarDate dateAt(int position) {
        int offset = position - seedPosition;
        return calendarType == CalendarAttr.CalendarType.MONTH ? seedDate.plusMonths(offset) : seedDate.plusDays(7 * offset);
    }

    private void refresh() {
        for (Calendar calendar : pagers) {
            if (calendar.position >= 0) {
                calendar.show(dateAt(calendar.position), calendarType, selectedDate);
            }
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = pagers.get(position % pagers.size());
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        calendar.position = position;
        calendar.show(dateAt(position), calendarType, selectedDate);
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Calendar calendar = (Calendar) object;
        if (calendar.position == position) {
            container.removeView(calendar);
            calendar.position = -1;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }
}
