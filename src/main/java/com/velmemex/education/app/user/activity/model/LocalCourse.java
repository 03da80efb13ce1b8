package com.velmemex.education.app.user.activity.model;

import com.velmemex.education.app.course.model.Course;

/**
 * A recording downloaded (or being downloaded) to the device, stored in the local LocalCourse
 * table, so every field is a String. status: "1" waiting, "4" downloading, "2" done, "3" paused,
 * "-1" failed, "-2" stopped.
 */
public class LocalCourse {
    public String id;
    public String courseName;
    public String image;
    public String vodId;
    public String localPath;
    public String percent;
    public String status;
    private String playUrl;
    private String hadDownload;
    private String updateDate;

    /**
     * The course this recording belongs to, as far as the download kept it.
     */
    public Course cover2Course() {
        Course course = new Course();
        course.id = id;
        course.courceName = courseName;
        course.photo = image;
        course.playUrl = playUrl;
        return course;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public String getVodId() {
        return vodId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setHadDownload(String hadDownload) {
        this.hadDownload = hadDownload;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
