package com.velmemex.education.model;

import java.util.List;

/**
 * A forum post as the recommend feed and topic detail show it; isTopic is false for feed rows that
 * are not posts.
 */
public class Topic {
    private String topicId;
    private String userId;
    private String topicName;
    private String content;
    private String avatar;
    private boolean isTopic;
    private List<Comment> commentContent;

    public String getTopicId() {
        return topicId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public void setCommentContent(List<Comment> commentContent) {
        this.commentContent = commentContent;
    }
}
