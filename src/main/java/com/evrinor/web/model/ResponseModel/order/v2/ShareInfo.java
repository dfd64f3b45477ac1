/*
 * Carries the fields of one share payload: an OriginalID, a webpage URL, a title, a description,
 * an image URL and a path. Each is a String with a plain getter and setter and no checks.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    /**
     * Nothing here validates the URLs or the path. Any field may be null and is returned as
     * stored.
     */
    private String OriginalID;
    private String WebpageUrl;
    private String Title;
    private String Desc;
    private String ImageUrl;
    private String Path;

    public String getOriginalID() {
        return OriginalID;
    }

    public void setOriginalID(String originalID) {
        OriginalID = originalID;
    }

    public String getWebpageUrl() {
        return WebpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        WebpageUrl = webpageUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }
}
