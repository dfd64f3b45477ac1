/*
 * Holds the detail of one payment flow: text fields for number, type and type name, amount,
 * channel, time, operator, origin number and order id. It also holds a nested PaymentsFlowRate
 * with the rate figures. Because PaymentsFlowRate is also Serializable, default serialization
 * writes the nested rate together with this object.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PaymentsFlowDetailInfo implements Serializable {
	private String FlowNo;
	private String FlowType;
	private String FlowTypeName;
	private String Amount;
	private String ChannelName;
	private String ATime;
	private String OperatorName;
	private String OriginNo;
	private String OrderId;



	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getFlowNo() {
		return FlowNo;
	}

	public void setFlowNo(String flowNo) {
		FlowNo = flowNo;
	}

	public String getFlowType() {
		return FlowType;
	}

	public void setFlowType(String flowType) {
		FlowType = flowType;
	}

	public String getFlowTypeName() {
		return FlowTypeName;
	}

	public void setFlowTypeName(String flowTypeName) {
		FlowTypeName = flowTypeName;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getChannelName() {
		return ChannelName;
	}

	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}

	public String getATime() {
		return ATime;
	}

	public void setATime(String aTime) {
		ATime = aTime;
	}

	public String getOperatorName() {
		return OperatorName;
	}

	public void setOperatorName(String operatorName) {
		OperatorName = operatorName;
	}

	public String getOriginNo() {
		return OriginNo;
	}

	public void setOriginNo(String originNo) {
		OriginNo = originNo;
	}

	/**
	 * Returns the stored PaymentsFlowRate itself rather than a copy, so changes made through it
	 * show in this object. It is null until setRate is called.
	 */
	public PaymentsFlowRate getRate() {
		return Rate;
	}

	public void setRate(PaymentsFlowRate rate) {
		Rate = rate;
	}

	private PaymentsFlowRate Rate;
}
