/*
 * Groups an order's attachments into four lists, one per kind, each holding AttachItemInfo
 * entries. SellerOrderDetailInfo.getAttachment builds an AttachInfo from its raw attachment value.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;
import java.util.ArrayList;

public class AttachInfo implements Serializable{
    /**
     * The four field names are the keys that Gson matches in the round trip in
     * SellerOrderDetailInfo.getAttachment, so renaming one leaves that list null. They are also
     * the words that SellerOrderInfo searches for in AttachmentTypes.
     */
    private ArrayList<AttachItemInfo> imgs;
    private ArrayList<AttachItemInfo> pdf;
    private ArrayList<AttachItemInfo> excel;
    private ArrayList<AttachItemInfo> word;

    public ArrayList<AttachItemInfo> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<AttachItemInfo> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<AttachItemInfo> getPdf() {
        return pdf;
    }

    public void setPdf(ArrayList<AttachItemInfo> pdf) {
        this.pdf = pdf;
    }

    public ArrayList<AttachItemInfo> getExcel() {
        return excel;
    }

    public void setExcel(ArrayList<AttachItemInfo> excel) {
        this.excel = excel;
    }

    public ArrayList<AttachItemInfo> getWord() {
        return word;
    }

    public void setWord(ArrayList<AttachItemInfo> word) {
        this.word = word;
    }
}
