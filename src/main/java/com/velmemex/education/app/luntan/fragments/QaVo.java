package com.velmemex.education.app.luntan.fragments;

import com.velmemex.education.vo.PageVo;

/**
 * Request for one Q&A question with its answers (problemDetails).
 */
public class QaVo extends PageVo {
    private String problemId;
    private String userId;

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
