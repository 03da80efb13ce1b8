/*
 * Data holder for one question-bank course with its image, progress percent, major and class ids,
 * a selected flag and its chapter list; every field is public, so the accessors and direct field
 * access read and write the same values.
 */
package com.velmemex.education.app.questions.modle;

import java.util.List;

/**
 * A question bank course; qmodel holds its chapters (T).
 */
public class TikuCourse<T> {
    public String courseId;
    public String courseName;
    public String img;
    /**
     * An int, so it reads as 0 when never set.
     */
    public int percent;
    public String major;
    public String majorid;
    public String clazzNuid;
    /**
     * Defaults to false until something sets it.
     */
    public boolean selected;
    /**
     * May be null when no chapters were attached; getQmodel returns it as is.
     */
    public List<T> qmodel;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getImg() {
        return img;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMajorid() {
        return majorid;
    }

    public void setMajorid(String majorid) {
        this.majorid = majorid;
    }

    public void setClazzNuid(String clazzNuid) {
        this.clazzNuid = clazzNuid;
    }

    public List<T> getQmodel() {
        return qmodel;
    }
}
