/*
 * Serializable holder for unpaid-order figures: an overall TotalAmount and TotalCount beside a
 * Count, Amount and UnpaidAmount, with amounts as strings and no derived values.
 */
package com.evrinor.web.model.ResponseModel.order.v2.statistic;

import java.io.Serializable;

public class TotalUnPaidStatisticInfo implements Serializable {
	private String TotalAmount;
	private int TotalCount;
	/**
	 * Count and TotalCount are independent ints; neither is checked against the other, and both
	 * read 0 until set.
	 */
	private int Count;
	private String Amount;
	private String UnpaidAmount;

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String value) {
		TotalAmount = value;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int value) {
		TotalCount = value;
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
		Amount = value;
	}

	public String getUnpaidAmount() {
		return UnpaidAmount;
	}

	public void setUnpaidAmount(String value) {
		this.UnpaidAmount = value;
	}
}
