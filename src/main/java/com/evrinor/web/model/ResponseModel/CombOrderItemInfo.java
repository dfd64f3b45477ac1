/*
 * Holds one order line for display: order id, name, avatar path, product, amount, creation time,
 * pay status, status text, type and two month fields, each behind a plain getter and setter.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class CombOrderItemInfo implements Serializable {

    /**
     * OrderId : 4
     * Name : 数学教材
     * Avatar : /image2/A201606/20160614205146159.png
     * Product : 数学教材
     * Amount : 0.01
     * CreateTime : 08月24日
     * PayStatus : 0
     * Status : 未提交
     * Type : full
     */

    private String OrderId;
    private String Name;
    private String Avatar;
    private String Product;
    /**
     * Amount is a String, as in the sample value 0.01, so any arithmetic on it needs parsing
     * first; MonthAmount below is a String in the same way.
     */
    private String Amount;
    /**
     * CreateTime holds text already formatted for display, as the sample shows, not a timestamp.
     */
    private String CreateTime;
    /**
     * PayStatus is an int that defaults to 0, while Status is free text; the two are set
     * separately and nothing here keeps them consistent.
     */
    private int PayStatus;
    private String Status;
    private String Type;
    /**
     * Month and MonthAmount are absent from the sample above and stay null unless set.
     */
    private String Month;
    private String MonthAmount;

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getMonthAmount() {
        return MonthAmount;
    }

    public void setMonthAmount(String monthAmount) {
        MonthAmount = monthAmount;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String Product) {
        this.Product = Product;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int PayStatus) {
        this.PayStatus = PayStatus;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
}
