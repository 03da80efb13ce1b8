/*
 * Request body carrying only a course id, written through setCourseId.
 */
package com.velmemex.education.app.mystudy.vo;

public class PreVo {
    private String courseId;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
