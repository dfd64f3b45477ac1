/*
 * Holds AdId, Title, Url, Content, an int Status and the ATime and ETime strings. It can be built
 * empty or all at once, and its toString prints every field.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class AdTemplateInfo implements Serializable {

    private String AdId;
    private String Title;
    private String Url;
    private String Content;
    private int Status;
    private String ATime;
    private String ETime;

    /**
     * Leaves all strings null and Status at 0, for callers that fill the fields with setters.
     */
    public AdTemplateInfo() {
    }

    /**
     * Takes its arguments in field order. ATime and ETime are kept as strings, with no parsing and
     * no ordering check between them.
     */
    public AdTemplateInfo(String adId, String title, String url, String content, int status, String ATime, String ETime) {
        this.AdId = adId;
        this.Title = title;
        this.Url = url;
        this.Content = content;
        this.Status = status;
        this.ATime = ATime;
        this.ETime = ETime;
    }

    public String getAdId() {
        return AdId;
    }

    public void setAdId(String adId) {
        AdId = adId;
    }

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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String ATime) {
        this.ATime = ATime;
    }

    public String getETime() {
        return ETime;
    }

    public void setETime(String ETime) {
        this.ETime = ETime;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and Status prints bare, so a null Title shows as
        // Title='null'. Content is printed in full however long it is.
        return "AdTemplateInfo{" +
                "AdId='" + AdId + '\'' +
                ", Title='" + Title + '\'' +
                ", Url='" + Url + '\'' +
                ", Content='" + Content + '\'' +
                ", Status=" + Status +
                ", ATime='" + ATime + '\'' +
                ", ETime='" + ETime + '\'' +
                '}';
    }
}
