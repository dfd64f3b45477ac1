package com.evrinor.web.model.event;

/**
 * @ Describe 滑动置顶
 */

public class ScrollTopEvent {
}
