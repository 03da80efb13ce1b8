/*
 * Groups a month label string with a generic list of day entries and a separate numeric month
 * value, all exposed through plain getters and setters.
 */
package com.velmemex.education.app.course.vo;

import java.util.List;

public class LMonth<T> {
    public String _month ;
    public List<T> _day ;
    /**
     * Numeric month kept apart from the string label; neither setter updates the other.
     */
    public long month;

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public String get_month() {
        return _month;
    }

    public void set_month(String _month) {
        this._month = _month;
    }

    public List<T> get_day() {
        return _day;
    }

    public void set_day(List<T> _day) {
        this._day = _day;
    }
}
