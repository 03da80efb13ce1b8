/*
 * Plain bean for an education course: an int id, a name, a creation time as text, a thumbnail URL
 * and an int educe value. Accessors only store and return values.
 */
package com.velmemex.education.app.mystudy.model;

public class EducationCourse {

    private int data_id;
    private String name;
    private String create_at;
    private String thumb_image;

    /**
     * Left at 0 unless set.
     */
    private int educe;

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public int getData_id() {
        return data_id;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEduce(int educe) {
        this.educe = educe;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getName() {
        return name;
    }

    public int getEduce() {
        return educe;
    }

    public String getThumb_image() {
        return thumb_image;
    }
}
