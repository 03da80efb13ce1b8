/*
 * Plain bean for a question-bank course entry. Every field is a String, including the count and
 * the proportion, so callers must parse them before doing arithmetic. The accessors only store and
 * return values.
 */
package com.velmemex.education.app.mystudy.model;

public class CourserTiku {

    private String data_id;
    private String app_logo;
    /**
     * Kept as text, as returned; no range or format is enforced.
     */
    private String proportion;
    private String question_count;
    private String questions_name;
    /**
     * Category id, stored as text like data_id.
     */
    private String cateid;

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }

    public void setQuestions_name(String questions_name) {
        this.questions_name = questions_name;
    }

    public String getData_id() {
        return data_id;
    }

    public String getProportion() {
        return proportion;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public String getQuestions_name() {
        return questions_name;
    }
}
