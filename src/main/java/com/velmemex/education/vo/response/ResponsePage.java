package com.velmemex.education.vo.response;

import java.util.List;

/**
 * One page of rows.
 */
public class ResponsePage<T> {
    public List<T> data;
}
