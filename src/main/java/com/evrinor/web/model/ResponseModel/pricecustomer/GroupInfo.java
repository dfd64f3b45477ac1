/*
 * Serializable customer group record: a GroupGUID string, a group name, a supplier shop id, an int
 * IsDefault, a Count and a time string, each returned exactly as last set.
 */
package com.evrinor.web.model.ResponseModel.pricecustomer;

import java.io.Serializable;

public class GroupInfo implements Serializable {
	private String GroupGUID;
	private String GroupName;
	private int SupplierShopId;

	/**
	 * IsDefault is an int rather than a boolean, and nothing here limits it to particular values;
	 * it reads 0 until set.
	 */
	private int IsDefault;
	private int Count;

	private String ATime;

	public int getSupplierShopId() {
		return SupplierShopId;
	}

	public void setSupplierShopId(int value) {
		this.SupplierShopId = value;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int value) {
		this.Count = value;
	}

	public String getGroupGUID() {
		return GroupGUID;
	}

	public void setGroupGUID(String value) {
		this.GroupGUID = value;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String value) {
		this.GroupName = value;
	}

	public int getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(int value) {
		this.IsDefault = value;
	}

	public String getATime() {
		return ATime;
	}

	public void setATime(String value) {
		this.ATime = value;
	}
}
