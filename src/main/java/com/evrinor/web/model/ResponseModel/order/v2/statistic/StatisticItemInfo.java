/*
 * One row of a statistics breakdown and the element type of the lists in DayStatisticInfo and
 * YearAndMonthStatisticInfo: an id, a name, a date string, amount strings, an amount ratio and a
 * count, all returned exactly as set.
 */
package com.evrinor.web.model.ResponseModel.order.v2.statistic;

public class StatisticItemInfo {
	private int Id;
	private String Name;
	private String Date;
	private String Amount;
	private String PaidAmount;
	private String UnpaidAmount;
	/**
	 * The ratio is stored, not derived from Amount, so it can disagree with the amounts if only
	 * one side is updated; it reads 0.0 until set.
	 */
	private float AmountRatio;
	private int Count;

	public int getId() {
		return Id;
	}

	public void setId(int value) {
		this.Id = value;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String value) {
		this.Date = value;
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

	public float getAmountRatio() {
		return AmountRatio;
	}

	public void setAmountRatio(float value) {
		this.AmountRatio = value;
	}

}
