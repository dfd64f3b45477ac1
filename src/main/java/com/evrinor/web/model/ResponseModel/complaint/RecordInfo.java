/*
 * Serializable record of one complaint: its id, the accused shop's name, a description, type text,
 * image URLs, an int status and a time string. Besides plain accessors it derives two views.
 * getImageWithUpImageType wraps each URL in an UpImage, and getStatusString turns the status code
 * into display text.
 */
package com.evrinor.web.model.ResponseModel.complaint;

import com.evrinor.web.model.ResponseModel.UpImage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投诉记录Model
 */
public class RecordInfo implements Serializable {

    private long RecordId;
    private String AllegedShopName;
    private String Description;
    private String ComplaintType;
    private ArrayList<String> Images;
    private int Status;
    private String ATime;

    public String getATime() {
        return ATime;
    }

    public void setATime(String aTime) {
        ATime = aTime;
    }

    public long getRecordId() {
        return RecordId;
    }

    public void setRecordId(long recordId) {
        RecordId = recordId;
    }

    public String getAllegedShopName() {
        return AllegedShopName;
    }

    public void setAllegedShopName(String allegedShopName) {
        AllegedShopName = allegedShopName;
    }

    public String getComplaintType() {
        return ComplaintType;
    }

    public void setComplaintType(String complaintType) {
        ComplaintType = complaintType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this record.
     */
    public ArrayList<String> getImages() {
        return Images;
    }

    /**
     * Returns null, not an empty list, when Images is null or empty, so callers must check for
     * null. Each URL becomes one UpImage with its server URL set, as uploaded, in the same order.
     */
    public ArrayList<UpImage> getImageWithUpImageType(){
        ArrayList<UpImage> list = null;
        if(Images!=null&&Images.size()>0){
            list = new ArrayList<UpImage>();
            for(String item:Images){
                UpImage upImage=new UpImage();
                upImage.setServerUrl(item);
                // Every produced UpImage gets the same upload state value 1, whatever its URL.
                upImage.setUpStates(1);
                list.add(upImage);
            }
        }
        return list;
    }

    public void setImages(ArrayList<String> images) {
        Images = images;
    }

    public int getStatus() {
        return Status;
    }

    public String getStatusString(){
        // Only 0 maps to the pending text; every other value, including negative or unknown codes,
        // maps to the handled text. For example, 0 gives 待处理 and 2 gives 已处理.
        return Status == 0 ? "待处理" : "已处理";
    }

    public void setStatus(int status) {
        Status = status;
    }
}
