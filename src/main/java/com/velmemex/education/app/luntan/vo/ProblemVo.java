package com.velmemex.education.app.luntan.vo;

import com.velmemex.education.vo.PageVo;

/**
 * Q&A question list request; mine/answer pick my questions or my answers.
 */
public class ProblemVo extends PageVo {
    private String userId;
    private String mine;
    private String answer;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
