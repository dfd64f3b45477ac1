/*
 * Carries one order record as 36 text values: amounts and commission, confirmation, consignee and
 * delivery, identifiers, payment and payee details, product, QR code and short link. Every value
 * is a String, so amounts, times and flags enter and leave as text, and any parsing or arithmetic
 * happens in calling code. An instance is filled either all at once through the positional
 * constructor, or empty through the no-argument constructor and then the setters. Nothing here
 * checks the values or relates one to another. toString writes out every field in constructor
 * order.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class OrderItemInfo implements Serializable {

	/**
	 * The first 27 fields are declared here and the other nine after the accessors. Java lets
	 * methods use instance fields declared further down, so the split has no effect on behaviour.
	 */
	private String Amount;
	private String Commission;
	private String CommissionUsedDividend;
	private String PayCommission;
	private String ConfirmTime;
	private String ConfirmUserId;
	private String ConfirmUserName;
	private String Consignee;
	private String ConsigneeAddress;
	private String ConsigneePhone;
	private String CreateTime;
	private String Finish;
	private String Logistics;
	private String LogisticsPictures;
	private String NeedDelivery;
	private String OrderGuid;
	private String OrderId;
	private String OriginOrder;
	private String PayNo;
	private String OrderType;
	private String PayChannelId;
	private String ArriveType;
	private String SceneType;
	private String PayeeShopId;
	private String PayeeUserId;
	private String PayeeUserName;
	private String PayStatus;

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	public String getCommissionUsedDividend() {
		return CommissionUsedDividend;
	}

	public void setCommissionUsedDividend(String commissionUsedDividend) {
		CommissionUsedDividend = commissionUsedDividend;
	}

	/**
	 * PayOperator is declared near the end of the class and is the last constructor parameter, but
	 * its accessors sit among the first ones. Moving either of them changes nothing at run time.
	 */
	public String getPayOperator() {
		return PayOperator;
	}

	public void setPayOperator(String payOperator) {
		PayOperator = payOperator;
	}

	public String getPayCommission() {
		return PayCommission;
	}

	public void setPayCommission(String payCommission) {
		PayCommission = payCommission;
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

	public String getConsignee() {
		return Consignee;
	}

	public void setConsignee(String consignee) {
		Consignee = consignee;
	}

	public String getConsigneeAddress() {
		return ConsigneeAddress;
	}

	public void setConsigneeAddress(String consigneeAddress) {
		ConsigneeAddress = consigneeAddress;
	}

	public String getConsigneePhone() {
		return ConsigneePhone;
	}

	public void setConsigneePhone(String consigneePhone) {
		ConsigneePhone = consigneePhone;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getFinish() {
		return Finish;
	}

	public void setFinish(String finish) {
		Finish = finish;
	}

	public String getLogistics() {
		return Logistics;
	}

	public void setLogistics(String logistics) {
		Logistics = logistics;
	}

	public String getLogisticsPictures() {
		return LogisticsPictures;
	}

	public void setLogisticsPictures(String logisticsPictures) {
		LogisticsPictures = logisticsPictures;
	}

	public String getNeedDelivery() {
		return NeedDelivery;
	}

	public void setNeedDelivery(String needDelivery) {
		NeedDelivery = needDelivery;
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

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getPayChannelId() {
		return PayChannelId;
	}

	public void setPayChannelId(String payChannelId) {
		PayChannelId = payChannelId;
	}

	public String getArriveType() {
		return ArriveType;
	}

	public void setArriveType(String arriveType) {
		ArriveType = arriveType;
	}

	public String getSceneType() {
		return SceneType;
	}

	public void setSceneType(String sceneType) {
		SceneType = sceneType;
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

	public String getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public String getPayTradeNum() {
		return PayTradeNum;
	}

	public void setPayTradeNum(String payTradeNum) {
		PayTradeNum = payTradeNum;
	}

	public String getProduct() {
		return Product;
	}

	public void setProduct(String product) {
		Product = product;
	}

	public String getProductPictures() {
		return ProductPictures;
	}

	public void setProductPictures(String productPictures) {
		ProductPictures = productPictures;
	}

	public String getQRCode() {
		return QRCode;
	}

	/**
	 * The parameter has the same name as the field, so this. is required. A bare QRCode = QRCode
	 * would assign the parameter to itself and leave the field unchanged.
	 */
	public void setQRCode(String QRCode) {
		this.QRCode = QRCode;
	}

	public String getQRTime() {
		return QRTime;
	}

	/**
	 * Same shadowing as setQRCode: without this. the field would keep its old value.
	 */
	public void setQRTime(String QRTime) {
		this.QRTime = QRTime;
	}

	public String getShortUrl() {
		return ShortUrl;
	}

	public void setShortUrl(String shortUrl) {
		ShortUrl = shortUrl;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * These nine fields complete the set, and both the constructor and toString take them after
	 * PayStatus, in this order.
	 */
	private String PayTime;
	private String PayTradeNum;
	private String Product;
	private String ProductPictures;
	private String QRCode;
	private String QRTime;
	private String ShortUrl;
	private String Id;
	private String PayOperator;
	/**
	 * Assigns all 36 fields from 36 String parameters matched by position. Because every parameter
	 * has the same type, passing two arguments in the wrong order compiles and silently stores
	 * values in the wrong fields. The order runs Amount through PayStatus as declared at the top,
	 * then PayTime through Id, then PayOperator last, which is also the order toString prints.
	 * Null arguments are stored as null.
	 */
	public OrderItemInfo(String amount, String commission, String commissionUsedDividend, String payCommission, String confirmTime, String confirmUserId, String confirmUserName, String consignee, String consigneeAddress, String consigneePhone, String createTime, String finish, String logistics, String logisticsPictures, String needDelivery, String orderGuid, String orderId, String originOrder, String payNo, String orderType, String payChannelId, String arriveType, String sceneType, String payeeShopId, String payeeUserId, String payeeUserName, String payStatus, String payTime, String payTradeNum, String product, String productPictures, String QRCode, String QRTime, String shortUrl, String id, String payOperator) {
		Amount = amount;
		Commission = commission;
		CommissionUsedDividend = commissionUsedDividend;
		PayCommission = payCommission;
		ConfirmTime = confirmTime;
		ConfirmUserId = confirmUserId;
		ConfirmUserName = confirmUserName;
		Consignee = consignee;
		ConsigneeAddress = consigneeAddress;
		ConsigneePhone = consigneePhone;
		CreateTime = createTime;
		Finish = finish;
		Logistics = logistics;
		LogisticsPictures = logisticsPictures;
		NeedDelivery = needDelivery;
		OrderGuid = orderGuid;
		OrderId = orderId;
		OriginOrder = originOrder;
		PayNo = payNo;
		OrderType = orderType;
		PayChannelId = payChannelId;
		ArriveType = arriveType;
		SceneType = sceneType;
		PayeeShopId = payeeShopId;
		PayeeUserId = payeeUserId;
		PayeeUserName = payeeUserName;
		PayStatus = payStatus;
		PayTime = payTime;
		PayTradeNum = payTradeNum;
		Product = product;
		ProductPictures = productPictures;
		// The QRCode and QRTime parameters shadow their fields, so these two assignments need
		// this. The other parameters differ from their fields in case, so they do not.
		this.QRCode = QRCode;
		this.QRTime = QRTime;
		ShortUrl = shortUrl;
		Id = id;
		PayOperator = payOperator;
	}

	/**
	 * Leaves every field null, so each getter returns null until its setter runs. This lets an
	 * instance be built empty and filled field by field.
	 */
	public OrderItemInfo() {
	}

	/**
	 * Lists all 36 fields as Name='value' pairs, separated by commas and wrapped in
	 * OrderItemInfo{...}.
	 */
	@Override
	public String toString() {
		// String concatenation turns a null field into the four letters null, so an unset Amount
		// prints as Amount='null' and cannot be told from a field holding that text. Values are
		// quoted without escaping, so a value containing a quote, such as O'Neil, prints as
		// Consignee='O'Neil'. The output includes consignee name, address and phone, so any log
		// that records this string records those too.
		return "OrderItemInfo{" +
				"Amount='" + Amount + '\'' +
				", Commission='" + Commission + '\'' +
				", CommissionUsedDividend='" + CommissionUsedDividend + '\'' +
				", PayCommission='" + PayCommission + '\'' +
				", ConfirmTime='" + ConfirmTime + '\'' +
				", ConfirmUserId='" + ConfirmUserId + '\'' +
				", ConfirmUserName='" + ConfirmUserName + '\'' +
				", Consignee='" + Consignee + '\'' +
				", ConsigneeAddress='" + ConsigneeAddress + '\'' +
				", ConsigneePhone='" + ConsigneePhone + '\'' +
				", CreateTime='" + CreateTime + '\'' +
				", Finish='" + Finish + '\'' +
				", Logistics='" + Logistics + '\'' +
				", LogisticsPictures='" + LogisticsPictures + '\'' +
				", NeedDelivery='" + NeedDelivery + '\'' +
				", OrderGuid='" + OrderGuid + '\'' +
				", OrderId='" + OrderId + '\'' +
				", OriginOrder='" + OriginOrder + '\'' +
				", PayNo='" + PayNo + '\'' +
				", OrderType='" + OrderType + '\'' +
				", PayChannelId='" + PayChannelId + '\'' +
				", ArriveType='" + ArriveType + '\'' +
				", SceneType='" + SceneType + '\'' +
				", PayeeShopId='" + PayeeShopId + '\'' +
				", PayeeUserId='" + PayeeUserId + '\'' +
				", PayeeUserName='" + PayeeUserName + '\'' +
				", PayStatus='" + PayStatus + '\'' +
				", PayTime='" + PayTime + '\'' +
				", PayTradeNum='" + PayTradeNum + '\'' +
				", Product='" + Product + '\'' +
				", ProductPictures='" + ProductPictures + '\'' +
				", QRCode='" + QRCode + '\'' +
				", QRTime='" + QRTime + '\'' +
				", ShortUrl='" + ShortUrl + '\'' +
				", Id='" + Id + '\'' +
				", PayOperator='" + PayOperator + '\'' +
				'}';
	}
}
