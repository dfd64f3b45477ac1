/*
 * Holds totals as strings plus an int count and a single list of StatisticItemInfo rows, the
 * one-list counterpart of DayStatisticInfo's receipt card and staff lists.
 */
package com.evrinor.web.model.ResponseModel.order.v2.statistic;

import java.util.ArrayList;

public class YearAndMonthStatisticInfo {
	private String TotalAmount;
	private String TotalPaidAmount;
	private int TotalCount;

	/**
	 * Stored and returned by reference; null until setItems is called.
	 */
	private ArrayList<StatisticItemInfo> Items;

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String value) {
		TotalAmount = value;
	}

	public String getTotalPaidAmount() {
		return TotalPaidAmount;
	}

	public void setTotalPaidAmount(String value) {
		TotalPaidAmount = value;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int value) {
		TotalCount = value;
	}

	public ArrayList<StatisticItemInfo> getItems() {
		return Items;
	}

	public void setItems(ArrayList<StatisticItemInfo> items) {
		Items = items;
	}
}
