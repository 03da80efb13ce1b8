package com.velmemex.education.app.questions.modle;

/**
 * A user's answer to a question (answerQuestion), or a wrong-question report (questionFeedback).
 */
public class PostAnswer {
    private String content;
    private String type;
    private long questionId;
    private String userId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
