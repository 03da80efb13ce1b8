package com.velmemex.education.app.luntan.vo;

import com.velmemex.education.vo.PageVo;

/**
 * Request for one answer of a question with its comments.
 */
public class AnswerDetailVo extends PageVo {
    private String problemId;
    private String recordId;
    private String userId;

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
