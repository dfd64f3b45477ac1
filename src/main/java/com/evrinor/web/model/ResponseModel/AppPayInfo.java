/*
 * Carries a payment's identifiers, amounts, status and int flags, plus a PayInfo string.
 * getNFCPayInfo and getWxPayInfo parse that string with Gson into NFCPayInfo or WxPayInfo objects.
 * Each call parses the current PayInfo text, so calling the method whose type does not match a
 * JSON object's shape gives an object with unmatched fields left at their defaults, not an error.
 * A static helper does the same WxPayInfo parse on any string passed in.
 */
package com.evrinor.web.model.ResponseModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.nfc.NFCPayInfo;
import com.evrinor.web.model.ResponseModel.pay.WxPayInfo;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AppPayInfo implements Serializable{

    /**
     * Static and final, so it is not stored per instance and is left out of serialization.
     */
    public static final int PAYMENTMODE_NFC=10;
    private String PayNo;
    private String OrderId;
    private String TradeNum;
    private String PayChannelId;
    private String PayeeShopId;
    /**
     * Amounts are float, which holds about seven significant digits. For example, 12345.67 is
     * stored as 12345.669921875, so sums of many values can drift.
     */
    private float Amount;
    private float PayCommission;
    private float PayeeCommission;
    private int Status;
    private String PayInfo;
    private int NeedVerifyCode;
    private int IsDiffPerson;
    private int PaymentMode;
    private int SmsRepeat;

    public int getSmsRepeat() {
        return SmsRepeat;
    }

    public void setSmsRepeat(int smsRepeat) {
        SmsRepeat = smsRepeat;
    }

    public int getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        PaymentMode = paymentMode;
    }

    public int getIsDiffPerson() {
        return IsDiffPerson;
    }

    public void setIsDiffPerson(int isDiffPerson) {
        IsDiffPerson = isDiffPerson;
    }

    public int getNeedVerifyCode() {
        return NeedVerifyCode;
    }

    public void setNeedVerifyCode(int needVerifyCode) {
        NeedVerifyCode = needVerifyCode;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getTradeNum() {
        return TradeNum;
    }

    public void setTradeNum(String tradeNum) {
        TradeNum = tradeNum;
    }

    public String getPayChannelId() {
        return PayChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        PayChannelId = payChannelId;
    }

    public String getPayeeShopId() {
        return PayeeShopId;
    }

    public void setPayeeShopId(String payeeShopId) {
        PayeeShopId = payeeShopId;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public float getPayCommission() {
        return PayCommission;
    }

    public void setPayCommission(float payCommission) {
        PayCommission = payCommission;
    }

    public float getPayeeCommission() {
        return PayeeCommission;
    }

    public void setPayeeCommission(float payeeCommission) {
        PayeeCommission = payeeCommission;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getPayInfo() {
        return PayInfo;
    }

    public void setPayInfo(String payInfo) {
        PayInfo = payInfo;
    }

    /**
     * Builds a new Gson and parses PayInfo on every call, returning a fresh NFCPayInfo, so edits
     * to the result do not write back into PayInfo. A null PayInfo gives null, and text that is
     * not valid JSON throws JsonSyntaxException.
     */
    public NFCPayInfo getNFCPayInfo(){
        Type type=new TypeToken<NFCPayInfo>(){}.getType();
        return  new Gson().fromJson(PayInfo, type);
    }

    public WxPayInfo getWxPayInfo(){
        Type type=new TypeToken<WxPayInfo>(){}.getType();
        return  new Gson().fromJson(PayInfo, type);
    }

    /**
     * Static, so it uses no instance: it parses only its argument, which shares the PayInfo
     * field's name but is a separate local value.
     */
    public static WxPayInfo getTestWxPayInfo(String PayInfo){
        Type type=new TypeToken<WxPayInfo>(){}.getType();
        return  new Gson().fromJson(PayInfo, type);
    }

}
