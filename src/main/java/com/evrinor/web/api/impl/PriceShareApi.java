/*
 * Reads and sets the shop's price permission through the /PriceShare endpoints, using the same
 * flow as the other clients: fill parameters, post them, log the raw reply, then parse it with
 * Gson.
 */
package com.evrinor.web.api.impl;

import com.evrinor.web.api.MessageStatusApi;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class PriceShareApi extends HttpApiClient implements MessageStatusApi {

    /**
     * status travels as decimal text under state, e.g. 0 becomes "0".
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry setPricePermission(int status, String groupGuid) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("state", status + "");

        // defaultGroupGuid is sent only when status is 0. For any other status, the groupGuid
        // argument is ignored.
        if (status == 0)
            reqParams.addParam("defaultGroupGuid", groupGuid);

        String string = requestPost("/PriceShare/SetPricePermission", reqParams);
        Log.i(TAG, "setPricePermission json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    @Override
    public BaseEntry<Integer> fetchPricePermission() throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        // The price permission state is parsed as an Integer payload.
        String string = requestPost("/PriceShare/GetPricePermission", reqParams);
        Log.i(TAG, "getPricePermission json:" + string);
        Type type = new TypeToken<BaseEntry<Integer>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<Integer> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }
}
