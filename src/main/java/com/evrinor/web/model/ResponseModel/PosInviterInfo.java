/*
 * Holds one inviter record: shop and user ids, name, mobile, area name and time, each set and read
 * through a plain accessor.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PosInviterInfo implements Serializable {
	/**
	 * ShopId and UserId are primitive ints, so a record whose ids were never set reads 0 rather
	 * than null.
	 */
	private int ShopId;
	private int UserId;
	private String Name;
	private String Mobile;
	private String AreaName;
	private String ATime;

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getATime() {
		return ATime;
	}

	public void setATime(String aTime) {
		ATime = aTime;
	}
}
