/*
 * Implements ApiInitializer on top of PermissionApiImpl. init sets up the HTTP client through the
 * inherited initHttpClient, and openKeyboardCloud posts a shop id and parses the reply.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.ApiInitializer;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class ApiInitializerImpl extends PermissionApiImpl implements ApiInitializer {

    @Override
    public void init() {
        initHttpClient();
    }

    @Override
    public BaseEntry openKeyboardCloud(String shopId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("shopId", shopId);
        String json = requestPost("/Shop/OpenKeyboardCloud", params);
        // The full raw response is written to the log before it is parsed.
        Log.i(TAG, "openKeyboardCloud json:" + json);
        // A raw BaseEntry token leaves the payload untyped, so any data field is parsed into
        // Gson's generic forms such as maps, lists or doubles.
        Type type = new TypeToken<BaseEntry>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
