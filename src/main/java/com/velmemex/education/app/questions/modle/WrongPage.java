package com.velmemex.education.app.questions.modle;

import com.velmemex.education.vo.UserIdVo;

/**
 * A page request for a user's list: page counts from 1.
 */
public class WrongPage extends UserIdVo {
    public int page;
    public int pageSize;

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
