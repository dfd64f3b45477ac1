package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

/**
 * One attached file of an order: its file name, server url and size in bytes.
 */
public class AttachItemInfo implements Serializable {
    private String name;
    private String url;
    /**
     * Size is an int in bytes, so it can hold at most 2,147,483,647 (about 2 GB).
     */
    private int size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
