package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.QuickReplySortApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class QuickReplySortApiImpl extends HttpApiClient implements QuickReplySortApi {

    @Override
    public BaseEntry<ArrayList<QuickReplyInfo>> getQuickReplyList(int scene, int type) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("scene", "" + scene);
        params.addParam("type", "" + type);
        String json = requestPost("/QuickReply/GetList", params);
        Log.i(TAG, "getQuickReplyList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<QuickReplyInfo>>>() {}.getType();
        return new Gson().fromJson(json, listType);
    }
}
