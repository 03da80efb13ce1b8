/*
 * Read-only order record in which every field is a private String with only a getter. Prices, the
 * creation time and the status flags therefore arrive as text. Callers compare them as strings,
 * for example "1".equals(getStatus()), rather than as numbers.
 */
package com.velmemex.education.app.sort.model;

/**
 * One order; status "1" paid, "2" unpaid; isClose "1" closed.
 */
public class Order {
    private String orderId;
    private String productId;
    private String gradeTypeId;
    private String productName;
    private String productThumb;
    /**
     * Price and discountPrice are text, so they must be parsed before any arithmetic or comparison
     * by value.
     */
    private String price;
    private String discountPrice;
    private String createTime;
    private String serialNumber;
    private String status;
    private String isClose;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getGradeTypeId() {
        return gradeTypeId;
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

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getIsClose() {
        return isClose;
    }
}
