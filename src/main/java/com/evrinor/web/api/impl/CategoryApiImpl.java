/*
 * Each call of this price-share client posts RequestParams to a /PriceShare/ action, logs the raw
 * reply, and parses it with Gson into a BaseEntry whose data type a TypeToken fixes. Every call
 * except getSubscribeShopList sends the shop id as a string. The two snapshot queries share
 * querySnapshots and differ only in the action they post to, so a change to their parameters
 * belongs there. No state is kept between calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.PriceShareApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceTagInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SearchProductInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The buyer side of a shared price list, on the /PriceShare/ endpoints.
 */
public class CategoryApiImpl extends HttpApiClient implements PriceShareApi {

    @Override
    public BaseEntry<ArrayList<SubscribeShopInfo>> getSubscribeShopList(String openId, int pageIndex, int pageSize) throws UnsupportedEncodingException {
        // This call keys on openId rather than a shop id. pageIndex and pageSize are ints turned
        // into decimal strings, so 1 and 20 become "1" and "20".
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("openId", openId);
        reqParams.addParam("pageIndex", pageIndex + "");
        reqParams.addParam("pageSize", pageSize + "");

        String string = requestPost("/PriceShare/GetSubscribeShops", reqParams);
        Log.i(TAG, "getSubscribeShopList json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<SubscribeShopInfo>>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    @Override
    public BaseEntry<ArrayList<CategoryInfo>> getCategories(String shopId) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("shopId", shopId);

        // This posts to GetCategorys, while getShopCategories sends the same shopId to
        // GetShopCategorys. The two differ only in the server action, and both parse into a list
        // of the priceproduct CategoryInfo.
        String string = requestPost("/PriceShare/GetCategorys", reqParams);
        Log.i(TAG, "getCategories json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<CategoryInfo>>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    @Override
    public BaseEntry<ArrayList<CategoryInfo>> getShopCategories(String shopId) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("shopId", shopId);

        // The parameter set is identical to getCategories; only the action path GetShopCategorys
        // differs.
        String string = requestPost("/PriceShare/GetShopCategorys", reqParams);
        Log.i(TAG, "getShopCategories json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<CategoryInfo>>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    @Override
    public BaseEntry<String> getLatestUpdateTime(String shopId) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("shopId", shopId);

        String string = requestPost("/PriceShare/LastUpdatePriceTime", reqParams);
        Log.i(TAG, "getLatestUpdateTime json:" + string);
        // The time comes back as a string in data and is not parsed into a date here.
        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    @Override
    public BaseEntry<ArrayList<PriceTagInfo>> getCategoryTags(String categoryGuid, String shopId) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        // categoryGuid goes out under the key cguid, the same key querySnapshots uses for its
        // category.
        reqParams.addParam("cguid", categoryGuid);
        reqParams.addParam("shopId", shopId);

        String string = requestPost("/PriceShare/GetTags", reqParams);
        Log.i(TAG, "getCategoryTags json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<PriceTagInfo>>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    @Override
    public BaseEntry<ArrayList<SnapshotInfo>> getSnapshots(String shopId, String pageIndex, String pageSize, String categoryGuid, String keyword, String tags, String minPrice, String maxPrice, String rootCategoryGuid) throws UnsupportedEncodingException {
        // This delegates to querySnapshots with the GetSnapshots action. All arguments are strings
        // and pass through unchanged, including the paging values.
        return querySnapshots("/PriceShare/GetSnapshots", shopId, pageIndex, pageSize, categoryGuid, keyword, tags, minPrice, maxPrice, rootCategoryGuid);
    }

    @Override
    public BaseEntry<ArrayList<SnapshotInfo>> getSnapshotList(String shopId, String pageIndex, String pageSize, String categoryGuid, String keyword, String tags, String minPrice, String maxPrice, String rootCategoryGuid) throws UnsupportedEncodingException {
        // This is the same nine-value query as getSnapshots, posted to GetSnapshotList instead.
        return querySnapshots("/PriceShare/GetSnapshotList", shopId, pageIndex, pageSize, categoryGuid, keyword, tags, minPrice, maxPrice, rootCategoryGuid);
    }

    /** Posts a page of the shop's snapshot query (category, keyword, tags, price range) to the action. */
    private BaseEntry<ArrayList<SnapshotInfo>> querySnapshots(String action, String shopId, String pageIndex, String pageSize, String categoryGuid, String keyword, String tags, String minPrice, String maxPrice, String rootCategoryGuid) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        // All nine values are added as given, with no checks or conversion here. categoryGuid and
        // rootCategoryGuid go out as cguid and rootCGuid.
        reqParams.addParam("shopId", shopId);
        reqParams.addParam("pageIndex", pageIndex);
        reqParams.addParam("pageSize", pageSize);
        reqParams.addParam("cguid", categoryGuid);
        reqParams.addParam("keyword", keyword);
        reqParams.addParam("tags", tags);
        reqParams.addParam("minPrice", minPrice);
        reqParams.addParam("maxPrice", maxPrice);
        reqParams.addParam("rootCGuid", rootCategoryGuid);

        String string = requestPost(action, reqParams);
        // The log line is prefixed with the action path, which keeps the two snapshot calls apart
        // in the log.
        Log.i(TAG, action + " json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<SnapshotInfo>>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    @Override
    public BaseEntry<ArrayList<SearchProductInfo>> searchSnapshotProducts(String shopId, String keyword) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        // This is a keyword search within one shop; the reply is a list of SearchProductInfo
        // rather than snapshots.
        reqParams.addParam("shopId", shopId);
        reqParams.addParam("keyword", keyword);

        String string = requestPost("/PriceShare/Search", reqParams);
        Log.i(TAG, "searchSnapshotProducts json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<SearchProductInfo>>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }
}
