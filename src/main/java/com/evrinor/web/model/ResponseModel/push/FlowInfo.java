/*
 * Payload that getFlowInfo in ExtraInfo parses from its data JSON: a shop id, a flow number and a
 * _Voice string. Gson matches JSON keys to field names by default, so the keys must match these
 * capitalized names exactly.
 */
package com.evrinor.web.model.ResponseModel.push;

import java.io.Serializable;

public class FlowInfo implements Serializable {
    private int ShopId;

    private String _Voice;
    public String get_Voice() {
        return _Voice;
    }
    public void set_Voice(String _Voice) {
        this._Voice = _Voice;
    }

    private String FlowNo;
    public String getFlowNo() {
        return FlowNo;
    }
    public void setFlowNo(String flowNo)
    {
        FlowNo = flowNo;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }
}
