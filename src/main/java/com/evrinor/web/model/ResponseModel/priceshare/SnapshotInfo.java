/*
 * Serializable snapshot of one product in a shop. It holds shop and record ids, the product's
 * category and its root category (each with GUID, name and description), a first price tag with
 * its id, and the product's SkuInfo list. StateTags keeps a JSON array of strings that
 * getStateTagsList decodes afresh on each call, so edits to the returned list are not written
 * back.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class SnapshotInfo implements Serializable {
	private String ShopId;
	private String Id;
	private String Describe;
	private String Category;
	private String CGuid;
	private String CDescribe;
	private String ProductName;
	private String PId;
	private String PGuid;
	private String FirstTag;// 价签名称
	private String FirstTGuid;//价签id
	/**
	 * SkuInfo here is the class in this same package, not the priceproduct SkuInfo used by
	 * ProductSkuMergeInfo.
	 */
	private ArrayList<SkuInfo> Skus;
	private String RootCGuid;
	private String RootCategory;
	private String RootCDescribe;
	/**
	 * Raw JSON text; getStateTags returns it as stored, while getStateTagsList returns the decoded
	 * strings.
	 */
	private String StateTags;


	public String getStateTags() {
		return StateTags;
	}

	public void setStateTags(String stateTags) {
		StateTags = stateTags;
	}

	public ArrayList<String> getStateTagsList(){
		ArrayList<String> tags = null;
		// Null or empty text gives null rather than an empty list; any other value is parsed by a
		// new Gson each call, e.g. ["sold out"] yields a fresh one-element list.
		if (StateTags != null && !StateTags.equals("")){
			java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {}.getType();
			tags = new Gson().fromJson(StateTags,type);
		}
		return tags;
	}


	public String getId() {
		return this.Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getDescribe() {
		return this.Describe;
	}

	public void setDescribe(String describe) {
		this.Describe = describe;
	}

	public String getShopId() {
		return this.ShopId;
	}

	public void setShopId(String shopId) {
		this.ShopId = shopId;
	}

	public String getCategory() {
		return this.Category;
	}

	public void setCategory(String category) {
		this.Category = category;
	}

	public String getCGuid() {
		return this.CGuid;
	}

	public void setCGuid(String cGuid) {
		this.CGuid = cGuid;
	}

	public String getCDescribe() {
		return this.CDescribe;
	}

	public void setCDescribe(String cDescribe) {
		this.CDescribe = cDescribe;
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

	public String getRootCGuid() {
		return RootCGuid;
	}

	public void setRootCGuid(String rootCGuid) {
		RootCGuid = rootCGuid;
	}

	public String getRootCategory() {
		return RootCategory;
	}

	public void setRootCategory(String rootCategory) {
		RootCategory = rootCategory;
	}

	public String getRootCDescribe() {
		return RootCDescribe;
	}

	public void setRootCDescribe(String rootCDescribe) {
		RootCDescribe = rootCDescribe;
	}

	public String getFirstTag() {
		return FirstTag;
	}

	public void setFirstTag(String firstTag) {
		FirstTag = firstTag;
	}

	public String getFirstTGuid() {
		return FirstTGuid;
	}

	public void setFirstTGuid(String firstTGuid) {
		FirstTGuid = firstTGuid;
	}
}
