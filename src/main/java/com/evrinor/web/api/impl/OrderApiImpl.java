/*
 * Fetches the sales amount limit from /Order/GetSaleAmountLimit with an empty parameter set, logs
 * the raw reply and returns it decoded by Gson as a BaseEntry of SaleAmountLimit, or null when the
 * reply is empty.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.OrderApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.SaleAmountLimit;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class OrderApiImpl extends HttpApiClient implements OrderApi
{

    @Override
    public BaseEntry<SaleAmountLimit> getSaleAmountLimit() throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        String json = requestPost("/Order/GetSaleAmountLimit",requestParams);
        Log.i(TAG, "getSaleAmountLimit json:" + json);
        Type listType = new TypeToken<BaseEntry<SaleAmountLimit>>() {
        }.getType();
        BaseEntry<SaleAmountLimit> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }
}
