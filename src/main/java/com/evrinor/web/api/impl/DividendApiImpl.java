/*
 * Client for dividend and profit statistics: dividend lists with optional filters, the detail of
 * one dividend, the dividend type menu, monthly stats and a profit summary. Three interface
 * methods are thin overloads that call a public variant with an extra appId fixed at 2, so each
 * request is built in only one place. Each request is a new RequestParams posted through the
 * inherited requestPost and parsed by a new Gson. Profit statistics go to the /Statistics path
 * rather than /Dividend.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.DividendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendDetailInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendMenuInfo;
import com.evrinor.web.model.ResponseModel.dividend.StatInfo;
import com.evrinor.web.model.ResponseModel.statistics.ProfitStatisticsInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DividendApiImpl extends HttpApiClient implements DividendApi {
    /**
     * Delegates with appId 2; callers that need another value can use the eight-argument overload
     * directly.
     */
    @Override
    public BaseEntry<ArrayList<DividendInfo>> getDividendList(String shopId, int actionType, String startDate, String endDate, int pageIndex, int pageSize, String promotionId) throws UnsupportedEncodingException {
        return getDividendList(shopId,actionType,startDate,endDate,pageIndex,pageSize,promotionId,2);
    }

    /**
     * Optional filters are left out of the request rather than sent blank. actionType is added
     * only when above 0, and the dates and promotionId only when neither null nor empty. For
     * example, actionType 0 with startDate "" sends just shopId, pageIndex, pageSize and appId.
     */
    public BaseEntry<ArrayList<DividendInfo>> getDividendList(String shopId, int actionType, String startDate, String endDate, int pageIndex, int pageSize, String promotionId, int appId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        // shopId is always added, with no null or empty check.
        map.addParam("shopId",shopId);
        if (actionType>0) {
            map.addParam("actionType",actionType+"");
        }
        if (startDate != null && !startDate.equals("")) {
            map.addParam("startDate", startDate);
        }
        if (endDate != null && !endDate.equals("")) {
            map.addParam("endDate", endDate);
        }
        if (promotionId!=null&&!promotionId.equals("")) {
            map.addParam("promotionId", promotionId);
        }
        map.addParam("pageIndex",pageIndex+"");
        map.addParam("pageSize",pageSize+"");
        map.addParam("appId",appId+"");
        String json = requestPost("/Dividend/DividendList",  map);
        Log.i(TAG, "getDividendList json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<DividendInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Identifies one dividend by both id and guid, and parses the reply as DividendDetailInfo.
     */
    @Override
    public BaseEntry<DividendDetailInfo> getDividendDetail(String id, String guid) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("id",id);
        map.addParam("guid",guid);
        String json = requestPost("/Dividend/Detail",  map);
        Log.i(TAG, "getDividendDetailInfo json:" + json);
        Type type = new TypeToken<BaseEntry<DividendDetailInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Uses the same appId default of 2 as getDividendList.
     */
    @Override
    public BaseEntry<ArrayList<DividendMenuInfo>> getDividendMenus() throws UnsupportedEncodingException {
        return getDividendMenus(2);
    }

    public BaseEntry<ArrayList<DividendMenuInfo>> getDividendMenus(int appId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("appId",appId+"");
        String json = requestPost("/Dividend/GetDividendTypes",  map);
        Log.i(TAG, "getDividendMenus json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<DividendMenuInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Delegates with appId 2, like the other short overloads.
     */
    @Override
    public BaseEntry<ArrayList<StatInfo>> getStat(int type, int year, int month) throws UnsupportedEncodingException {
        return getStat(type,year,month,2);
    }

    /**
     * All four ints go out as unpadded decimal text, so month 3 becomes "3". restype is used
     * because the int parameter is already named type.
     */
    public BaseEntry<ArrayList<StatInfo>> getStat(int type, int year, int month,int appId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("type",type+"");
        map.addParam("year",year+"");
        map.addParam("month",month+"");
        map.addParam("appId",appId+"");
        String json = requestPost("/Dividend/GetStat",  map);
        Log.i(TAG, "getStat json:" + json);
        Type restype = new TypeToken<BaseEntry<ArrayList<StatInfo>>>() {}.getType();
        return new Gson().fromJson(json, restype);
    }

    /**
     * Takes no arguments and posts an empty parameter set.
     */
    @Override
    public BaseEntry<ProfitStatisticsInfo> getProfitStatistics() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/Statistics/GetProfitStatistics",  params);
        Log.i(TAG, "getProfitStatistics json:" + json);
        Type type = new TypeToken<BaseEntry<ProfitStatisticsInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
