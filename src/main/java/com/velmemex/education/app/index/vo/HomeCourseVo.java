/*
 * A paging request for home courses that adds one public ad string.
 */
package com.velmemex.education.app.index.vo;

import com.velmemex.education.vo.PageVo;

/**
 * 首页的课程加载相关的类
 */
public class HomeCourseVo extends PageVo{

    public String ad;

}
