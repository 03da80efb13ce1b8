/*
 * Extends PageVo with the like flag, board id and user id sent with a like or reply. The flag is
 * held as a string, not a boolean.
 */
package com.velmemex.education.app.luntan.vo;

import com.velmemex.education.vo.PageVo;

/**
 *
 * 点赞回复submitvo
 */
public class XYResponVo extends PageVo {
    //参数：(plate_id  板块id  , user_id 用户id , is_zan 是否点赞  )
    private String isZan;
    private String plateId;
    private String userId;
    public void setIsZan(String isZan){this.isZan = isZan;}
    public String getIsZan(){return isZan;}

    public void setPlateId(String plateId){
        this.plateId  = plateId;
    }
    public String getPlateId(){
        return plateId;
    }


    public void setUserId(String userId){
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }
}
