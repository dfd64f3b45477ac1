/*
 * Holds one row of a payment flow list: flow number, month, day, title and amount, all as text
 * with plain accessors.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PaymentFlowListItem implements Serializable {
	public String getFlowNo() {
		return FlowNo;
	}

	public void setFlowNo(String flowNo) {
		FlowNo = flowNo;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	/**
	 * Month and Day are separate Strings, so nothing here checks that together they form a valid
	 * date.
	 */
	private String FlowNo;
	private String Month;
	private String Day;
	private String Title;
	private String Amount;
}
