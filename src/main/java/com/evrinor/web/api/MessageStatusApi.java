package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;

// 消息状态：获取未读数量、更新消息状态
public interface MessageStatusApi {
    /**
     * 获取未读消息数量
     */
    BaseEntry<Integer> fetchPricePermission() throws UnsupportedEncodingException;
    /**
     * 更新消息状态（标记已读）
     */
    BaseEntry setPricePermission(int messageType,String shopId) throws UnsupportedEncodingException;

}
