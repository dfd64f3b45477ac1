/*
 * Each of the two calls posts to its own action, logs the raw reply and parses it with Gson
 * through a TypeToken. They share no state and can be called in any order.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.ChannelApi;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.activities.ChannelsAndActivitiesInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The shop menu's activity entries, the same list the shop menu tab reads.
 */
public class ChannelApiImpl extends HttpApiClient implements ChannelApi {

    @Override
    public BaseEntry<ArrayList<AcInfo>> getAcInfoList() throws UnsupportedEncodingException {
        // No parameters are sent, and the reply's data is parsed as a list of AcInfo.
        String json = requestPost("/Activity/GetShopMenu", new RequestParams());
        Log.i(TAG, "getAcInfoList json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<AcInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ChannelsAndActivitiesInfo> getChannelsAndActivities(String shopId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("shopId", shopId);
        // The shop id goes to a /Merchant/ action rather than an /Activity/ one. The data is one
        // ChannelsAndActivitiesInfo object, not a list.
        String json = requestPost("/Merchant/GetChannelsAndActivities", params);
        Log.i(TAG, "getChannelsAndActivities json:" + json);
        Type type = new TypeToken<BaseEntry<ChannelsAndActivitiesInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
