/*
 * Extends the SellerOrderInfo order summary with detail fields: payee shop, commission scheme,
 * Consigness and logistics data, a list of OrderBillInfo bills, the unpaid amount, voucher counts,
 * a share URL and an untyped attachment. Only two getters do work. getAttachment turns the raw
 * Attachment into an AttachInfo through a Gson JSON round trip, and getLogisticsPictures returns
 * an empty list in place of null. All other members store and return values unchanged.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SellerOrderDetailInfo extends SellerOrderInfo {
    private int ViewLogCount;
    private int EditVersion;
    private String OrderGuid;
    private String PayeeShopId;
    private String PayeeShopName;
    private String PayeeAvatar;
    private String CommissionScheme;
    private String CommissionSchemeName;
    private String PayAvatar;
    private String PayFriendRealName;
    private String ShareUrl;

    private String Consigness;
    private String ConsignessPhone;
    private String ConsignessAddress;
    private String Logistics;
    private ArrayList<String> LogisticsPictures;

    private ArrayList<OrderBillInfo> Bills;
    /**
     * Set directly as a float. Nothing here derives it from the superclass Amount and PaidAmount,
     * so it holds only what was set.
     */
    private float UnpaidAmount;
    private String TypeName;
    /**
     * VouchersCnt and NewVoucherCnt are independent counters. Nothing ties them to each other or
     * to the vouchers inside Bills.
     */
    private int VouchersCnt;
    private int NewVoucherCnt;
    /**
     * Held as Object so any shape can be stored. Read it through getAttachment, which converts it
     * to an AttachInfo.
     */
    private Object Attachment;

    public int getVouchersCnt() {
        return VouchersCnt;
    }

    public void setVouchersCnt(int vouchersCnt) {
        VouchersCnt = vouchersCnt;
    }

    public int getNewVoucherCnt() {
        return NewVoucherCnt;
    }

    public void setNewVoucherCnt(int newVoucherCnt) {
        NewVoucherCnt = newVoucherCnt;
    }

    public ArrayList<OrderBillInfo> getBills() {
        return Bills;
    }

    public void setBills(ArrayList<OrderBillInfo> bills) {
        Bills = bills;
    }

    public float getUnpaidAmount() {
        return UnpaidAmount;
    }

    public int getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(int editVersion) {
        EditVersion = editVersion;
    }

    public int getViewLogCount() {
        return ViewLogCount;
    }

    public void setViewLogCount(int viewLogCount) {
        ViewLogCount = viewLogCount;
    }

    public String getOrderGuid() {
        return OrderGuid;
    }

    public void setOrderGuid(String orderGuid) {
        OrderGuid = orderGuid;
    }

    public String getPayeeShopId() {
        return PayeeShopId;
    }

    public void setPayeeShopId(String payeeShopId) {
        PayeeShopId = payeeShopId;
    }

    public String getPayeeShopName() {
        return PayeeShopName;
    }

    public void setPayeeShopName(String payeeShopName) {
        PayeeShopName = payeeShopName;
    }

    public String getPayeeAvatar() {
        return PayeeAvatar;
    }

    public void setPayeeAvatar(String payeeAvatar) {
        PayeeAvatar = payeeAvatar;
    }

    public String getCommissionScheme() {
        return CommissionScheme;
    }

    public void setCommissionScheme(String commissionScheme) {
        CommissionScheme = commissionScheme;
    }

    public String getCommissionSchemeName() {
        return CommissionSchemeName;
    }

    public void setCommissionSchemeName(String commissionSchemeName) {
        CommissionSchemeName = commissionSchemeName;
    }

    public String getPayAvatar() {
        return PayAvatar;
    }

    public void setPayAvatar(String payAvatar) {
        PayAvatar = payAvatar;
    }

    public String getPayFriendRealName() {
        return PayFriendRealName;
    }

    public void setPayFriendRealName(String payFriendRealName) {
        PayFriendRealName = payFriendRealName;
    }

    /**
     * Serializes the stored value to JSON and parses it back as an AttachInfo, so imgs, pdf, excel
     * and word keys fill the matching lists and other keys are dropped. Each call builds a new
     * AttachInfo, so edits to the result are not kept; use setAttachment instead. A value whose
     * JSON is not an object, such as a plain string, makes Gson throw.
     */
    public AttachInfo getAttachment() {
        if (Attachment != null) {
            String jsonStr = new Gson().toJson(Attachment);
            // A TypeToken of the non-generic AttachInfo gives the same Type as AttachInfo.class.
            Type listType = new TypeToken<AttachInfo>() {
            }.getType();
            AttachInfo attach = new Gson().fromJson(jsonStr, listType);
            return attach;
        } else {
            // A null attachment returns null before Gson runs, so callers must check the result.
            return null;
        }
    }

    public void setAttachment(Object attachment) {
        Attachment = attachment;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public void setUnpaidAmount(float unpaidAmount) {
        UnpaidAmount = unpaidAmount;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getConsigness() {
        return Consigness;
    }

    public void setConsigness(String consigness) {
        Consigness = consigness;
    }

    public String getConsignessPhone() {
        return ConsignessPhone;
    }

    public void setConsignessPhone(String consignessPhone) {
        ConsignessPhone = consignessPhone;
    }

    public String getConsignessAddress() {
        return ConsignessAddress;
    }

    public void setConsignessAddress(String consignessAddress) {
        ConsignessAddress = consignessAddress;
    }

    public String getLogistics() {
        return Logistics;
    }

    public void setLogistics(String logistics) {
        Logistics = logistics;
    }

    public ArrayList<String> getLogisticsPictures() {
        // Never returns null. With no pictures set it returns a new empty list that is not stored,
        // so items added to that list are lost.
        return LogisticsPictures == null ? new ArrayList<String>() : LogisticsPictures;
    }

    public void setLogisticsPictures(ArrayList<String> logisticsPictures) {
        LogisticsPictures = logisticsPictures;
    }
}
