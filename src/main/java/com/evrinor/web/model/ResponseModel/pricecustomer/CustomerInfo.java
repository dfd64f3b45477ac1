/*
 * Serializable customer record and BaseSearch<CustomerInfo> item holding ids, contact details,
 * group fields, names, an avatar and a time string; only getAvatar and getTelleNorString do more
 * than return a field.
 */
package com.evrinor.web.model.ResponseModel.pricecustomer;

import com.tellenor.search.BaseSearch;

import java.io.Serializable;

public class CustomerInfo extends BaseSearch<CustomerInfo> implements Serializable {
	private int Id;
	private String FirstCharacter;
	private int SupplierShopId;
	private int AccountId;
	private String Mobile;
	private String Contact;
	private String GroupGUID;
	private String GroupName;
	private String Name;
	private String Avatar;
	private String RemarkName;
	private String ATime;

	public int getId() {
		return Id;
	}

	public void setId(int value) {
		this.Id = value;
	}

	public String getFirstCharacter() {
		return FirstCharacter;
	}

	public void setFirstCharacter(String value) {
		this.FirstCharacter = value;
	}

	public int getSupplierShopId() {
		return SupplierShopId;
	}

	public void setSupplierShopId(int value) {
		this.SupplierShopId = value;
	}

	public int getAccountId() {
		return AccountId;
	}

	public void setAccountId(int value) {
		this.AccountId = value;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String value) {
		this.Mobile = value;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String value) {
		this.Contact = value;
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

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public String getRemarkName() {
		return RemarkName;
	}

	public void setRemarkName(String value) {
		this.RemarkName = value;
	}

	public String getAvatar() {
		// images on this host can be served as a 132px-wide thumbnail
		if (Avatar != null && Avatar.contains("cdn.example")) {
			return Avatar + "_w132";
		}
		return Avatar;
	}

	public void setAvatar(String value) {
		this.Avatar = value;
	}

	public String getATime() {
		return ATime;
	}

	public void setATime(String value) {
		this.ATime = value;
	}

	/**
	 * Returns Name, never RemarkName, so setting a remark name does not change this value.
	 */
	@Override
	public String getTelleNorString() {
		return Name;
	}
}
