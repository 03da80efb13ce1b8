/*
 * Plain bean for a question bank, mixing String ids and names with int counts. The int fields stay
 * 0 when never set, so a zero count can also mean the value was absent. Accessors only store and
 * return values, with no validation.
 */
package com.velmemex.education.app.mystudy.model;

public class TiKu {
    private String data_id;
    private String thumb_image;
    private String name;
    /**
     * Count fields are ints, unlike the text counts in CourserTiku.
     */
    private int course_content;
    private int questions_content;
    /**
     * Category and major ids are kept as text.
     */
    private String cateid;
    private String majorid;

    public void setMajorid(String majorid) {
        this.majorid = majorid;
    }

    public String getMajorid() {
        return majorid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourse_content(int course_content) {
        this.course_content = course_content;
    }

    public void setQuestions_content(int questions_content) {
        this.questions_content = questions_content;
    }

    public String getData_id() {
        return data_id;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public String getName() {
        return name;
    }

    public int getCourse_content() {
        return course_content;
    }

    public int getQuestions_content() {
        return questions_content;
    }
}
