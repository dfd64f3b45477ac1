package com.evrinor.web.model.event;

/**
 * Asks for the help web page of the given name.
 */
public class AssistHelpWebEvent {

    /**
     * Stored as given; null until set.
     */
    private String urlName;

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }
}
