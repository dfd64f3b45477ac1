package com.evrinor.web.model.event;

/**
 * 合作那列表置空刷新
 */
public class CleanPriceCustomerApplyEvent {
}
