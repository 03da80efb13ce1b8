/*
 * Carries the paging fields from PageVo plus a board id, a post id and a user id for topic
 * requests.
 */
package com.velmemex.education.app.luntan.vo;

import com.velmemex.education.vo.PageVo;

public class RequestTopicVo extends PageVo {
    /**
     * Per its note, the featured and "all" listings send 0 as the board id.
     */
    private String plateId; //板块id 精华 全部传 0
    private String tid;     //帖子id
    private String userId;

    public void setUserId(String userId){
        this.userId = userId;
    }
    public String getUserId(){
        return userId;
    }
    public void setPlateId(String plateId){
        this.plateId = plateId;
    }
    public String getPlateId() {
        return plateId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
