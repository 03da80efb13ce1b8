/*
 * Page number and page size for paged requests; page is public and also has a getter, while
 * pageSize can only be set.
 */
package com.velmemex.education.vo;

public class PageVo {
    public int page;
    private int pageSize;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
