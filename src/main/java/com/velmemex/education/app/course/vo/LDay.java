/*
 * Holds one day string, which ComparatorDay orders with String.compareTo.
 */
package com.velmemex.education.app.course.vo;

public class LDay {
    public String daye;

    public String getDaye() {
        return daye;
    }

    public void setDaye(String daye) {
        this.daye = daye;
    }
}
