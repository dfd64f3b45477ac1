/*
 * Mutable view model that joins a product's name and identifiers with one SkuInfo and a list of
 * SpecInfo entries, plus a display type taken from the two layout constants. toString serializes
 * the whole object to JSON with Gson, which reads the fields by reflection, so the JSON keys
 * follow the capitalized field names.
 */
package com.evrinor.web.model.ResponseModel.inputview;

import com.google.gson.Gson;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SpecInfo;

import java.util.ArrayList;

public class ProductSkuMergeInfo {

	/**
	 * Values for ShowType; a new instance has ShowType 0, so it counts as product layout until set
	 * otherwise.
	 */
	public static final int TYPE_PRODUCT_LAYOUT = 0;
	public static final int TYPE_SKU_LAYOUT = 1;

	private String Describe;
	/**
	 * Boxed Boolean that defaults to true; the setter accepts null, so callers that unbox it must
	 * allow for a null value.
	 */
	private Boolean SingleRow = true;
	private int ShowType;
	private String ProductName;
	private String PId;
	private String PGuid;
	private SkuInfo SkuInfo;
	protected ArrayList<SpecInfo> Categorys;

	public String getDescribe() {
		return Describe;
	}

	public void setDescribe(String describe) {
		Describe = describe;
	}

	public Boolean getSingleRow() {
		return SingleRow;
	}

	public void setSingleRow(Boolean singleRow) {
		SingleRow = singleRow;
	}

	public int getShowType() {
		return ShowType;
	}

	public void setShowType(int showType) {
		ShowType = showType;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getPId() {
		return PId;
	}

	public void setPId(String pId) {
		PId = pId;
	}

	public String getPGuid() {
		return PGuid;
	}

	public void setPGuid(String pGuid) {
		PGuid = pGuid;
	}

	public com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo getSkuInfo() {
		return SkuInfo;
	}

	public void setSkuInfo(com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo skuInfo) {
		SkuInfo = skuInfo;
	}

	public ArrayList<SpecInfo> getCategorys() {
		return Categorys;
	}

	public void setCategorys(ArrayList<SpecInfo> categorys) {
		Categorys = categorys;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
