package com.evrinor.web.model.event;

/**
 * @ Describe 刷新卖方订单列表
 */
public class RefreshSellerOrderListEvent {
}
