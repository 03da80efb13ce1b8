/*
 * Holds one course rating: four float scores for content, teacher attitude, teaching model and
 * interaction, plus a free-text note and the course and user ids. It has setters only, and nothing
 * in this class reads the values back.
 */
package com.velmemex.education.app.course.vo;

/**
 * A course rating sent to evaluationCourse.
 */
public class Evaluation {
    private float courseContent;
    private float teacherAttitude;
    private float teachingModel;
    private float interaction;
    private String note;
    private String courseId;
    private String userId;

    public void setCourseContent(float courseContent) {
        this.courseContent = courseContent;
    }

    public void setTeacherAttitude(float teacherAttitude) {
        this.teacherAttitude = teacherAttitude;
    }

    public void setTeachingModel(float teachingModel) {
        this.teachingModel = teachingModel;
    }

    public void setInteraction(float interaction) {
        this.interaction = interaction;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
