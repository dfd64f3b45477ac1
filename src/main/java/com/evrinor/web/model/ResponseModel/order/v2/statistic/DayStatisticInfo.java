/*
 * Holds aggregated order statistics as plain state with no logic: two totals kept as strings, an
 * int count, and two lists of StatisticItemInfo rows, one for receipt cards and one for staff;
 * every value is exactly what the last setter stored.
 */
package com.evrinor.web.model.ResponseModel.order.v2.statistic;

import java.util.ArrayList;

public class DayStatisticInfo {
	private String TotalAmount;
	private String TotalPaidAmount;
	private int TotalCount;

	/**
	 * Both lists are stored and returned by reference, and each stays null until its setter is
	 * called.
	 */
	private ArrayList<StatisticItemInfo> ReceiptCards;
	private ArrayList<StatisticItemInfo> Staffs;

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

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int value) {
		this.TotalCount = value;
	}

	public ArrayList<StatisticItemInfo> getReceiptCards() {
		return ReceiptCards;
	}

	public void setReceiptCards(ArrayList<StatisticItemInfo> receiptCards) {
		ReceiptCards = receiptCards;
	}

	public ArrayList<StatisticItemInfo> getStaffs() {
		return Staffs;
	}

	public void setStaffs(ArrayList<StatisticItemInfo> staffs) {
		Staffs = staffs;
	}
}
