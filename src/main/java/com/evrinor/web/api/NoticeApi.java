package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;

import java.io.UnsupportedEncodingException;

/**
 * The notice of a shop whose price list a viewer reads.
 */
public interface NoticeApi {
    // 店铺的公告
    BaseEntry<NoticeInfo> getNotice(String sid) throws UnsupportedEncodingException;
}
