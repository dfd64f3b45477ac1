/*
 * Serializable price entry for one sku of a product, holding its number, text, minimum price,
 * price tag, description and tags. The tags are stored as a JSON string, and getSkuTagsList
 * decodes them into a list of strings when called.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class SkuInfo implements Serializable {
	private String PGuid;
	private String SkuNo;
	private String Text;
	private float MinPrice;
	private String PriceTag;
	private String Describe;
	private String SkuTag;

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

	public String getPriceTag() {
		return this.PriceTag;
	}

	public void setPriceTag(String priceTag) {
		this.PriceTag = priceTag;
	}

	public String getDescribe() {
		return this.Describe;
	}

	public void setDescribe(String describe) {
		this.Describe = describe;
	}

	public String getSkuTag() {
		return SkuTag;
	}

	public void setSkuTag(String skuTag) {
		SkuTag = skuTag;
	}

	public ArrayList<String> getSkuTagsList(){
		ArrayList<String> tags = null;
		// Returns null, not an empty list, when SkuTag is null or empty; otherwise Gson parses it,
		// e.g. ["new","hot"] gives a two-element list, and malformed JSON makes Gson throw.
		if (SkuTag != null && !SkuTag.equals("")){
			// The anonymous TypeToken subclass keeps the ArrayList<String> element type, which a
			// plain class literal would lose to erasure.
			java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {}.getType();
			tags = new Gson().fromJson(SkuTag,type);
		}
		return tags;
	}
}
