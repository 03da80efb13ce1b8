/*
 * Write-only request body for addRecord, with no getters. Besides pid, each post sets its own
 * replyid and type.
 */
package com.velmemex.education.app.luntan.vo;

/**
 * An answer (no pid) or a comment on an answer, posted to addRecord.
 */
public class CommentVo {
    private String problemId;
    private String uid;
    private String pid;
    private String replyid;
    private String content;
    private String type;

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
