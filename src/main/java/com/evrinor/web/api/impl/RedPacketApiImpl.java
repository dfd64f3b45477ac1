/*
 * Wraps three red packet endpoints under "/redpacket/". Each method posts a fresh RequestParams
 * through the inherited requestPost, logs the reply under the inherited TAG, and parses it with
 * Gson into a BaseEntry of the needed payload type. No fields are kept, so the calls are
 * independent of each other.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.RedPacketApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.redpacket.RedPacketFlows;
import com.evrinor.web.model.ResponseModel.redpacket.StatInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class RedPacketApiImpl extends HttpApiClient implements RedPacketApi {
    @Override
    public BaseEntry<ArrayList<RedPacketFlows>> getRedPacketFlows(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Paging values are turned into text by string concatenation, for example pageIndex 2 and
        // pageSize 20 are sent as "2" and "20".
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("pageSize", pageSize + "");
        String json = requestPost("/redpacket/flows", params);
        Log.i(TAG, "flows json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ArrayList<RedPacketFlows>>>() {
        }.getType();
        BaseEntry<ArrayList<RedPacketFlows>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<String> openRedPacket(String orderId, String payNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Both values are added unchecked, so a null orderId or payNo is stored under its key as
        // null.
        params.addParam("orderId", orderId);
        params.addParam("payNo", payNo);
        String json = requestPost("/redpacket/open", params);
        Log.i(TAG, "open json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        BaseEntry<String> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<StatInfo> getStatInfo() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Takes no arguments, so an empty parameter set is posted.
        String json = requestPost("/redpacket/stat", params);
        Log.i(TAG, "stat json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<StatInfo>>() {
        }.getType();
        BaseEntry<StatInfo> bEntry = gson.fromJson(json, type);
        return bEntry;
    }
}
