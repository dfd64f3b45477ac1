/*
 * Holds the result of a scanned code: the scan type, the shop owner and shop identifiers, the
 * scanning user and the extra parameters passed with the scan. The only constructor takes all five
 * values, so there is no empty instance, but setters can change any field afterwards.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.Map;

/**
 * 二维码类
 */

public class ScanInfo implements Serializable {
    /**
     * Type values other than 0 and 1 are not rejected here, so any caller that branches on the
     * type must handle other values.
     */
    private int Type;   //扫描的类型:0(扫描后台二维码):1(美食广场商家二维码)

    private String ShopId;  //商家所有者ID
    private String ShopSid; //商家SID
    private String UserId;  //扫码人的ID

    /**
     * The map is kept by reference from both the constructor and the setter, so changes to the
     * caller's map appear here. It may also be null.
     */
    private Map<String,String> dicParam;    //扫码时传过来的参数

    public ScanInfo(int type, String shopId, String shopSid, String userId, Map<String, String> dicParam) {
        Type = type;
        ShopId = shopId;
        ShopSid = shopSid;
        UserId = userId;
        this.dicParam = dicParam;
    }

    public String getShopId() {
        return ShopId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getShopSid() {
        return ShopSid;
    }

    public void setShopSid(String shopSid) {
        ShopSid = shopSid;
    }

    public Map<String, String> getDicParam() {
        return dicParam;
    }

    public void setDicParam(Map<String, String> dicParam) {
        this.dicParam = dicParam;
    }

    @Override
    public String toString() {
        return "ScanInfo{" +
                "Type=" + Type +
                ", ShopId=" + ShopId +
                ", ShopSid='" + ShopSid + '\'' +
                ", UserId=" + UserId +
                ", dicParam=" + dicParam +
                '}';
    }
}
