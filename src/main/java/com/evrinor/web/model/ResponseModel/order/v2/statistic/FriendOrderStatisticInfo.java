/*
 * Carries order statistics for one friend, identified by FriendId and FriendName, as Serializable
 * plain state: overall totals, this friend's count, amount, paid and unpaid amounts, an unpaid
 * ratio and an overdue day count.
 */
package com.evrinor.web.model.ResponseModel.order.v2.statistic;

import java.io.Serializable;

public class FriendOrderStatisticInfo implements Serializable {

	private String FriendId;

	private String FriendName;

	/**
	 * Amounts are strings, so no arithmetic or formatting happens in this class; callers parse
	 * them if they need numbers.
	 */
	private String TotalAmount;
	private String TotalPaidAmount;

	private int Count;
	private String Amount;
	private String PaidAmount;
	private String UnpaidAmount;
	/**
	 * Stored as given; nothing here derives it from UnpaidAmount and Amount, so whoever fills this
	 * object must set it, or it reads 0.0.
	 */
	private float UnpaidRatio;

	private int OverdueDays;

	public String getFriendId() {
		return FriendId;
	}

	public void setFriendId(String value) {
		this.FriendId = value;
	}

	public String getFriendName() {
		return FriendName;
	}

	public void setFriendName(String value) {
		this.FriendName = value;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String value) {
		this.TotalAmount = value;
	}

	public String getTotalPaidAmount() {
		return TotalPaidAmount;
	}

	public void setTotalPaidAmount(String value) {
		this.TotalPaidAmount = value;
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
