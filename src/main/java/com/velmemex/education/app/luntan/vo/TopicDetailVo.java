package com.velmemex.education.app.luntan.vo;

import com.velmemex.education.vo.PageVo;

/**
 * Request for one topic with a page of its comments or likes (getTopicInfo, getCommentPraiseList).
 */
public class TopicDetailVo extends PageVo {
    private String userId;
    private String topicId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
