/*
 * Read-only lesson record with its video address, name and duration text, all Strings with getters
 * only.
 */
package com.velmemex.education.app.sort.model;

/**
 * One lesson of a course directory.
 */
public class VideoItem {
    private String videoUrl;
    private String lessonName;
    private String lessonTime;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getLessonTime() {
        return lessonTime;
    }
}
