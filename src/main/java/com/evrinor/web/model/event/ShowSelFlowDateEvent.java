package com.evrinor.web.model.event;

/**
 * @ Describe 显示流量主日期选择框
 */
public class ShowSelFlowDateEvent {
}
