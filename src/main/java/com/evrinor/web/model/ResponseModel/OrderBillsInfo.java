/*
 * Carries one bill of a shop order as twenty-one string fields covering ids, payment channel,
 * amounts and commissions, payer details, times and status. It can be built empty and filled
 * through setters, or filled at once through the long constructor, and toString prints every field
 * in declaration order. Every value, money and times included, is text, so nothing here parses,
 * checks or formats it, and callers that compare amounts or dates must convert them first.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 微店 订单账单 详情
 */
public class OrderBillsInfo implements Serializable {
    /**
     * Identifiers, all held as text; Id and OrderId are separate values, and nothing here links
     * them.
     */
    private String Id;
    private String OrderId;
    private String PayNo;
    private String PayeeShopId;
    private String TradeNum;

    /**
     * Channel fields; PayChannelPlatform is a String here, while OrderCombBills keeps the same
     * name as an int, so values moving between the two classes need a conversion.
     */
    private String PayChannelId;
    private String PayChannelName;
    private String PayChannelPlatform;

    private String ArriveType;
    /**
     * Money is held as strings, so the commissions are never subtracted from Amount anywhere in
     * this class.
     */
    private String Amount;
    private String PayCommission;

    private String PayeeCommission;
    private String CommissionOffed;
    private String PayInfo;

    /**
     * Times are strings in whatever form the sender gave, and since nothing parses them, no time
     * zone handling happens here.
     */
    private String CreateTime;
    private String ConfirmTime;
    /**
     * Free text, with no set of allowed values enforced.
     */
    private String Status;

    private String SceneType;
    private String PayOperator;
    private String PayOperatorName;
    private String PayOperatorImg;

    /**
     * Leaves all fields null so they can be filled through setters.
     */
    public OrderBillsInfo() {
    }

    /**
     * Every parameter is a String, so swapping two arguments still compiles and silently stores
     * values in the wrong fields; call sites must keep the order of the parameter list. Each
     * argument is stored as passed, null included.
     */
    public OrderBillsInfo(String id, String orderId, String payNo, String payeeShopId, String tradeNum, String payChannelId, String payChannelName, String payChannelPlatform, String arriveType, String amount, String payCommission, String payeeCommission, String commissionOffed, String payInfo, String createTime, String confirmTime, String status, String sceneType, String payOperator, String payOperatorName, String payOperatorImg) {
        this.Id = id;
        this.OrderId = orderId;
        this.PayNo = payNo;
        this.PayeeShopId = payeeShopId;
        this.TradeNum = tradeNum;
        this.PayChannelId = payChannelId;
        this.PayChannelName = payChannelName;
        this.PayChannelPlatform = payChannelPlatform;
        this.ArriveType = arriveType;
        this.Amount = amount;
        this.PayCommission = payCommission;
        this.PayeeCommission = payeeCommission;
        this.CommissionOffed = commissionOffed;
        this.PayInfo = payInfo;
        this.CreateTime = createTime;
        this.ConfirmTime = confirmTime;
        this.Status = status;
        this.SceneType = sceneType;
        this.PayOperator = payOperator;
        this.PayOperatorName = payOperatorName;
        this.PayOperatorImg = payOperatorImg;
    }

    /**
     * 微店订单流水编号
     *
     * @return
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * 微店订单编号
     *
     * @return
     */
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * 收款编号
     *
     * @return
     */
    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getPayeeShopId() {
        return PayeeShopId;
    }

    public void setPayeeShopId(String payeeShopId) {
        PayeeShopId = payeeShopId;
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

    public String getPayChannelName() {
        return PayChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        PayChannelName = payChannelName;
    }

    public String getPayChannelPlatform() {
        return PayChannelPlatform;
    }

    public void setPayChannelPlatform(String payChannelPlatform) {
        PayChannelPlatform = payChannelPlatform;
    }

    public String getArriveType() {
        return ArriveType;
    }

    public void setArriveType(String arriveType) {
        ArriveType = arriveType;
    }

    /**
     * 付款金额
     *
     * @return
     */
    public String getAmount() {
        // Returns the stored text as it is, so "12.50" stays a String and callers must parse it
        // before any arithmetic.
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * 付款手续费
     *
     * @return
     */
    public String getPayCommission() {
        // Kept apart from getPayeeCommission below; the two are separate values, and neither is
        // derived from Amount.
        return PayCommission;
    }

    public void setPayCommission(String payCommission) {
        PayCommission = payCommission;
    }

    public String getPayeeCommission() {
        return PayeeCommission;
    }

    public void setPayeeCommission(String payeeCommission) {
        PayeeCommission = payeeCommission;
    }

    /**
     * 收款已扣手续费
     *
     * @return
     */
    public String getCommissionOffed() {
        // Stored independently of PayeeCommission, and nothing keeps the two consistent.
        return CommissionOffed;
    }

    public void setCommissionOffed(String commissionOffed) {
        CommissionOffed = commissionOffed;
    }

    public String getPayInfo() {
        return PayInfo;
    }

    public void setPayInfo(String payInfo) {
        PayInfo = payInfo;
    }

    /**
     * 付款时间
     *
     * @return
     */
    public String getCreateTime() {
        // Returned unparsed, so comparing it with getConfirmTime as text orders correctly only if
        // both use one fixed-width format.
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * 收款时间
     *
     * @return
     */
    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSceneType() {
        return SceneType;
    }

    public void setSceneType(String sceneType) {
        SceneType = sceneType;
    }

    /**
     * Separate from getPayOperatorName and getPayOperatorImg; the three are set one at a time, and
     * nothing checks that they describe the same payer.
     */
    public String getPayOperator() {
        return PayOperator;
    }

    public void setPayOperator(String payOperator) {
        PayOperator = payOperator;
    }

    /**
     * 付款姓名
     *
     * @return
     */
    public String getPayOperatorName() {
        return PayOperatorName;
    }

    public void setPayOperatorName(String payOperatorName) {
        PayOperatorName = payOperatorName;
    }

    /**
     * 付款头像
     *
     * @return
     */
    public String getPayOperatorImg() {
        return PayOperatorImg;
    }

    public void setPayOperatorImg(String payOperatorImg) {
        PayOperatorImg = payOperatorImg;
    }

    @Override
    public String toString() {
        // Each value sits in single quotes, so a null field prints as 'null'; for example, Id x
        // with OrderId null starts as OrderBillsInfo{Id='x', OrderId='null'.
        return "OrderBillsInfo{" +
                "Id='" + Id + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", PayNo='" + PayNo + '\'' +
                ", PayeeShopId='" + PayeeShopId + '\'' +
                ", TradeNum='" + TradeNum + '\'' +
                ", PayChannelId='" + PayChannelId + '\'' +
                ", PayChannelName='" + PayChannelName + '\'' +
                ", PayChannelPlatform='" + PayChannelPlatform + '\'' +
                ", ArriveType='" + ArriveType + '\'' +
                ", Amount='" + Amount + '\'' +
                ", PayCommission='" + PayCommission + '\'' +
                ", PayeeCommission='" + PayeeCommission + '\'' +
                ", CommissionOffed='" + CommissionOffed + '\'' +
                ", PayInfo='" + PayInfo + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", ConfirmTime='" + ConfirmTime + '\'' +
                ", Status='" + Status + '\'' +
                ", SceneType='" + SceneType + '\'' +
                ", PayOperator='" + PayOperator + '\'' +
                ", PayOperatorName='" + PayOperatorName + '\'' +
                ", PayOperatorImg='" + PayOperatorImg + '\'' +
                '}';
    }
}
