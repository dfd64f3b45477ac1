/*
 * Payload that getOrderInfo in ExtraInfo parses from its data JSON: a shop id, an order id, an
 * integer Type and a _Voice string. Field names must match the JSON keys exactly.
 */
package com.evrinor.web.model.ResponseModel.push;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private int ShopId;
    private String _Voice;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String get_Voice() {
        return _Voice;
    }

    public void set_Voice(String _Voice) {
        this._Voice = _Voice;
    }

    private String OrderId;
    public String getOrderId() {
        return OrderId;
    }
    public void setOrderId(String orderId)
    {
        OrderId = orderId;
    }

    /**
     * This Type sits inside the parsed payload and is separate from the type field of ExtraInfo.
     */
    private int Type;
    public int getType() {
        return Type;
    }
    public void setType(int type)
    {
        Type = type;
    }
}
