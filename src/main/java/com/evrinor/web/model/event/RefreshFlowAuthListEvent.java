package com.evrinor.web.model.event;

/**
 * @ Describe 刷新流量主列表
 */
public class RefreshFlowAuthListEvent {
}
