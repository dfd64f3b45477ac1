/*
 * Describes one receipt slip: the amount and text, whether it is a delivery slip with contact
 * details, two display flags, and links to the related order, commission, app payment and paying
 * friend. It only holds state: callers set what applies and read it back, and nothing here ties
 * the fields to one another.
 */
package com.evrinor.web.model.ResponseModel;

import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

import java.io.Serializable;

/**
 * 小条实体类
 */

public class Receipt implements Serializable {
    private double money;   //金额
    private String content; //内容
    /**
     * This is a boxed Boolean, so it is null until set; unboxing it into a boolean before that
     * throws NullPointerException.
     */
    private Boolean isDispatchin;  //是否为配送小条
    private String contactName; //联系人姓名
    private String phoneNum;    //电话号码
    private String address; //联系人地址
    /**
     * These defaults are applied when the object is constructed, so a new Receipt has no images
     * and shows its bottom part. Passing null to either setter replaces the default with null.
     */
    private Boolean hasImages=false;//是否有图片
    private Boolean showBottom=true;//是否展示底部

    /**
     * Java serialization of a Receipt also writes this object and the nested OrderInfo,
     * CommissionInfo and AppPayInfo. Each of them must be Serializable, or writing fails with
     * NotSerializableException.
     */
    private FriendItem payFriendInfo;//微信好友转账的好友

    public FriendItem getPayFriendInfo() {
        return payFriendInfo;
    }

    public void setPayFriendInfo(FriendItem payFriendInfo) {
        this.payFriendInfo = payFriendInfo;
    }

    public Boolean getShowBottom() {
        return showBottom;
    }

    public void setShowBottom(Boolean showBottom) {
        this.showBottom = showBottom;
    }

    private OrderInfo orderinfo;//订单详情

    private CommissionInfo commissionInfo;//佣金详情参与分润

    /**
     * This is a plain int, so it is 0 when never set; the meaning of each scheme number is not
     * defined in this class.
     */
    private int commissionScheme;   //佣金计算方案

    private  AppPayInfo appPayInfo;

    public Boolean getHasImages() {
        return hasImages;
    }

    public void setHasImages(Boolean hasImages) {
        this.hasImages = hasImages;
    }

    public  AppPayInfo getAppPayInfo() {
        return appPayInfo;
    }

    public void setAppPayInfo( AppPayInfo appPayInfo) {
        this.appPayInfo = appPayInfo;
    }

    public CommissionInfo getCommissionInfo() {
        return commissionInfo;
    }

    public void setCommissionInfo(CommissionInfo commissionInfo) {
        this.commissionInfo = commissionInfo;
    }

    public int getCommissionScheme() {
        return commissionScheme;
    }

    public void setCommissionScheme(int commissionScheme) {
        this.commissionScheme = commissionScheme;
    }

    public OrderInfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderInfo orderinfo) {
        this.orderinfo = orderinfo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getIsDispatchin() {
        return isDispatchin;
    }

    public void setIsDispatchin(Boolean isDispatchin) {
        this.isDispatchin = isDispatchin;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Only ten fields are listed here: hasImages, showBottom and payFriendInfo are left out, and
     * the nested objects are printed through their own toString.
     */
    @Override
    public String toString() {
        return "Receipt{" +
                "money=" + money +
                ", content='" + content + '\'' +
                ", isDispatchin=" + isDispatchin +
                ", contactName='" + contactName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", address='" + address + '\'' +
                ", orderinfo=" + orderinfo +
                ", commissionInfo=" + commissionInfo +
                ", commissionScheme=" + commissionScheme +
                ", appPayInfo=" + appPayInfo +
                '}';
    }
}
