/*
 * Wraps the activity and promotion endpoints as blocking calls built on HttpApiClient. Each method
 * fills a RequestParams, posts it with the inherited requestPost under an endpoint path, logs the
 * raw reply and binds it with Gson to a typed BaseEntry. No state is kept between calls, because
 * each call builds its own params and its own Gson instance. A null or empty reply makes Gson
 * return null, and malformed JSON throws Gson's unchecked JsonSyntaxException to the caller.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.ActivityApi;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.activities.RateInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 活动API实现类
 */
public class ActivityApiImpl extends HttpApiClient implements ActivityApi {

    public ActivityApiImpl() {

    }

    /**
     * Sends the two fixed values commissionScheme=1 and orderFrom=2, so callers cannot vary them.
     */
    @Override
    public BaseEntry<RateInfo> getRates() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("commissionScheme", "1");
        params.addParam("orderFrom", "2");
        String method = "/CollectionChannel/GetRates";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getRates json:" + rtn );
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // RateInfo inside BaseEntry instead of a generic map.
        Type success = new TypeToken<BaseEntry<RateInfo>>() {}.getType();
        BaseEntry<RateInfo> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    @Override
    public BaseEntry<ArrayList<AcInfo>> getIndexMenu() throws UnsupportedEncodingException {

        RequestParams params = new RequestParams();
        String method = "/Activity/GetIndexMenu";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getIndexMenu json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<AcInfo>>>() {}.getType();
        BaseEntry<ArrayList<AcInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    @Override
    public BaseEntry<ArrayList<AcInfo>> getShopMenu() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String method = "/Activity/GetShopMenu";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getShopMenu json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<AcInfo>>>() {}.getType();
        BaseEntry<ArrayList<AcInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Binds the payload as a String, so Gson accepts a JSON string, number or boolean there but
     * fails on an object or array.
     */
    @Override
    public BaseEntry<String> getRewardPromotions() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderFrom", "2");
        String method = "/Promotions/GetRewardPromotions";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getRewardPromotions json:" + rtn );
        Type success = new TypeToken<BaseEntry<String>>() {}.getType();
        BaseEntry<String> ret = new Gson().fromJson(rtn, success);
        return ret;
    }


}
