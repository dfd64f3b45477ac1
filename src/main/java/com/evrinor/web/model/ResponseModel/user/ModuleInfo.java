/*
 * Serializable record of one module of a shop, identified by ShopId and an int ModuleType, with
 * open and close times and a Status. OpenTime and CloseTime are raw strings that are neither
 * parsed nor compared here, so nothing keeps the close time after the open time.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class ModuleInfo implements Serializable {
    private int ShopId;
    private int ModuleType;
    private String OpenTime;//开通时间
    private String CloseTime;//到期时间
    private int Status;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getModuleType() {
        return ModuleType;
    }

    public void setModuleType(int moduleType) {
        ModuleType = moduleType;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getCloseTime() {
        return CloseTime;
    }

    public void setCloseTime(String closeTime) {
        CloseTime = closeTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
