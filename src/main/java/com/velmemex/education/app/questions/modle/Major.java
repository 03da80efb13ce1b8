package com.velmemex.education.app.questions.modle;

import java.util.List;

/**
 * A major: majorid and majorname in the user's major list; major, clazzNuid and its courses in the
 * question bank.
 */
public class Major<T> {
    public String majorid;
    private String majorname;
    public String major;
    public String clazzNuid;
    public List<T> courses;

    public String getMajorid() {
        return majorid;
    }

    public String getMajorname() {
        return majorname;
    }
}
