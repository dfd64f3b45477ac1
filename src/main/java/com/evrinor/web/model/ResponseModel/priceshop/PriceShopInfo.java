/*
 * Holds a shop's four text-and-image sections as serializable data: description, contact,
 * collection and after-sale. Each section is a String plus a list of image URL strings.
 * getImageWithUpImageType turns any such list into UpImage objects carrying only the server URL,
 * for callers that need that type.
 */
package com.evrinor.web.model.ResponseModel.priceshop;

import com.evrinor.web.model.ResponseModel.UpImage;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceShopInfo implements Serializable {

    // 商品说明
    private String DescText;
    private ArrayList<String> DescImages;

    // 联系方式
    private String ContactText;
    private ArrayList<String> ContactImages;

    /**
     * The collection section has no description. Like the others, it pairs a text with a list of
     * image URL strings.
     */
    private String CollectionText;
    private ArrayList<String> CollectionImages;

    // 售后
    private String AfterSaleText;
    private ArrayList<String> AfterSaleImages;

    public String getDescText() {
        return DescText;
    }

    public void setDescText(String descText) {
        DescText = descText;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this
     * object's DescImages. The same holds for the other image getters.
     */
    public ArrayList<String> getDescImages() {
        return DescImages;
    }

    public void setDescImages(ArrayList<String> descImages) {
        DescImages = descImages;
    }

    public String getContactText() {
        return ContactText;
    }

    public void setContactText(String contactText) {
        ContactText = contactText;
    }

    public ArrayList<String> getContactImages() {
        return ContactImages;
    }

    public void setContactImages(ArrayList<String> contactImages) {
        ContactImages = contactImages;
    }

    public String getCollectionText() {
        return CollectionText;
    }

    public void setCollectionText(String collectionText) {
        CollectionText = collectionText;
    }

    public ArrayList<String> getCollectionImages() {
        return CollectionImages;
    }

    public void setCollectionImages(ArrayList<String> collectionImages) {
        CollectionImages = collectionImages;
    }

    public String getAfterSaleText() {
        return AfterSaleText;
    }

    public void setAfterSaleText(String afterSaleText) {
        AfterSaleText = afterSaleText;
    }

    public ArrayList<String> getAfterSaleImages() {
        return AfterSaleImages;
    }

    public void setAfterSaleImages(ArrayList<String> afterSaleImages) {
        AfterSaleImages = afterSaleImages;
    }


    /**
     * Does not read this object's fields; a caller passes a list such as getDescImages(). For
     * ["a.jpg","b.jpg"] it returns two UpImage objects whose server URLs are "a.jpg" and "b.jpg",
     * in the same order, with duplicates kept.
     */
    public ArrayList<UpImage> getImageWithUpImageType(ArrayList<String> images) {
        // A null list and an empty list take the same path and both end in the null return below.
        if (images != null && images.size() > 0) {

            ArrayList<UpImage> allImgs = new ArrayList<>();

            for (String key : images) {
                // Only the server URL is set on each UpImage; its other properties keep whatever
                // UpImage's constructor gives them.
                UpImage img = new UpImage();
                img.setServerUrl(key);
                allImgs.add(img);
            }
            return allImgs;
        }
        // Callers get null rather than an empty list, so they must check for null before
        // iterating.
        return null;
    }
}
