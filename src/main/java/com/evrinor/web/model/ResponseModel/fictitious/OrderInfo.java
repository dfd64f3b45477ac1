/*
 * Pairs an id with an order number, both as strings, through plain accessors.
 */
package com.evrinor.web.model.ResponseModel.fictitious;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String Id;
    private String OrderNo;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
}
