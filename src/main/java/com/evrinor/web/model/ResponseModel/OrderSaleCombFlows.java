/*
 * Holds one commission flow paired with a withdrawal commission flow, plus a received amount, card
 * and channel, all as text set and read through plain accessors.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class OrderSaleCombFlows implements Serializable {
	/**
	 * Amounts such as CommissionAmount are Strings, so comparing or adding them needs parsing by
	 * the caller, and the class relates none of its seven values.
	 */
	private String CommissionFlowNo;

	public String getCommissionFlowNo() {
		return CommissionFlowNo;
	}

	public void setCommissionFlowNo(String commissionFlowNo) {
		CommissionFlowNo = commissionFlowNo;
	}

	public String getCommissionAmount() {
		return CommissionAmount;
	}

	public void setCommissionAmount(String commissionAmount) {
		CommissionAmount = commissionAmount;
	}

	public String getWithdrawCommissionFlowNo() {
		return WithdrawCommissionFlowNo;
	}

	public void setWithdrawCommissionFlowNo(String withdrawCommissionFlowNo) {
		WithdrawCommissionFlowNo = withdrawCommissionFlowNo;
	}

	public String getWithdrawCommissionAmount() {
		return WithdrawCommissionAmount;
	}

	public void setWithdrawCommissionAmount(String withdrawCommissionAmount) {
		WithdrawCommissionAmount = withdrawCommissionAmount;
	}

	public String getRecieveAmount() {
		return RecieveAmount;
	}

	public void setRecieveAmount(String recieveAmount) {
		RecieveAmount = recieveAmount;
	}

	public String getCard() {
		return Card;
	}

	public void setCard(String card) {
		Card = card;
	}

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	/**
	 * These six fields are declared after the accessors that use them, which Java allows for
	 * instance fields.
	 */
	private String CommissionAmount;
	private String WithdrawCommissionFlowNo;
	private String WithdrawCommissionAmount;
	private String RecieveAmount;
	private String Card;
	private String Channel;
}
