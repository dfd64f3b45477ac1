/*
 * Carries one order's details as plain properties, most of them text, and turns two stored fields
 * into lists on read. ProductPictures and LogisticsPictures are stored as JSON text of a string
 * array, exactly as their setters receive it. Their getters parse that text with Gson into a new
 * ArrayList<String> on every call. Null or empty text reads back as an empty list. The other
 * accessors store and return their values unchanged, with no checks.
 */
package com.evrinor.web.model.ResponseModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Setters and getters can be called in any order, since no method depends on another having run
 * first; fields never set stay null, or 0 for the int fields.
 */
public class OrderCombOrderInfo implements Serializable {
    private String OrderId;
    private String Consignee;
    private String ConsigneePhone;
    private String ConsigneeAddress;
    private String CommissionSchemeName;
    private String OrderNo;
    private String Name;
    private String Avatar;
    private String Amount;
    private String RecieveAmount;
    private String Product;
    /**
     * Holds raw JSON text, not a list. The setter takes the text as is, and only
     * getProductPictures parses it, so the setter and getter for this property use different
     * types.
     */
    private String ProductPictures;
    private String ArriveType;
    private String Logistics;
    private String LogisticsPictures;
    /**
     * A primitive int, so an object whose scheme was never set reports 0 rather than null.
     */
    private int CommissionScheme; // 佣金方案类型
    private String CreateTime;
    private String OperatorName;
    private String TypeName;
    /**
     * Also a primitive, so an unset status reads as 0, the same as a status explicitly set to 0.
     */
    private int PayStatus;// 订单支付状态
    private String ShortUrl;// 扫码短链接
    private String Coupon;//提货券码
    public String getCoupon() {
        return Coupon;
    }

    public void setCoupon(String coupon) {
        Coupon = coupon;
    }
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getConsigneePhone() {
        return ConsigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        ConsigneePhone = consigneePhone;
    }

    public String getConsigneeAddress() {
        return ConsigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        ConsigneeAddress = consigneeAddress;
    }

    public String getCommissionSchemeName() {
        return CommissionSchemeName;
    }

    public void setCommissionSchemeName(String commissionSchemeName) {
        CommissionSchemeName = commissionSchemeName;
    }

    public String getShortUrl() {
        return ShortUrl;
    }

    public void setShortUrl(String shortUrl) {
        ShortUrl = shortUrl;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRecieveAmount() {
        return RecieveAmount;
    }

    public void setRecieveAmount(String recieveAmount) {
        RecieveAmount = recieveAmount;
    }

    public String getProduct() {
        return Product;
    }

    public String getLogistics() {
        return Logistics;
    }

    public void setLogistics(String logistics) {
        Logistics = logistics;
    }

    /**
     * Builds a new Gson and parses the stored text on each call, so each call returns a fresh
     * list. Changing that list never alters the stored string. Malformed JSON makes Gson throw
     * JsonSyntaxException instead of returning an empty list.
     */
    public ArrayList<String> getLogisticsPictures() {
        // Null and "" both give an empty list. For example, "" returns [], while ["a.jpg","b.jpg"]
        // returns a list of two strings.
        if (LogisticsPictures == null || LogisticsPictures.equals("")) {
            return new ArrayList<String>();
        } else {
            // The anonymous TypeToken subclass keeps the element type String at runtime, which
            // ArrayList.class alone would lose to erasure.
            Type listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
            return new Gson().fromJson(LogisticsPictures, listType);
        }
    }

    public void setLogisticsPictures(String logisticsPictures) {
        LogisticsPictures = logisticsPictures;
    }

    public void setProduct(String product) {
        Product = product;
    }

    /**
     * Uses the same steps as getLogisticsPictures on ProductPictures, so the two should be changed
     * together to keep their empty and error handling alike.
     */
    public ArrayList<String> getProductPictures() {
        if (ProductPictures == null || ProductPictures.equals("")) {
            return new ArrayList<String>();
        } else {
            Type listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
            return new Gson().fromJson(ProductPictures, listType);
        }
    }

    /**
     * Expects JSON text of a string array. Text stored here is only checked when
     * getProductPictures parses it.
     */
    public void setProductPictures(String productPictures) {
        ProductPictures = productPictures;
    }

    public String getArriveType() {
        return ArriveType;
    }

    public void setArriveType(String arriveType) {
        ArriveType = arriveType;
    }

    public int getCommissionScheme() {
        return CommissionScheme;
    }

    public void setCommissionScheme(int commissionScheme) {
        CommissionScheme = commissionScheme;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

}
