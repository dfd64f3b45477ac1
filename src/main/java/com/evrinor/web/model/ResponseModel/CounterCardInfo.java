/*
 * Holds a single Url string, null until setUrl is called.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class CounterCardInfo implements Serializable {

    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
