/*
 * Bundles an order with three lists of related records (flows, bills and sale flows) into one
 * detail object.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微店 组合支付订单 详情
 */
public class OrderCombDetailInfo implements Serializable {
    private OrderCombOrderInfo order;
    /**
     * The lists stay null until set. Setters keep the very list passed in and getters return that
     * same list, so changes a caller makes to it show up in this object.
     */
    private ArrayList<OrderCombFlows> flows;
    private ArrayList<OrderCombBills> bills;
    private ArrayList<OrderSaleCombFlows> saleflows;

    public ArrayList<OrderSaleCombFlows> getSaleflows() {
        return saleflows;
    }

    public void setSaleflows(ArrayList<OrderSaleCombFlows> saleflows) {
        this.saleflows = saleflows;
    }

    public OrderCombOrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderCombOrderInfo order) {
        this.order = order;
    }

    public ArrayList<OrderCombFlows> getFlows() {
        return flows;
    }

    public void setFlows(ArrayList<OrderCombFlows> flows) {
        this.flows = flows;
    }

    public ArrayList<OrderCombBills> getBills() {
        return bills;
    }

    public void setBills(ArrayList<OrderCombBills> bills) {
        this.bills = bills;
    }
}
