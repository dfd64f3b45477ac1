/*
 * Mutable holder for the fields of a new product that callers fill through setters.
 * UpdateProductParams extends it and adds the product's guid, so a change to these fields changes
 * both requests.
 */
package com.evrinor.web.model.RequestParameter;

import java.util.List;

/**
 * Fields of a new product posted to /Product/Add.
 */
public class AddProductParams {

    private String proName;
    /**
     * Price is held as a String, not a number, so no rounding, parsing or range check happens
     * here.
     */
    private String price;
    /**
     * Cover images and detail images are separate lists; nothing here checks them for null, empty
     * or duplicate entries.
     */
    private List<String> coverImgs;
    private List<String> imgList;
    private String context;
    /**
     * status is a free String with no default, so it stays null until set.
     */
    private String status;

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
