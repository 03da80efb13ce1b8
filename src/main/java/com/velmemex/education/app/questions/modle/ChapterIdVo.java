/*
 * Extends UserIdVo with a numeric chapter id, reachable as a public field or through its getter
 * and setter.
 */
package com.velmemex.education.app.questions.modle;

import com.velmemex.education.vo.UserIdVo;

public class ChapterIdVo extends UserIdVo {

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long chapterId;
}
