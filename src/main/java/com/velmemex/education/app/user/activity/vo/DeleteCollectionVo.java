package com.velmemex.education.app.user.activity.vo;

/**
 * Removes collections; productid is a comma-separated id list.
 */
public class DeleteCollectionVo {
    private String userId;
    private String status;
    private String productid;

    public DeleteCollectionVo(String userId, String status, String productid) {
        this.userId = userId;
        this.status = status;
        this.productid = productid;
    }
}
