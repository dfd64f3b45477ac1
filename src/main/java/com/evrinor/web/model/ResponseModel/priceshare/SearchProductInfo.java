/*
 * Serializable search hit that groups one product's category, name and identifiers with all of its
 * SkuInfo entries from this package. SearchProductSkuMergeInfo carries the same product fields,
 * but with a single SkuInfo in place of the list and an added layout type.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchProductInfo implements Serializable {
	private String Category;
	private String ProductName;
	private String PId;
	private String PGuid;
	private ArrayList<SkuInfo> Skus;

	public String getCategory() {
		return this.Category;
	}

	public void setCategory(String category) {
		this.Category = category;
	}

	public String getProductName() {
		return this.ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public String getPId() {
		return this.PId;
	}

	public void setPId(String pId) {
		this.PId = pId;
	}

	public String getPGuid() {
		return this.PGuid;
	}

	public void setPGuid(String pGuid) {
		this.PGuid = pGuid;
	}

	public ArrayList<SkuInfo> getSkus() {
		return this.Skus;
	}

	public void setSkus(ArrayList<SkuInfo> skus) {
		this.Skus = skus;
	}
}
