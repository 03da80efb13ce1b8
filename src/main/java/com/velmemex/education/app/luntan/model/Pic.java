/*
 * Wraps a single picture string, null until setPic runs.
 */
package com.velmemex.education.app.luntan.model;

public class Pic {
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }
    private  String pic;
}
