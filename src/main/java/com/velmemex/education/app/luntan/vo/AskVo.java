/*
 * Holds the fields of a forum question submission: its text, the user id and an image value. Each
 * is a plain string with a getter and setter, and toString prints all three on one braced line.
 */
package com.velmemex.education.app.luntan.vo;

public class AskVo {
   private String proText;     //文本内容
   private String uid;         //用户id
   private String problem_img; //提问图片

    public String getProText() {
        return proText;
    }

    public void setProText(String proText) {
        this.proText = proText;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProblem_img() {
        return problem_img;
    }

    public void setProblem_img(String problem_img) {
        this.problem_img = problem_img;
    }

    @Override
    public String toString() {
        return "AskVo{" +
                "proText='" + proText + '\'' +
                ", uid='" + uid + '\'' +
                ", problem_img='" + problem_img + '\'' +
                '}';
    }
}
