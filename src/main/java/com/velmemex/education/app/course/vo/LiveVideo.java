/*
 * Wraps one generic list in the liveVideo field, with a plain getter and setter.
 */
package com.velmemex.education.app.course.vo;

import java.util.List;

public class LiveVideo<T> {
    public List<T> liveVideo ;

    public List<T> getLiveVideo() {
        return liveVideo;
    }

    public void setLiveVideo(List<T> liveVideo) {
        this.liveVideo = liveVideo;
    }
}
