/*
 * Serializable summary that pairs an amount string with an int count three times: overall, for
 * receipt cards and for staff.
 */
package com.evrinor.web.model.ResponseModel.order.v2.statistic;

import java.io.Serializable;

public class TotalStatisticInfo implements Serializable {
	/**
	 * Nothing here computes or checks that the receipt card and staff parts add up to the total;
	 * each pair is only what its setters stored, with unset amounts null and unset counts 0.
	 */
	private String TotalAmount;
	private int TotalCount;

	private String ReceiptCardAmount;
	private int ReceiptCardCount;

	private String StaffAmount;
	private int StaffCount;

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

	public String getReceiptCardAmount() {
		return ReceiptCardAmount;
	}

	public void setReceiptCardAmount(String value) {
		ReceiptCardAmount = value;
	}

	public int getReceiptCardCount() {
		return ReceiptCardCount;
	}

	public void setReceiptCardCount(int value) {
		ReceiptCardCount = value;
	}

	public String getStaffAmount() {
		return StaffAmount;
	}

	public void setStaffAmount(String value) {
		StaffAmount = value;
	}

	public int getStaffCount() {
		return StaffCount;
	}

	public void setStaffCount(int value) {
		StaffCount = value;
	}

}
