package com.evrinor.web.model.event;

/**
 * @ Describe 订单详情刷新事件
 */

public class RefreshSellerOrderDetailEvent {
}
