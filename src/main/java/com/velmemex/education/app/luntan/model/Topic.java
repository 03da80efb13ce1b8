/*
 * Holds one post summary: its id, a name, text content, creation time and a list of pictures typed
 * by T. Most fields use underscore names with matching accessors that store and return values
 * unchanged, and all start as null.
 */
package com.velmemex.education.app.luntan.model;

import java.util.List;

public class Topic<T> {
    private String data_id; //ID
    private String topic_name; //板块名称
    private List<T> pics; //配图
    private String content; //内容
    private String create_at; //发表时间

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public void setPics(List<T> pics) {
        this.pics = pics;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getCreate_at() {
        return create_at;
    }

    public List<T> getPics() {
        return pics;
    }

    public String getContent() {
        return content;
    }

    public String getData_id() {
        return data_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    /**
     * Prints every field, with strings quoted and pics shown through the list's own toString, so a
     * null list prints as null.
     */
    @Override
    public String toString() {
        return "Topic{" +
                "data_id='" + data_id + '\'' +
                ", topic_name='" + topic_name + '\'' +
                ", pics=" + pics +
                ", content='" + content + '\'' +
                ", create_at='" + create_at + '\'' +
                '}';
    }
}
