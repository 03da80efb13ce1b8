package com.velmemex.education.app.course.vo;

import java.util.Comparator;

/**
 * Orders {@link LDay} entries by their day string.
 */

public class ComparatorDay implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        LDay b0 = (LDay)first;
        LDay b1 = (LDay)second;

        // Plain string order on the day values; a null day value makes compareTo throw
        // NullPointerException.
        return b0.getDaye().compareTo(b1.getDaye());
    }

}
