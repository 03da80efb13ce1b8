/*
 * Serializable question record that carries its answers as a list of T. id, proText and answers
 * are public, while the other fields are read only through getters.
 */
package com.velmemex.education.app.user.activity.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A question to the user with its answers (T); create_at is Unix seconds, type 1 another user.
 */
public class AskVo<T> implements Serializable {
    public int id;
    private String userName;
    private String avatar;
    public String proText;
    private String content;
    /**
     * Kept as a String of seconds, so it must be parsed and multiplied by 1000 before use with
     * APIs that expect milliseconds.
     */
    private String create_at;
    private int type;
    public List<T> answers;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_at() {
        return create_at;
    }

    public int getType() {
        return type;
    }

    public List<T> getAnswers() {
        return answers;
    }
}
