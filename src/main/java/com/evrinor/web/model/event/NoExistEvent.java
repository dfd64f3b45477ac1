package com.evrinor.web.model.event;

/**
 * @ Describe 被删除后进入登录事件
 */

public class NoExistEvent {
}
