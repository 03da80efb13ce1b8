/*
 * Read-only holder for one question: its int id, content, comments and image list, exposed through
 * getters only.
 */
package com.velmemex.education.app.luntan.model;

import java.util.List;

/**
 * One Q&A question; id is the int "problem_id" extra.
 */
public class QABean {
    private int id;
    private String content;
    private String comments;
    private List<String> problem_img;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getComments() {
        return comments;
    }

    public List<String> getProblem_img() {
        return problem_img;
    }
}
