/*
 * Holds deposit figures for a POS as text: a picture, a total amount, an amount and a number. Each
 * is read and written through its own accessor, and nothing keeps the total consistent with the
 * amount.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PosDepositInfo implements Serializable {
	private String Picture;
	private String TotalAmount;
	private String Amount;
	private String Number;

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}
}
