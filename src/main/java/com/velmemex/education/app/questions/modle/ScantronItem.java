/*
 * Holds the state of one item: answer and current flags, a question number and a type code.
 * Correctness is kept as the string is_wrong, which setIsRight writes as "0" for right and "1" for
 * wrong and isRight reads back.
 */
package com.velmemex.education.app.questions.modle;

public class ScantronItem {

    public boolean hadAnswer;

    /**
     * Kept as a string, and setIs_wrong can store any value; only "0" counts as right.
     */
    public String is_wrong;

    public boolean current;

    public int questionNumber;

    private int index;

    public boolean timeAnswer;

    public void setIsRight(boolean isRight) {
        // setIsRight(true) stores "0" and setIsRight(false) stores "1", so isRight afterwards
        // returns the same boolean that was passed in.
        if (isRight) {
            this.is_wrong = "0";

        } else {
            this.is_wrong = "1";
        }
    }

    public boolean isRight() {
        // True only for exactly "0"; null, "1" or any other string gives false, so an item whose
        // is_wrong was never set reads as not right.
        return "0".equals(is_wrong) ? true : false;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public boolean isHadAnswer() {
        return hadAnswer;
    }

    public void setHadAnswer(boolean hadAnswer) {
        this.hadAnswer = hadAnswer;
    }

    public String getIs_wrong() {
        return is_wrong;
    }

    public void setIs_wrong(String is_wrong) {
        this.is_wrong = is_wrong;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isTimeAnswer() {
        return timeAnswer;
    }

    public void setTimeAnswer(boolean timeAnswer) {
        this.timeAnswer = timeAnswer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Private with a getter and setter, unlike most fields here; it is 0 until set.
     */
    private int type;

    @Override
    public String toString() {
        return "ScantronItem{" +
                "questionNumber=" + questionNumber +
                ", hadAnswer=" + hadAnswer +
                ", is_wrong='" + is_wrong + '\'' +
                ", current=" + current +
                ", timeAnswer=" + timeAnswer +
                ", type=" + type +
                '}';
    }
}
