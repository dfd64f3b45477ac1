/*
 * Withdrawal card bean for merchants, adding an int IsChecked selection flag to WithDrawCard's
 * fields.
 */
package com.evrinor.web.model;

/**
 * 商家提现提款卡信息
 * */
public class MerchantWithDrawCard extends WithDrawCard {

	/**
	 * 是否选中
	 * */
	private int IsChecked;

	public int getIsChecked() {
		return IsChecked;
	}

	public void setIsChecked(int isChecked) {
		IsChecked = isChecked;
	}

}
