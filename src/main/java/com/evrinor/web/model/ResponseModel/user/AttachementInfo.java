package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

/**
 * One attachment of a shop description: its url, a text and its type (1 video, 2 image).
 */
public class AttachementInfo implements Serializable {

    /**
     * The setters store values as given, with no check; type keeps any int, not only 1 or 2.
     */
    protected String url;
    protected String text;
    protected int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
