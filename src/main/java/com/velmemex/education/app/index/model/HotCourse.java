/*
 * Holds one hot course: its id, name, price, learner count, cover image URL, author and lesson
 * count. Every field is a String, including the price and both counts, so values are kept exactly
 * as set and nothing here parses or checks numbers. Each field has a plain getter and setter with
 * no side effects, and a field stays null until its setter is called.
 */
package com.velmemex.education.app.index.model;

/**
 * 热门课程
 */
public class HotCourse {

    /**
     * 课程id
     */
    private String productId;

    /**
     * 课程的名字
     */
    private String productName;

    /**
     * 课程价格
     */
    private String price;

    /**
     * 学习该课程的人数字符串
     */
    private String studentNum;

    /**
     * 课程图标或者说封面url
     */
    private String productThumb;

    /**
     * 作者或者说课程提供者
     */
    private String autor;

    /**
     * 课时数
     */
    private String lessonNum;


    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductThumb(String productThumb) {
        this.productThumb = productThumb;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductThumb() {
        return productThumb;
    }

    public String getPrice() {
        return price;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    @Override
    public String toString() {
        // Lists all seven fields with their values in single quotes, and prints null for unset
        // ones, so an unset price shows as price='null'.
        return "HotCourse{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", price='" + price + '\'' +
                ", studentNum='" + studentNum + '\'' +
                ", productThumb='" + productThumb + '\'' +
                ", autor='" + autor + '\'' +
                ", lessonNum='" + lessonNum + '\'' +
                '}';
    }
}
