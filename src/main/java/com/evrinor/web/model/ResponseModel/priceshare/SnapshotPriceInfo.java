/*
 * Serializable sku snapshot carrying the sku number, text, minimum price, description and tag
 * JSON, together with all of its prices as SnapshotPriceInPriceInfo entries. It mirrors the
 * priceshare SkuInfo, but replaces the single price tag with the full price list.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class SnapshotPriceInfo implements Serializable {
	private String PGuid;
	private String SkuNo;
	private String Text;
	private float MinPrice;
	private String SkuTag;
	private String Describe;

	/**
	 * MinPrice is stored on its own and is not computed from this list here, so the two can differ
	 * when only one of them is set.
	 */
	private ArrayList<SnapshotPriceInPriceInfo> Prices;

	public String getSkuTag() {
		return SkuTag;
	}

	public void setSkuTag(String skuTag) {
		SkuTag = skuTag;
	}

	public ArrayList<String> getSkuTagsList(){
		ArrayList<String> tags = null;
		// Null or empty SkuTag gives null, not an empty list; otherwise Gson decodes the JSON
		// array text into a new list on every call.
		if (SkuTag != null && !SkuTag.equals("")){
			java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {}.getType();
			tags = new Gson().fromJson(SkuTag,type);
		}
		return tags;
	}

	public String getPGuid() {
		return this.PGuid;
	}

	public void setPGuid(String pGuid) {
		this.PGuid = pGuid;
	}

	public String getSkuNo() {
		return this.SkuNo;
	}

	public void setSkuNo(String skuNo) {
		this.SkuNo = skuNo;
	}

	public String getText() {
		return this.Text;
	}

	public void setText(String text) {
		this.Text = text;
	}

	public float getMinPrice() {
		return this.MinPrice;
	}

	public void setMinPrice(float minPrice) {
		this.MinPrice = minPrice;
	}

	public ArrayList<SnapshotPriceInPriceInfo> getPrices() {
		return this.Prices;
	}

	public void setPrices(ArrayList<SnapshotPriceInPriceInfo> prices) {
		this.Prices = prices;
	}

	public String getDescribe() {
		return this.Describe;
	}

	public void setDescribe(String describe) {
		this.Describe = describe;
	}
}
