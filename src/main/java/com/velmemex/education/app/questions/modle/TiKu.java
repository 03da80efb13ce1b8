/*
 * Generic holder for one list, tiku, which is public and also has a getter and setter.
 */
package com.velmemex.education.app.questions.modle;

import java.util.List;

public class TiKu<T> {
    public List<T> getTiku() {
        return tiku;
    }

    public void setTiku(List<T> tiku) {
        this.tiku = tiku;
    }

    public List<T> tiku;

}
