package com.velmemex.education.app.user.activity.vo;

import java.util.List;

/**
 * The member levels (T) offered for a major.
 */
public class Levels<T> {
    private List<T> levels;

    public List<T> getLevels() {
        return levels;
    }
}
