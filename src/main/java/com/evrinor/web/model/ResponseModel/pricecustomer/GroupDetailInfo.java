/*
 * Extends GroupInfo with a list of PriceTypeInfo entries, stored and returned by reference and
 * null until setPriceTypes is called.
 */
package com.evrinor.web.model.ResponseModel.pricecustomer;

import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.util.ArrayList;

public class GroupDetailInfo extends GroupInfo {
	private ArrayList<PriceTypeInfo> PriceTypes;

	public ArrayList<PriceTypeInfo> getPriceTypes() {
		return PriceTypes;
	}

	public void setPriceTypes(ArrayList<PriceTypeInfo> priceTypes) {
		PriceTypes = priceTypes;
	}
}
