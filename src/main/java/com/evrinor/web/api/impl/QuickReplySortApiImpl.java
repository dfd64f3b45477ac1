/*
 * Quick replies and their categories are listed, added, updated, removed, reset and reordered,
 * each through one post to a /QuickReply/ or /QuickReplyCategory/ action. Every method logs the
 * raw reply and parses it with Gson. Calls with a typed result use a TypeToken; the others use the
 * raw BaseEntry.class. The two sort calls serialize a map to JSON and send it as one parameter.
 * Nothing is cached, so a list fetched earlier is not updated by the other calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class QuickReplySortApiImpl extends HttpApiClient implements QuickReplySortApi {

    @Override
    public BaseEntry<ArrayList<QuickReplyInfo>> getQuickReplyList(int scene, int type) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // scene and type go out as decimal strings under lowercase keys, unlike the capitalised
        // keys of the add and update calls.
        params.addParam("scene", "" + scene);
        params.addParam("type", "" + type);
        String json = requestPost("/QuickReply/GetList", params);
        Log.i(TAG, "getQuickReplyList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<QuickReplyInfo>>>() {}.getType();
        return new Gson().fromJson(json, listType);
    }

    @Override
    public BaseEntry addQuickReply(String content, int scene, int type, String categoryGuid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Keys here start with a capital: Content, Scene, Type and CategoryGuid. scene and type
        // become decimal strings, so 3 is sent as "3".
        params.addParam("Content", content);
        params.addParam("Scene", "" + scene);
        params.addParam("Type", "" + type);
        params.addParam("CategoryGuid", categoryGuid);
        String json = requestPost("/QuickReply/Add", params);
        Log.i(TAG, "addQuickReply json:" + json);
        // Parsing with BaseEntry.class leaves data untyped, so Gson gives it as a plain map, list,
        // string or Double.
        return new Gson().fromJson(json, BaseEntry.class);
    }

    @Override
    public BaseEntry updateQuickReply(int id, String content, String categoryGuid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Only content and category are sent for change; the reply to update is named by its int
        // id, sent as Id.
        params.addParam("Id", "" + id);
        params.addParam("Content", content);
        params.addParam("CategoryGuid", categoryGuid);
        String json = requestPost("/QuickReply/Update", params);
        Log.i(TAG, "updateQuickReply json:" + json);
        return new Gson().fromJson(json, BaseEntry.class);
    }

    @Override
    public BaseEntry removeReply(int id) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Removal needs the id alone, sent as a decimal string under Id.
        params.addParam("Id", "" + id);
        String json = requestPost("/QuickReply/Remove", params);
        Log.i(TAG, "removeReply json:" + json);
        return new Gson().fromJson(json, BaseEntry.class);
    }

    @Override
    public BaseEntry saveReplyOrder(HashMap<Integer, Integer> sorts) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // The map becomes one JSON object with its Integer keys written as strings, so {3=1, 7=2}
        // is sent as {"3":1,"7":2} and an empty map sends {}. HashMap order is not fixed, so the
        // pairs may appear in any order.
        params.addParam("sorts", new Gson().toJson(sorts));
        String json = requestPost("/QuickReply/Sort", params);
        Log.i(TAG, "saveReplyOrder json:" + json);
        return new Gson().fromJson(json, BaseEntry.class);
    }

    @Override
    public BaseEntry<ArrayList<CategoryInfo>> getCategoryList() throws UnsupportedEncodingException {
        // An empty parameter set is posted. CategoryInfo here is the quickreply model, not the
        // priceproduct one imported elsewhere.
        RequestParams params = new RequestParams();
        String json = requestPost("/QuickReplyCategory/GetList", params);
        Log.i(TAG, "getCategoryList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<CategoryInfo>>>() {}.getType();
        return new Gson().fromJson(json, listType);
    }

    @Override
    public BaseEntry<CategoryInfo> addCategory(String name) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("Name", name);
        String json = requestPost("/QuickReplyCategory/Add", params);
        Log.i(TAG, "addCategory json:" + json);
        // The reply carries the created category as one CategoryInfo, typed through the TypeToken
        // so its fields are filled.
        Type type = new TypeToken<BaseEntry<CategoryInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<CategoryInfo> updateCategoryName(int id, String name) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("Id", "" + id);
        params.addParam("Name", name);
        // The category is renamed by int id, and like addCategory the data is the category as the
        // server returns it.
        String json = requestPost("/QuickReplyCategory/Update", params);
        Log.i(TAG, "updateCategoryName json:" + json);
        Type type = new TypeToken<BaseEntry<CategoryInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry deleteCategory(int id) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Only the id is sent; nothing here touches the replies filed under that category.
        params.addParam("Id", "" + id);
        String json = requestPost("/QuickReplyCategory/Remove", params);
        Log.i(TAG, "deleteCategory json:" + json);
        return new Gson().fromJson(json, BaseEntry.class);
    }

    @Override
    public BaseEntry resetCategories() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // No parameters are sent; the result is parsed untyped, like the other calls that return
        // only a status.
        String json = requestPost("/QuickReplyCategory/Reset", params);
        Log.i(TAG, "resetCategories json:" + json);
        return new Gson().fromJson(json, BaseEntry.class);
    }

    @Override
    public BaseEntry saveCategoryOrder(HashMap<Integer, Integer> sorts) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // This uses the same serialization as saveReplyOrder: Integer keys become JSON strings and
        // values stay numbers.
        params.addParam("sorts", new Gson().toJson(sorts));
        String json = requestPost("/QuickReplyCategory/Sort", params);
        Log.i(TAG, "saveCategoryOrder json:" + json);
        return new Gson().fromJson(json, BaseEntry.class);
    }
}
