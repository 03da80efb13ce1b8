/*
 * Adds a comment id to the paging fields inherited from PageVo, for requesting a comment list.
 */
package com.velmemex.education.app.luntan.vo;

import com.velmemex.education.vo.PageVo;

/**
 * 请求评论listvo
 */
public class CommnetVo extends PageVo {
    private String commentId;
    public void setCommentId(String commentId){
        this.commentId = commentId;
    }
    public String getCommentId(){ return commentId;}
}
