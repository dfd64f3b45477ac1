/*
 * Search row combining one product's category, name and identifiers with a single SkuInfo and a
 * layout type. It extends BaseSearch, parameterized on itself, and supplies the text that search
 * uses through getTelleNorString.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import com.tellenor.search.BaseSearch;

public class SearchProductSkuMergeInfo extends BaseSearch<SearchProductSkuMergeInfo> {

	/**
	 * Values for ShowType; an unset ShowType is 0, which is the product layout.
	 */
	public static final int TYPE_PRODUCT_LAYOUT = 0;
	public static final int TYPE_SKU_LAYOUT = 1;

	private int ShowType;
	private String Category;
	private String ProductName;
	private String PId;
	private String PGuid;
	private SkuInfo SkuInfo;

	public int getShowType() {
		return ShowType;
	}

	public void setShowType(int showType) {
		ShowType = showType;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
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

	public SkuInfo getSkuInfo() {
		return SkuInfo;
	}

	public void setSkuInfo(SkuInfo skuInfo) {
		SkuInfo = skuInfo;
	}

	/**
	 * Returns only the product name, so category and sku text are not part of the searched string;
	 * a null ProductName is returned as null.
	 */
	@Override
	public String getTelleNorString() {
		return ProductName;
	}
}
