/*
 * Each method builds a RequestParams of string values and posts it through the inherited
 * requestPost to one /BusinessCategory/ or /BusinessShop/ action. It logs the raw reply under TAG
 * and has Gson turn the JSON into a BaseEntry whose data type a TypeToken fixes. The methods keep
 * no state between calls, so they may run in any order. getShopList is the only one that calls
 * another: it reuses the paged query of getShopListByCategory.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.ResponseModel.businessshop.PayQuotaInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The business directory: categories (two levels), the listed businesses, one business's detail,
 * favourites, whether paying a business is open, and the pay quota of a card.
 */
public class BusinessCategoryApiImpl extends HttpApiClient implements BusinessCategoryApi {

    @Override
    public BaseEntry<ArrayList<BusinessCategoryInfo>> getCategories(int parentId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        // The parent id goes out as a decimal string, so parentId 12 is sent as "12". The reply's
        // data is the list of categories the server returns for that parent.
        map.addParam("parentId", "" + parentId);
        String json = requestPost("/BusinessCategory/GetCategories", map);
        Log.i(TAG, "getCategories json:" + json);
        // The anonymous TypeToken subclass keeps the generic type
        // BaseEntry<ArrayList<BusinessCategoryInfo>> at run time. With a plain class, Gson would
        // fill data with maps instead of BusinessCategoryInfo objects.
        Type type = new TypeToken<BaseEntry<ArrayList<BusinessCategoryInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<BusinessCategoryInfo>> getBusinessCategories() throws UnsupportedEncodingException {
        // Unlike getCategories, no parent is named: an empty parameter set goes to the
        // GetAllCategories action.
        String json = requestPost("/BusinessCategory/GetAllCategories", new RequestParams());
        Log.i(TAG, "getBusinessCategories json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<BusinessCategoryInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<Integer> getShopStatus() throws UnsupportedEncodingException {
        String json = requestPost("/BusinessShop/GetShopStatus", new RequestParams());
        Log.i(TAG, "getShopStatus json:" + json);
        // The status arrives as a bare number in data and is parsed into an Integer; the server
        // defines its values.
        Type type = new TypeToken<BaseEntry<Integer>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<BusinessShopInfo>> getShops(int categoryId, int count) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("categoryId", "" + categoryId);
        // count is sent as given next to categoryId, so the caller picks the value the GetShops
        // action receives.
        map.addParam("count", "" + count);
        String json = requestPost("/BusinessShop/GetShops", map);
        Log.i(TAG, "getShops json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<BusinessShopInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<BusinessShopInfo>> getShopList(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        // This is the same GetList query with categoryId fixed to 0, so the server receives
        // categoryId "0" with the caller's page.
        return getShopListByCategory(pageIndex, pageSize, 0);
    }

    @Override
    public BaseEntry<ArrayList<BusinessShopInfo>> getShopListByCategory(int pageIndex, int pageSize, int categoryId) throws UnsupportedEncodingException {
        // pageIndex, pageSize and categoryId all go out as decimal strings. For example, page 2 of
        // size 20 in category 5 posts pageIndex "2", pageSize "20" and categoryId "5".
        RequestParams map = new RequestParams();
        map.addParam("pageIndex", "" + pageIndex);
        map.addParam("pageSize", "" + pageSize);
        map.addParam("categoryId", "" + categoryId);
        String json = requestPost("/BusinessShop/GetList", map);
        Log.i(TAG, "getShopListByCategory json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<BusinessShopInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<BusinessShopInfo> getShopDetail(int id) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("id", "" + id);
        String json = requestPost("/BusinessShop/GetDetail", map);
        Log.i(TAG, "getShopDetail json:" + json);
        // One shop is fetched by id, so data is a single BusinessShopInfo, not a list.
        Type type = new TypeToken<BaseEntry<BusinessShopInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<Boolean> checkCanBuy() throws UnsupportedEncodingException {
        // No parameters are posted, and the answer comes back as a Boolean in data.
        String json = requestPost("/BusinessShop/CheckCanBuy", new RequestParams());
        Log.i(TAG, "checkCanBuy json:" + json);
        Type type = new TypeToken<BaseEntry<Boolean>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry collectShop(int id, int categoryId, int collect) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("id", "" + id);
        // The parameter names differ from the Java ones: categoryId goes out as businessCategory
        // and collect as isCollect, both as decimal strings.
        map.addParam("businessCategory", "" + categoryId);
        map.addParam("isCollect", "" + collect);
        String json = requestPost("/BusinessShop/Collect", map);
        Log.i(TAG, "collectShop json:" + json);
        // The raw BaseEntry type leaves data untyped, so Gson fills it with whatever plain JSON
        // value the reply holds, such as a map, a string or a Double for a number.
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<PayQuotaInfo> getPayQuota(String cardId, String bankCode, String cardType, String bCode) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        // The four card values are strings already and go out unchanged, each under the key of its
        // own name.
        map.addParam("cardId", cardId);
        map.addParam("bankCode", bankCode);
        map.addParam("cardType", cardType);
        map.addParam("bCode", bCode);
        String json = requestPost("/BusinessShop/GetPayQuota", map);
        Log.i(TAG, "getPayQuota json:" + json);
        Type type = new TypeToken<BaseEntry<PayQuotaInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
