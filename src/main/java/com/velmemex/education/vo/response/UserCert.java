package com.velmemex.education.vo.response;

/**
 * A certificate image of the user; type is the upload slot.
 */
public class UserCert {
    public int type;
    private String image;

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
