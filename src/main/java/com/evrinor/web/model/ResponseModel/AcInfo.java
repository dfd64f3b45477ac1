/*
 * Serializable holder of a title, image, link and remark, plus the two int codes LinkType and
 * ActivityType, exposed through plain getters and setters.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class AcInfo implements Serializable {

    /**
     * String fields stay null when never set.
     */
    private String Title;
    private String Img;
    private String Link;
    /**
     * Both int codes read 0 until set. Nothing here checks their values or relates LinkType to
     * Link.
     */
    private int LinkType;
    private String Remark;
    private int ActivityType;

    public int getActivityType() {
        return ActivityType;
    }

    public void setActivityType(int activityType) {
        ActivityType = activityType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public int getLinkType() {
        return LinkType;
    }

    public void setLinkType(int linkType) {
        LinkType = linkType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }
}
