package com.evrinor.web.model.event;

/**
 * @ Describe 刷新优惠券
 */
public class RefreshVouncherEvent {
}
