/*
 * Pairs a year label string with a generic list of month entries, exposed through plain getters
 * and setters.
 */
package com.velmemex.education.app.course.vo;

import java.util.List;

public class LYear<T> {
    public List<T> _mont;
    public String  _year;

    public List<T> get_mont() {
        return _mont;
    }

    public void set_mont(List<T> mont) {
        this._mont = mont;
    }

    public String get_year() {
        return _year;
    }

    public void set_year(String year) {
        this._year = year;
    }
}
