/*
 * Holds one answer or one comment on an answer. Only focus, zan and zan_num have setters, so these
 * three are the only fields that can change after the object is built; the rest is read through
 * getters.
 */
package com.velmemex.education.app.luntan.model;

import java.util.List;

/**
 * An answer to a Q&A question, or a comment on an answer.
 */
public class AnswerBean {
    private int id;
    private int uid;
    private String avatar;
    private String nickname;
    private String content;
    private List<String> record_img;
    private String create_at;
    private String create_name;
    /**
     * The comment and like counts are Strings while focus and zan are ints, so a changed like
     * count has to be written back as text through setZan_num.
     */
    private String comment_num;
    private int focus;
    private int zan;
    private String zan_num;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public List<String> getRecord_img() {
        return record_img;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getCreate_name() {
        return create_name;
    }

    public String getComment_num() {
        return comment_num;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }
}
