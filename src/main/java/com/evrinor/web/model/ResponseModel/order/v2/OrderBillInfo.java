/*
 * Holds one bill of an order as plain accessors with no logic: platform, status, type, channel,
 * amounts, times, the paying operator and avatar, a remark, and a list of OrderVoucherInfo
 * vouchers with a separate count. SellerOrderDetailInfo keeps a list of these as its bills.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBillInfo implements Serializable{
    private String PayPlatform;
    /**
     * PayStatus and PayType are bare ints with no mapping here. When unset they read 0, which
     * cannot be told apart from a 0 that was set.
     */
    private int PayStatus;
    private String BillId;
    /**
     * Amount is a double while DiscountAmount is a String, so the discount must be parsed before
     * the two can be compared or summed.
     */
    private double Amount;
    private String DiscountAmount;
    private int PayType;
    /**
     * PayTime and ATime are kept as Strings, and no format is enforced here.
     */
    private String PayTime;
    private String PayChannel;
    private String PayOperator;
    private String PayAvatar;
    private String ATime;
    private String Remark;
    /**
     * VouchersCnt is stored apart from Vouchers, and nothing here keeps the two in step. The count
     * need not equal Vouchers.size(), and Vouchers may be null.
     */
    private ArrayList<OrderVoucherInfo> Vouchers;
    private int VouchersCnt;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<OrderVoucherInfo> getVouchers() {
        return Vouchers;
    }

    public void setVouchers(ArrayList<OrderVoucherInfo> vouchers) {
        Vouchers = vouchers;
    }

    public int getVouchersCnt() {
        return VouchersCnt;
    }

    public void setVouchersCnt(int vouchersCnt) {
        VouchersCnt = vouchersCnt;
    }

    public String getPayPlatform() {
        return PayPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        PayPlatform = payPlatform;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

    public String getBillId() {
        return BillId;
    }

    public void setBillId(String billId) {
        BillId = billId;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        DiscountAmount = discountAmount;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getPayChannel() {
        return PayChannel;
    }

    public void setPayChannel(String payChannel) {
        PayChannel = payChannel;
    }

    public String getPayOperator() {
        return PayOperator;
    }

    public void setPayOperator(String payOperator) {
        PayOperator = payOperator;
    }

    public String getPayAvatar() {
        return PayAvatar;
    }

    public void setPayAvatar(String payAvatar) {
        PayAvatar = payAvatar;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String aTime) {
        ATime = aTime;
    }
}
