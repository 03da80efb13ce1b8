package com.velmemex.education.app.sort.vo;

import com.velmemex.education.vo.PageVo;

/**
 * Course list request: isHasCate 1 asks for the categories, 0 for one category's products.
 */
public class SortVo extends PageVo {
    private int isHasCate;
    private String itemId;

    public void setIsHasCate(int isHasCate) {
        this.isHasCate = isHasCate;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
