/*
 * Reads merchant balances and settings from the /Merchant endpoints. Each method posts a
 * RequestParams through the inherited requestPost, logs the reply and decodes it with Gson into a
 * BaseEntry of the matching type; only getMchBalance sends a parameter, while the other three post
 * an empty parameter set.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.BalanceApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.merchant.MchInfo;
import com.evrinor.web.model.ResponseModel.merchant.MchSettingInfo;
import com.evrinor.web.model.ResponseModel.withdraw.d0.BalanceInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MerchantApiImpl extends HttpApiClient implements BalanceApi {

    @Override
    public BaseEntry<Double> getBalance() throws UnsupportedEncodingException {
        // An empty RequestParams still goes through requestPost, so the call is a POST with no
        // parameters.
        RequestParams requestParams = new RequestParams();
        String json = requestPost("/Merchant/GetBalance",requestParams);
        Log.i(TAG, "getBalance json:" + json);

        // The payload is a bare number; Gson maps a JSON number such as 12.5 straight to the
        // Double, and a JSON null leaves it null.
        Type listType = new TypeToken<BaseEntry<Double>>() {
        }.getType();
        BaseEntry<Double> baseEntry = new Gson().fromJson(json, listType);

        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<MchInfo>> getMchs() throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        String json = requestPost("/Merchant/GetMchs",requestParams);
        Log.i(TAG, "getD0Balance json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<MchInfo>>>() {
        }.getType();
        // Gson builds each MchInfo from the reply's array; an empty JSON array gives an empty
        // ArrayList.
        BaseEntry<ArrayList<MchInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<MchSettingInfo> getMchSetting() throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        String json = requestPost("/Merchant/GetMchSetting",requestParams);
        Log.i(TAG, "getCustomSetting json:" + json);
        Type listType = new TypeToken<BaseEntry<MchSettingInfo>>() {
        }.getType();
        BaseEntry<MchSettingInfo> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<BalanceInfo> getMchBalance(String mchId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // mchId picks the merchant whose balance is read; the result type comes from the withdraw
        // model package, not the merchant one.
        requestParams.addParam("mchId", mchId);
        String json = requestPost("/Merchant/GetMchBalance",requestParams);
        Log.i(TAG, "getMchBalance json:" + json);
        Type listType = new TypeToken<BaseEntry<BalanceInfo>>() {
        }.getType();
        BaseEntry<BalanceInfo> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }
}
