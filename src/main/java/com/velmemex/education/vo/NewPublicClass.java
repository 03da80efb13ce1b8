/*
 * Holds a flat set of string values with a getter and setter for each, and the fields are also
 * public, so callers may read or write them directly. Several values exist under two spellings,
 * such as lessonNum and lesson_num or discountPrice and discount_price, and each accessor touches
 * only its own field, so nothing copies a value from one spelling to the other. No value is parsed
 * or validated: prices, counts and flags stay exactly as given, including null.
 */
package com.velmemex.education.vo;

public class NewPublicClass {

    /**
     * Separate from lessonNum; setLesson_num and setLessonNum each fill only their own field, so a
     * reader must use the same spelling the writer used.
     */
    public String lesson_num;
    /**
     * Stored as text rather than a boolean, so a check on it has to compare strings, and a null
     * here simply means it was never set.
     */
    public String isCollect;
    /**
     * Paired with discount_price below; the two are independent, and getDiscountPrice returns null
     * if only setDiscount_price was called.
     */
    public String discountPrice;
    /**
     * createTime and create_at are independent fields, and neither getter falls back to the other.
     */
    public String createTime;
    /**
     * Kept as a String, so any arithmetic needs parsing by the caller, which must also handle null
     * or non-numeric text.
     */
    public String price;
    public String isStudy;
    /**
     * productDescription, productVideoImage and their snake_case counterparts further down are
     * four distinct fields with their own accessors.
     */
    public String productDescription;
    public String productVideoImage;
    public String studyNum;
    public String videoUrl;
    public String lessonNum;
    public String praise;
    public String levelid;
    public String majorid;
    public String brief;
    public String itemid;
    public String productId;
    public String productName;
    public String product_video_image;
    public String product_description;
    public String majorname;
    public String create_at;
    public String type;
    public String discount_price;

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPraise() {
        return praise;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    public void setLevelid(String levelid) {
        this.levelid = levelid;
    }

    public String getLevelid() {
        return levelid;
    }

    public void setMajorid(String majorid) {
        this.majorid = majorid;
    }

    public String getMajorid() {
        return majorid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getBrief() {
        return brief;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIsStudy(String isStudy) {
        this.isStudy = isStudy;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductVideoImage(String productVideoImage) {
        this.productVideoImage = productVideoImage;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public String getIsCollect() {
        return isCollect;
    }

    public String getIsStudy() {
        return isStudy;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductVideoImage() {
        return productVideoImage;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Assigns productThumb, which is declared further down; Java allows a member to use a field
     * declared later in the class.
     */
    public void setProductThumb(String productThumb) {
        this.productThumb = productThumb;
    }

    public String getProductId() {

        return productId;
    }

    public String getProductThumb() {
        return productThumb;
    }

    public String productThumb;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setMajorname(String majorname) {
        this.majorname = majorname;
    }

    public String getMajorname() {
        return majorname;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getProduct_video_image() {
        return product_video_image;
    }

    public void setProduct_video_image(String product_video_image) {
        this.product_video_image = product_video_image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLesson_num(String lesson_num) {
        this.lesson_num = lesson_num;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getLesson_num() {

        return lesson_num;
    }

    public String getType() {
        return type;
    }

    public String getDiscount_price() {
        return discount_price;
    }
}
