/*
 * Groups a course id and course name with a generic list, pgroup. All three are public, have
 * getters and setters, and stay null until assigned.
 */
package com.velmemex.education.app.questions.modle;

import java.util.List;

public class Wrong<E> {

    public String courseId;

    public String courseName;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public List<E> getPgroup() {
        return pgroup;
    }

    public void setPgroup(List<E> pgroup) {
        this.pgroup = pgroup;
    }

    public List<E> pgroup;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }


}
