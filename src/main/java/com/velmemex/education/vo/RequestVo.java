/*
 * Pairs a request path with an optional typed parameter object and a what code defaulting to 300;
 * the private no-argument constructor makes outside callers supply a uri.
 */
package com.velmemex.education.vo;

/**
 * 服务器请求数据包装对象
 */
public class RequestVo<T> {

    private RequestVo() {
    }

    public RequestVo(String uri) {
        this.uri = uri;
    }

    public RequestVo(String uri, T t) {
        this.params = t;
        this.uri = uri;
    }

    // 服务器访问参数
    public T params;
    // 服务器访问路径
    public String uri;
    public int what = 300;

    @Override
    public String toString() {
        return "RequestVo{" +
                "params=" + params +
                ", uri='" + uri + '\'' +
                ", what=" + what +
                '}';
    }

}
