/*
 * Holds one order's full record as text fields for transport and printing. An object is filled
 * either in one step, through the constructor that takes every field in declaration order, or
 * empty through the no-argument constructor and then through the setters. Every getter returns the
 * stored String unchanged, and every setter stores its argument without trimming or checks.
 * toString prints all fields in declaration order. Unlike OrderCombOrderInfo and OrderInfo,
 * status, scheme and picture fields stay text here, so callers must parse them before comparing or
 * using them as numbers or lists.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Every field is a String, including amounts, times, statuses and flags. Whatever text the source
 * supplied is kept exactly, and null is allowed for any field.
 */
public class OrderDetailInfo   implements Serializable{
    private String Id;
    private String OrderGuid;
    private String OrderId;
    private String OrderType;
    private String PayTradeNum;
    private String PayChannelId;
    private String PayChannelName;
    private String PayChannelPlatform;
    private String SceneType;
    private String ArriveType;
    private String PayeeShopId;
    private String PayeeUserId;
    private String PayeeUserName;
    private String Product;
    /**
     * Kept as raw text. Unlike OrderCombOrderInfo, no getter here turns it into a list, so any
     * JSON parsing falls to the caller.
     */
    private String ProductPictures;
    /**
     * Amount, PayCommission, Commission, RecieveAmount and PaidAmount are all text, so sums or
     * comparisons need the caller to parse them. Nothing here ensures they are numeric.
     */
    private String Amount;
    private String PayCommission;
    private String Commission;
    private String RecieveAmount;
    private String NeedDelivery;
    private String Consignee;
    private String ConsigneePhone;
    private String ConsigneeAddress;
    private String CreateTime;
    private String QRTime;
    private String PayTime;
    /**
     * Text here, while OrderCombOrderInfo and OrderInfo hold the pay status as an int. Moving a
     * value between these classes needs an explicit parse, which fails on null or non-numeric
     * text.
     */
    private String PayStatus;
    private String Finish;
    private String QRCode;
    private String Logistics;
    private String LogisticsPictures;
    private String ConfirmTime;
    private String ConfirmUserId;
    private String ConfirmUserName;
    private String ShortUrl;
    private String CommissionUsedDividend;
    private String OriginOrder;
    private String PayNo;//微信支付凭证
    private String IsSplitPay;//是否分账
    private String PaidAmount;//实际支付金额
    /**
     * Text here but an int in OrderCombOrderInfo and OrderInfo, so copying it across needs the
     * same kind of parsing as PayStatus.
     */
    private String CommissionScheme;
    private String CardId;
    private String CardNo;
    private String CardType;
    private String BankCode;
    private String AccountName;
    /**
     * The only field named with a lower-case initial. Its constructor parameter and setter
     * argument share its name, so both assign it through this.
     */
    private String channelCode; //四方来账排查通道

    /**
     * Assigns each parameter straight to its field, with no checks. Every parameter is a String,
     * so swapping two arguments at a call site still compiles and silently puts values in the
     * wrong fields. A new field has to be added here, in declaration order, and in toString.
     * Otherwise this constructor leaves it null and the printout leaves it out.
     */
    public OrderDetailInfo(String id, String orderGuid, String orderId, String orderType, String payTradeNum, String payChannelId, String payChannelName, String payChannelPlatform, String sceneType, String arriveType, String payeeShopId, String payeeUserId, String payeeUserName, String product, String productPictures, String amount, String payCommission, String commission, String recieveAmount, String needDelivery, String consignee, String consigneePhone, String consigneeAddress, String createTime, String QRTime, String payTime, String payStatus, String finish, String QRCode, String logistics, String logisticsPictures, String confirmTime, String confirmUserId, String confirmUserName, String shortUrl, String commissionUsedDividend, String originOrder, String payNo, String isSplitPay, String paidAmount, String commissionScheme, String cardId,String cardNo,String cardType,String bankCode,String accountName,String channelCode) {
        Id = id;
        OrderGuid = orderGuid;
        OrderId = orderId;
        OrderType = orderType;
        PayTradeNum = payTradeNum;
        PayChannelId = payChannelId;
        PayChannelName = payChannelName;
        PayChannelPlatform = payChannelPlatform;
        SceneType = sceneType;
        ArriveType = arriveType;
        PayeeShopId = payeeShopId;
        PayeeUserId = payeeUserId;
        PayeeUserName = payeeUserName;
        Product = product;
        ProductPictures = productPictures;
        Amount = amount;
        PayCommission = payCommission;
        Commission = commission;
        RecieveAmount = recieveAmount;
        NeedDelivery = needDelivery;
        Consignee = consignee;
        ConsigneePhone = consigneePhone;
        ConsigneeAddress = consigneeAddress;
        CreateTime = createTime;
        // The this. is needed because the parameter has exactly the field's name. A bare QRTime =
        // QRTime would assign the parameter to itself and leave the field null. The same holds for
        // QRCode and channelCode below.
        this.QRTime = QRTime;
        PayTime = payTime;
        PayStatus = payStatus;
        Finish = finish;
        this.QRCode = QRCode;
        Logistics = logistics;
        LogisticsPictures = logisticsPictures;
        ConfirmTime = confirmTime;
        ConfirmUserId = confirmUserId;
        ConfirmUserName = confirmUserName;
        ShortUrl = shortUrl;
        CommissionUsedDividend = commissionUsedDividend;
        OriginOrder = originOrder;
        PayNo = payNo;
        IsSplitPay = isSplitPay;
        PaidAmount = paidAmount;
        CommissionScheme = commissionScheme;
        CardId = cardId;
        CardNo = cardNo;
        CardType = cardType;
        BankCode = bankCode;
        AccountName = accountName;
        this.channelCode = channelCode;
    }

