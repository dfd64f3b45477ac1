/*
 * Holds one order as typed properties: amount as a float, status and payee shop id as ints, and
 * the remaining fields mostly text. It also holds a list of PushedWxInfo entries. Each getter
 * returns its stored value and each setter replaces it. No method checks or derives anything, and
 * toString prints a fixed subset of the fields.
 */
package com.evrinor.web.model.ResponseModel;

import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo  implements Serializable{
    private String Address;
    /**
     * A float keeps about seven significant digits, so larger amounts lose cents. For example,
     * 1234567.89f is held as 1234567.875 and prints as 1234567.9.
     */
    private float Amount;
    private String Consignee;
    private String OrderId;
    /**
     * A primitive, so an order whose status was never set reads as 0.
     */
    private int PayStatus;// 订单支付状态
    private String PayTradeNum;
    private int PayeeShopId;
    private String Phone;
    private String Product;
    private String QRCode;
    private String ShareUrl;//扫码付款短链接
    private String PayCommission;//通道费
    private int  CommissionScheme;//佣金方案类型
    private String  ArriveType;//货款到达类型
    /**
     * Set separately from Amount; nothing here derives one from the other or keeps the two equal.
     */
    private String txtAmount;
    private String PayeeShopName;//收款人名称
    private String PayeeAvatar;//收款人头像
    private String OrderGuid;
    /**
     * Null until setPushedWx is called, so getPushedWx can return null.
     */
    private ArrayList<PushedWxInfo> PushedWx;

    public String getOrderGuid() {
        return OrderGuid;
    }

    public void setOrderGuid(String orderguid) {
        this.OrderGuid = orderguid;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this
     * object's list.
     */
    public ArrayList<PushedWxInfo>  getPushedWx() {
        return PushedWx;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list also show
     * up here.
     */
    public void setPushedWx(ArrayList<PushedWxInfo> pushedWx) {
        this.PushedWx = pushedWx;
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

    public String getArriveType() {
        return ArriveType;
    }

    public void setArriveType(String arriveType) {
        ArriveType = arriveType;
    }

    public String getTxtAmount() {
        return txtAmount;
    }

    public void setTxtAmount(String txtAmount) {
        this.txtAmount = txtAmount;
    }

    public int getCommissionScheme() {
        return CommissionScheme;
    }

    public void setCommissionScheme(int commissionScheme) {
        CommissionScheme = commissionScheme;
    }

    public String getPayCommission() {
        return PayCommission;
    }

    public void setPayCommission(String payCommission) {
        PayCommission = payCommission;
    }


    public String getAddress() {
        return Address;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        this.Amount = amount;
    }

    public String getConsignee() {
        return Consignee;
    }

    public String getOrderId() {
        return OrderId;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public String getPayTradeNum() {
        return PayTradeNum;
    }

    public int getPayeeShopId() {
        return PayeeShopId;
    }

    public String getPhone() {
        return Phone;
    }

    public String getProduct() {
        return Product;
    }

    public String getQRCode() {
        return QRCode;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setConsignee(String sonsignee) {
        Consignee = sonsignee;
    }

    public void setOrderId(String orderid) {
        OrderId = orderid;
    }

    public void setPayStatus(int paystatus) {
        PayStatus = paystatus;
    }

    public void setPayTradeNum(String paytradenum) {
        PayTradeNum = paytradenum;
    }

    public void setPayeeShopId(int payeeshopid) {
        PayeeShopId = payeeshopid;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public void setQRCode(String qrcode) {
        QRCode = qrcode;
    }

    @Override
    public String toString() {
        // Prints Amount in quotes, using the float's own text, for example Amount='12.5'.
        // PayStatus, PayeeShopId and CommissionScheme are printed bare. PayeeShopName,
        // PayeeAvatar, OrderGuid and PushedWx do not appear in the output.
        return "OrderInfo{" +
                "Address='" + Address + '\'' +
                ", Amount='" + Amount + '\'' +
                ", Consignee='" + Consignee + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", PayStatus=" + PayStatus +
                ", PayTradeNum='" + PayTradeNum + '\'' +
                ", PayeeShopId=" + PayeeShopId +
                ", Phone='" + Phone + '\'' +
                ", Product='" + Product + '\'' +
                ", QRCode='" + QRCode + '\'' +
                ", ShareUrl='" + ShareUrl + '\'' +
                ", PayCommission='" + PayCommission + '\'' +
                ", CommissionScheme=" + CommissionScheme +
                ", ArriveType='" + ArriveType + '\'' +
                ", txtAmount='" + txtAmount + '\'' +
                '}';
    }
}
