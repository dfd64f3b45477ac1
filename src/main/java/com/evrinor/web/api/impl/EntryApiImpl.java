/*
 * One call posts an app's package name to /Entry/GetEntry and returns the parsed reply as an
 * untyped BaseEntry.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.EntryApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class EntryApiImpl extends HttpApiClient implements EntryApi {

    //键盘在哪个应用里打开
    @Override
    public BaseEntry getEntry(String packageName) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("packageName", packageName);
        String json = requestPost("/Entry/GetEntry", requestParams);
        Log.i(TAG, "getEntry json:" + json);
        // A TypeToken of the raw BaseEntry gives the same result as BaseEntry.class: Gson leaves
        // data as whatever plain JSON value it reads.
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