    /**
     * Leaves every field null. Callers then fill it through the setters, and any field they skip
     * prints as 'null' in toString.
     */
    public OrderDetailInfo() {
    }

    public String getId() {
        return Id;
    }

    /**
     * Like every setter in this class, it stores the reference given, null included, and does not
     * validate the format.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getOrderGuid() {
        return OrderGuid;
    }

    public void setOrderGuid(String orderGuid) {
        OrderGuid = orderGuid;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getPayTradeNum() {
        return PayTradeNum;
    }

    public void setPayTradeNum(String payTradeNum) {
        PayTradeNum = payTradeNum;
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

    public String getSceneType() {
        return SceneType;
    }

    public void setSceneType(String sceneType) {
        SceneType = sceneType;
    }

    public String getArriveType() {
        return ArriveType;
    }

    public void setArriveType(String arriveType) {
        ArriveType = arriveType;
    }

    public String getPayeeShopId() {
        return PayeeShopId;
    }

    public void setPayeeShopId(String payeeShopId) {
        PayeeShopId = payeeShopId;
    }

    public String getPayeeUserId() {
        return PayeeUserId;
    }

    public void setPayeeUserId(String payeeUserId) {
        PayeeUserId = payeeUserId;
    }

    public String getPayeeUserName() {
        return PayeeUserName;
    }

    public void setPayeeUserName(String payeeUserName) {
        PayeeUserName = payeeUserName;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    /**
     * Returns the stored JSON text unchanged, not a parsed list, so callers that need the picture
     * entries must decode it themselves.
     */
    public String getProductPictures() {
        return ProductPictures;
    }

