package com.velmemex.education.vo;

/**
 * A user's chapter, and for question lookups the question number and mode (type 1 chapter
 * practice, 2 wrong questions).
 */
public class ChapterIdVo extends UserIdVo {
    private String chapterId;
    private int questionNumber;
    private int type;

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setType(int type) {
        this.type = type;
    }
}
