package com.velmemex.education.vo;

/**
 * A bank question. questionSelect holds its options (type T) as JSON text; rightAnswer lists the
 * right option names separated by spaces; questionAnswer is the user's stored answer.
 */
public class QuestionBean<T> {
    private int questionId;
    /** 1 single, 3 multiple, 15 true/false, 11 reading, 4/8/13/14 material, 2/7 text. */
    private int questionType;
    private String questionTitle;
    private String questionSelect;
    public String questionAnswer;
    public String rightAnswer;
    private String questionDescribe;
    private String sonTitle;

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionSelect() {
        return questionSelect;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public String getQuestionDescribe() {
        return questionDescribe;
    }

    public String getSonTitle() {
        return sonTitle;
    }
}
