package com.evrinor.web.model.event;

/**
 * @ Describe H5关闭页面事件
 */
public class WebViewCloseEvent {
}
