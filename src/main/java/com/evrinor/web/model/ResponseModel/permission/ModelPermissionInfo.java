/*
 * Bundles a ShopPermissionInfo and a UserPermissionInfo into one Serializable object so shop-level
 * and user-level values travel together; either part is null until its setter runs.
 */
package com.evrinor.web.model.ResponseModel.permission;

import java.io.Serializable;

public class ModelPermissionInfo implements Serializable {

	private ShopPermissionInfo ShopPermission;

	private UserPermissionInfo UserPermission;

	public ShopPermissionInfo getShopPermission() {
		return ShopPermission;
	}

	public void setShopPermission(ShopPermissionInfo shopPermission) {
		ShopPermission = shopPermission;
	}

	public UserPermissionInfo getUserPermission() {
		return UserPermission;
	}

	public void setUserPermission(UserPermissionInfo userPermission) {
		UserPermission = userPermission;
	}
}
