package com.velmemex.education.vo;

/**
 * One option of a question: its name ("A") and text; isRight and selected are set on the device.
 */
public class QuestionOptionBean {
    private String name;
    private String value;
    public boolean isRight;
    public boolean selected;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isRight() {
        return isRight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
