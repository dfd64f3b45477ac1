/*
 * Carries order statistics for one staff user, keyed by UserId and UserName, as Serializable plain
 * state: a count, amount, paid and unpaid amounts as strings, an unpaid ratio and overdue days.
 */
package com.evrinor.web.model.ResponseModel.order.v2.statistic;

import java.io.Serializable;

public class StaffStatisticInfo implements Serializable {

	private String UserId;

	private String UserName;

	private int Count;
	private String Amount;
	private String PaidAmount;
	private String UnpaidAmount;
	/**
	 * Not computed from the amount strings; it and the int fields read 0 when no setter is called,
	 * which a reader cannot tell apart from a real zero.
	 */
	private float UnpaidRatio;

	private int OverdueDays;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String value) {
		this.UserId = value;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String value) {
		this.UserName = value;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int value) {
		this.Count = value;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String value) {
		this.Amount = value;
	}

	public String getPaidAmount() {
		return PaidAmount;
	}

	public void setPaidAmount(String value) {
		this.PaidAmount = value;
	}

	public String getUnpaidAmount() {
		return UnpaidAmount;
	}

	public void setUnpaidAmount(String value) {
		this.UnpaidAmount = value;
	}

	public float getUnpaidRatio() {
		return UnpaidRatio;
	}

	public void setUnpaidRatio(float value) {
		this.UnpaidRatio = value;
	}

	public int getOverdueDays() {
		return OverdueDays;
	}

	public void setOverdueDays(int value) {
		this.OverdueDays = value;
	}
}
