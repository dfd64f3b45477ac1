package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Share content a web page hands to the app: title, icon, description and link.
 */
public class ShareInfo implements Serializable {
    /**
     * Every field is read-only and stays null if the page leaves it out.
     */
    private String title;
    private String icon;
    private String description;
    private String webpageUrl;
    /**
     * These two fields sit beside description and webpageUrl. Nothing here maps one onto the
     * other.
     */
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
