package com.velmemex.education.app.questions.modle;

/**
 * A page request of the user's wrong questions or history.
 */
public class WrongPage {
    public int page;
    public int pageSize;
    private String userId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
