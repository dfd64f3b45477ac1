/*
 * Pairs a title with a URL string for one help entry; both start null, and nothing checks the form
 * of the URL.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class HelpInfo implements Serializable {
    private String Title;
    private String Url;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
