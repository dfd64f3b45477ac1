package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.activities.RateInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Activity-center and rate calls. Every one can throw UnsupportedEncodingException.
 */
public interface ActivityApi {
    /**
     * 拉取费率
     * @throws UnsupportedEncodingException
     */
    BaseEntry<RateInfo> getRateInfo() throws UnsupportedEncodingException;

    /**
     * 获取活动中心列表
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<AcInfo>> getActivityList() throws UnsupportedEncodingException;

    /**
     * 获取失效的活动中心列表
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<AcInfo>> getExpiredActivityList() throws UnsupportedEncodingException;

    /**
     * 拉取公告列表
     * @throws UnsupportedEncodingException
     */
    BaseEntry<String> getNotices() throws UnsupportedEncodingException;
}
