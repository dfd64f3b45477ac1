package com.evrinor.web.model.RequestParameter;

import java.util.List;

/**
 * Fields of an edited product posted to /Product/Update.
 */
public class UpdateProductParams {

    private String proGuid;
    private String proName;
    private String price;
    private List<String> coverImgs;
    private List<String> imgList;
    private String context;
    private String status;

    public String getProGuid() {
        return proGuid;
    }

    public void setProGuid(String proGuid) {
        this.proGuid = proGuid;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<String> getCoverImgs() {
        return coverImgs;
    }

    public void setCoverImgs(List<String> coverImgs) {
        this.coverImgs = coverImgs;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
