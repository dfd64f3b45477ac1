/*
 * One notice is fetched by posting sid to /PriceShopInfo/getNotice, logging the raw reply and
 * parsing it with Gson into a BaseEntry of NoticeInfo.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.NoticeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class NoticeApiImpl extends HttpApiClient implements NoticeApi {

    @Override
    public BaseEntry<NoticeInfo> getNotice(String sid) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        // sid is sent as the caller's string with no check, and the reply's data is a single
        // NoticeInfo, not a list.
        reqParams.addParam("sid", sid);

        String string = requestPost("/PriceShopInfo/getNotice", reqParams);
        Log.i(TAG, "getNotice json:" + string);
        Type type = new TypeToken<BaseEntry<NoticeInfo>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }
}
