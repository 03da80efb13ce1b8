/*
 * Plain bean for a business course: an int id, a product name, a thumbnail URL and a creation time
 * kept as text, with no conversion or checks in any accessor.
 */
package com.velmemex.education.app.mystudy.model;

public class BusinessCourse {

    /**
     * An int here, unlike the String ids in the other course models.
     */
    private int data_id;
    private String product_name;
    private String product_thumb;
    private String create_at;

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public int getData_id() {
        return data_id;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public void setProduct_thumb(String product_thumb) {
        this.product_thumb = product_thumb;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public String getProduct_name() {
        return product_name;
    }
}
