/*
 * Serializable set of four int status codes for shop modules and credentials, returned unchanged
 * with no checks on their range.
 */
package com.evrinor.web.model.ResponseModel.permission;

import java.io.Serializable;

public class ShopPermissionInfo implements Serializable {

	/**
	 * The codes are plain ints with no constants or validation here, so a field reads 0 until a
	 * value is assigned.
	 */
	private int CollectionModuleStatus;

	private int PriceModuleStatus;

	private int CredentialsStatus;

	private int KeyboardCloudModuleStatus;

	public int getCollectionModuleStatus() {
		return CollectionModuleStatus;
	}

	public void setCollectionModuleStatus(int value) {
		this.CollectionModuleStatus = value;
	}

	public int getPriceModuleStatus() {
		return PriceModuleStatus;
	}

	public void setPriceModuleStatus(int value) {
		this.PriceModuleStatus = value;
	}

	public int getCredentialsStatus() {
		return CredentialsStatus;
	}

	public void setCredentialsStatus(int value) {
		this.CredentialsStatus = value;
	}

	public int getKeyboardCloudModuleStatus() {
		return KeyboardCloudModuleStatus;
	}
}
