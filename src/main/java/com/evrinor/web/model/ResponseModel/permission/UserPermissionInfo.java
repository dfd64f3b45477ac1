/*
 * Serializable pair of int permission codes, collection and price, kept as given with no
 * validation; both read 0 when unset.
 */
package com.evrinor.web.model.ResponseModel.permission;

import java.io.Serializable;

public class UserPermissionInfo implements Serializable {

	private int CollectionPermission;

	private int PricePermission;

	public int getCollectionPermission() {
		return CollectionPermission;
	}

	public void setCollectionPermission(int value) {
		this.CollectionPermission = value;
	}

	public int getPricePermission() {
		return PricePermission;
	}

	public void setPricePermission(int value) {
		this.PricePermission = value;
	}
}
