/*
 * Order-list request body. Page and pageSize can be read and written, while userId, orderType and
 * type can only be written through setters.
 */
package com.velmemex.education.app.sort.vo;

/**
 * Order list request; orderType 1 all, 2 unpaid, 3 done, 4 closed.
 */
public class OrderVo {
    /**
     * Public and also behind getPage and setPage, so both routes touch the same value.
     */
    public int page;
    private int pageSize;
    private String userId;
    private String orderType;
    private String type;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
