/*
 * Request fields for a course, its major and a user; there are only setters, so the fields are
 * read out by whatever serialises the object.
 */
package com.velmemex.education.vo;

public class CourseIdVo {
    private String courseId;
    private String majorId;
    private String userId;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
