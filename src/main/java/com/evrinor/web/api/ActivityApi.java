package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.activities.RateInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Home/shop menu, reward promotion and rate calls. Every one can throw UnsupportedEncodingException.
 */
public interface ActivityApi {
    /**
     * 拉取费率
     * @throws UnsupportedEncodingException
     */
    BaseEntry<RateInfo> getRates() throws UnsupportedEncodingException;

    /**
     * 获取首页菜单
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<AcInfo>> getIndexMenu() throws UnsupportedEncodingException;

    /**
     * 获取小店菜单
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<AcInfo>> getShopMenu() throws UnsupportedEncodingException;

    /**
     * 拉取奖励活动
     * @throws UnsupportedEncodingException
     */
    BaseEntry<String> getRewardPromotions() throws UnsupportedEncodingException;
}
