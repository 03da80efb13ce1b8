/*
 * Write-only request body with the user id, the collected item's id and its status, filled through
 * setters and with no getters.
 */
package com.velmemex.education.app.user.activity.collect;

/**
 * Collect or uncollect request; status "2" is a topic.
 */
public class CollectionVo {
    private String userId;
    private String productid;
    private String status;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
