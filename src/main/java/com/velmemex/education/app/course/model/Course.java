package com.velmemex.education.app.course.model;

import java.io.Serializable;

/**
 * A live lesson. start is its day ("yyyy-MM-dd"), end its time range ("HH:mm-HH:mm"); status "1"
 * attended, "0" absent. saw, total and updateTime are kept on the device only. Stored in the local
 * Course table, so every field is a String.
 */
public class Course implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String courceName;
    public String title;
    public String teacher;
    public String week;
    public String start;
    public String end;
    public String status;
    public String playUrl;
    public String studentJoinUrl;
    public String photo;
    public String token;
    public String saw;
    public String total;
    public String updateTime;

    public String getId() {
        return id;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getStudentJoinUrl() {
        return studentJoinUrl;
    }

    public void setSaw(String saw) {
        this.saw = saw;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
