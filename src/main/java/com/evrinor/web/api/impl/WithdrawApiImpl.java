/*
 * Wraps the withdraw endpoints for creating a withdrawal and paging through the withdrawal list.
 * Each call fills a RequestParams, posts through the inherited requestPost, logs the raw reply and
 * binds it with a fresh Gson to BaseEntry.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.WithdrawOrderApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.withdraw.d0.WithDrawOrderInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class WithdrawApiImpl extends HttpApiClient implements WithdrawOrderApi {

    @Override
    public BaseEntry createWithdraw(long amount, String accountId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // The long amount is sent as decimal text, so 1500 becomes "1500", and its unit is not
        // defined here. accountId is sent under the key mchId.
        params.addParam("amount", "" + amount);
        params.addParam("mchId", accountId);
        String method = "/Withdraw/Create";
        String rtn = requestPost(method, params);
        Log.i(TAG, "withdraw json:" + rtn );
        Type success = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    @Override
    public BaseEntry<ArrayList<WithDrawOrderInfo>> getWithdrawList(int pageSize, int pageIndex) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Both ints become decimal strings. The parameters arrive as pageSize first, then
        // pageIndex.
        params.addParam("pageSize", "" + pageSize);
        params.addParam("pageIndex", ""+ pageIndex);
        String method = "/withdraw/GetList";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getList json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<WithDrawOrderInfo>>>() {}.getType();
        BaseEntry<ArrayList<WithDrawOrderInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }
}
