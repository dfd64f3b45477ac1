/*
 * Client for recharge activities, shop balance, balance flow records and orders under the
 * /Fictitious path. Each method posts a new RequestParams through the inherited requestPost, logs
 * the reply under TAG and parses it with a new Gson into a typed BaseEntry. getFlowingList leaves
 * out filters that are unset, while paging values and type are always sent.
 */
package com.evrinor.web.api.impl;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.FictitiousApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.fictitious.FlowingInfo;
import com.evrinor.web.model.ResponseModel.fictitious.GetShopBalanceInfo;
import com.evrinor.web.model.ResponseModel.fictitious.OrderInfo;
import com.evrinor.web.model.ResponseModel.fictitious.RechargeActivityInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class FictitiousApiImpl extends HttpApiClient implements FictitiousApi {

    @Override
    public BaseEntry<ArrayList<RechargeActivityInfo>> getRechargeActivityList(int type) throws UnsupportedEncodingException {
        RequestParams params =new RequestParams();
        params.addParam("type",type+"");
        String json = requestPost("/Fictitious/GetRechargeActivityList", params);
        Log.i(TAG, "getRechargeActivityList json:" + json);
        // Named type2 because the int parameter already takes the name type.
        Type type2 = new TypeToken<BaseEntry<ArrayList<RechargeActivityInfo>>>() {}.getType();
        return new Gson().fromJson(json, type2);
    }

    @Override
    public BaseEntry<GetShopBalanceInfo> getShopBalance() throws UnsupportedEncodingException {
       RequestParams params = new RequestParams();
        String json = requestPost("/Fictitious/GetShopBalance", params);
        Log.i(TAG, "getShopBalance json:" + json);
        Type type = new TypeToken<BaseEntry<GetShopBalanceInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * A flowingType of -1 means no filter and drops the key; any other value, including 0, is
     * sent. Start and end times are dropped when TextUtils.isEmpty reports them null or
     * zero-length, so "" and null behave the same, but a string of spaces is still sent.
     */
    @Override
    public BaseEntry<ArrayList<FlowingInfo>> getFlowingList(int flowingType, String startTime, String endTime, int pageIndex, int pageSize, int type) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (flowingType != -1) {
            params.addParam("flowingType", flowingType + "");
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.addParam("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.addParam("endTime", endTime);
        }
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("pageSize", pageSize + "");
        params.addParam("type",type+"");
        String json = requestPost("/Fictitious/GetFlowingList", params);
        Log.i(TAG, "getFlowingList json:" + json);
        // Named dtype so it does not clash with the int parameter type.
        Type dtype = new TypeToken<BaseEntry<ArrayList<FlowingInfo>>>() {
        }.getType();
        return new Gson().fromJson(json, dtype);
    }

    public BaseEntry<OrderInfo> getOrderInfo(String activityId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("activityId",activityId);
        String json = requestPost("/Fictitious/Order",  params);
        Log.i(TAG, "getOrderInfo json:" + json);
        Type type = new TypeToken<BaseEntry<OrderInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
