/*
 * Wraps three bonus endpoints of the server. Each method fills a new RequestParams and posts it
 * with the inherited requestPost under a "/ReceiptsBonus/..." path. It then logs the raw JSON
 * reply under the inherited TAG and turns it into a typed BaseEntry with Gson. No fields are kept,
 * so the calls share no state and may be made in any order.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.BonusApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;
import com.evrinor.web.model.ResponseModel.bonus.UnReadBonusInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BonusApiImpl extends HttpApiClient implements BonusApi {
    @Override
    public BaseEntry<UnReadBonusInfo> getUnreadBonus() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/ReceiptsBonus/GetUnread", params);
        Log.i(TAG, "getUnreadBonus json:" + json);
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop, so Gson can build an UnReadBonusInfo inside the entry.
        Type type = new TypeToken<BaseEntry<UnReadBonusInfo>>() {
        }.getType();
        BaseEntry<UnReadBonusInfo> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<ArrayList<BonusInfo>> getBonusList(int pageIndex, int pageSize, int read) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("pageSize", pageSize + "");
        // read is optional and only a positive value is sent, so read=0 or read=-1 posts just
        // pageIndex and pageSize.
        if (read > 0)
            params.addParam("read", read + "");
        String json = requestPost("/ReceiptsBonus/GetList", params);
        Log.i(TAG, "getList json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ArrayList<BonusInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<BonusInfo>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<BonusInfo> drawBonus(String id) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // The id is added as given, with no null or empty check here, unlike the optional filters
        // elsewhere.
        params.addParam("id", id);
        String json = requestPost("/ReceiptsBonus/DrawBonus", params);
        Log.i(TAG, "drawBonus json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<BonusInfo>>() {
        }.getType();
        BaseEntry<BonusInfo> bEntry = gson.fromJson(json, type);
        return bEntry;
    }
}