    public void setProductPictures(String productPictures) {
        ProductPictures = productPictures;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPayCommission() {
        return PayCommission;
    }

    public void setPayCommission(String payCommission) {
        PayCommission = payCommission;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getRecieveAmount() {
        return RecieveAmount;
    }

    public void setRecieveAmount(String recieveAmount) {
        RecieveAmount = recieveAmount;
    }

    public String getNeedDelivery() {
        return NeedDelivery;
    }

    public void setNeedDelivery(String needDelivery) {
        NeedDelivery = needDelivery;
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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getQRTime() {
        return QRTime;
    }

    /**
     * Needs this. for the same reason as the constructor: the argument shadows the field of the
     * same name.
     */
    public void setQRTime(String QRTime) {
        this.QRTime = QRTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getPayStatus() {
        return PayStatus;
    }

    /**
     * Accepts any text, so a value that is not one of the statuses the callers expect is stored
     * without complaint.
     */
    public void setPayStatus(String payStatus) {
        PayStatus = payStatus;
    }

    public String getFinish() {
        return Finish;
    }

    public void setFinish(String finish) {
        Finish = finish;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    public String getLogistics() {
        return Logistics;
    }

    public void setLogistics(String logistics) {
        Logistics = logistics;
    }

    /**
     * Returns raw text, like getProductPictures. The list-returning version of this getter exists
     * only in OrderCombOrderInfo.
     */
    public String getLogisticsPictures() {
        return LogisticsPictures;
    }

    public void setLogisticsPictures(String logisticsPictures) {
        LogisticsPictures = logisticsPictures;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }

    public String getConfirmUserId() {
        return ConfirmUserId;
    }

    public void setConfirmUserId(String confirmUserId) {
        ConfirmUserId = confirmUserId;
    }

    public String getConfirmUserName() {
        return ConfirmUserName;
    }

    public void setConfirmUserName(String confirmUserName) {
        ConfirmUserName = confirmUserName;
    }

    public String getShortUrl() {
        return ShortUrl;
    }

    public void setShortUrl(String shortUrl) {
        ShortUrl = shortUrl;
    }

    public String getCommissionUsedDividend() {
        return CommissionUsedDividend;
    }

    public void setCommissionUsedDividend(String commissionUsedDividend) {
        CommissionUsedDividend = commissionUsedDividend;
    }

    public String getOriginOrder() {
        return OriginOrder;
    }

    public void setOriginOrder(String originOrder) {
        OriginOrder = originOrder;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getIsSplitPay() {
        return IsSplitPay;
    }

    public void setIsSplitPay(String isSplitPay) {
        IsSplitPay = isSplitPay;
    }

    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        PaidAmount = paidAmount;
    }

    public String getCommissionScheme() {
        return CommissionScheme;
    }

    public void setCommissionScheme(String commissionScheme) {
        CommissionScheme = commissionScheme;
    }

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Like QRTime and QRCode, it needs this. because the argument shares the field's name.
     */
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in field declaration order, wrapping each value in
        // single quotes. A null field prints as the word null inside the quotes. For example, an
        // unset Id gives Id='null', which looks the same as an Id holding the text "null". The
        // output includes every field, among them CardNo, AccountName and ConsigneePhone, wherever
        // the object is printed.
        return "OrderDetailInfo{" +
                "Id='" + Id + '\'' +
                ", OrderGuid='" + OrderGuid + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", OrderType='" + OrderType + '\'' +
                ", PayTradeNum='" + PayTradeNum + '\'' +
                ", PayChannelId='" + PayChannelId + '\'' +
                ", PayChannelName='" + PayChannelName + '\'' +
                ", PayChannelPlatform='" + PayChannelPlatform + '\'' +
                ", SceneType='" + SceneType + '\'' +
                ", ArriveType='" + ArriveType + '\'' +
                ", PayeeShopId='" + PayeeShopId + '\'' +
                ", PayeeUserId='" + PayeeUserId + '\'' +
                ", PayeeUserName='" + PayeeUserName + '\'' +
                ", Product='" + Product + '\'' +
                ", ProductPictures='" + ProductPictures + '\'' +
                ", Amount='" + Amount + '\'' +
                ", PayCommission='" + PayCommission + '\'' +
                ", Commission='" + Commission + '\'' +
                ", RecieveAmount='" + RecieveAmount + '\'' +
                ", NeedDelivery='" + NeedDelivery + '\'' +
                ", Consignee='" + Consignee + '\'' +
                ", ConsigneePhone='" + ConsigneePhone + '\'' +
                ", ConsigneeAddress='" + ConsigneeAddress + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", QRTime='" + QRTime + '\'' +
                ", PayTime='" + PayTime + '\'' +
                ", PayStatus='" + PayStatus + '\'' +
                ", Finish='" + Finish + '\'' +
                ", QRCode='" + QRCode + '\'' +
                ", Logistics='" + Logistics + '\'' +
                ", LogisticsPictures='" + LogisticsPictures + '\'' +
                ", ConfirmTime='" + ConfirmTime + '\'' +
                ", ConfirmUserId='" + ConfirmUserId + '\'' +
                ", ConfirmUserName='" + ConfirmUserName + '\'' +
                ", ShortUrl='" + ShortUrl + '\'' +
                ", CommissionUsedDividend='" + CommissionUsedDividend + '\'' +
                ", OriginOrder='" + OriginOrder + '\'' +
                ", PayNo='" + PayNo + '\'' +
                ", IsSplitPay='" + IsSplitPay + '\'' +
                ", PaidAmount='" + PaidAmount + '\'' +
                ", CommissionScheme='" + CommissionScheme + '\'' +
                ", CardId='" + CardId + '\'' +
                ", CardNo='" + CardNo + '\'' +
                ", CardType='" + CardType + '\'' +
                ", BankCode='" + BankCode + '\'' +
                ", AccountName='" + AccountName + '\'' +
                ", channelCode='" + channelCode + '\'' +
                '}';
    }
}
