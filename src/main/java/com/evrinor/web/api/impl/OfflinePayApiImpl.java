/*
 * Handles vouchers for offline orders: reading the vouchers of an order, deleting one voucher
 * image and saving voucher URLs. Each call posts through the inherited requestPost and decodes the
 * reply with Gson. getUserVouchers and getOrderVouchers take the same order id but hit different
 * endpoints with orderType "1" and "2", and saveVoucher writes with orderType "2".
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.OfflinePayApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class OfflinePayApiImpl extends HttpApiClient implements OfflinePayApi
{
    @Override
    public BaseEntry<ArrayList<OrderVoucherInfo>> getUserVouchers(String orderId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("orderId",orderId);
        requestParams.addParam("orderType","1");
        String json = requestPost("/OfflinePay/GetUserVouchers",requestParams);
        Log.i(TAG, "getUserVouchers json:" + json);
        // The TypeToken keeps ArrayList<OrderVoucherInfo> at runtime so Gson builds typed items
        // rather than generic maps.
        Type listType = new TypeToken<BaseEntry<ArrayList<OrderVoucherInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<OrderVoucherInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<OrderVoucherInfo>> getOrderVouchers(String orderId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("orderId",orderId);
        requestParams.addParam("orderType","2");
        String json = requestPost("/OfflinePay/GetOrderVouchers",requestParams);
        Log.i(TAG, "getOrderVouchers json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<OrderVoucherInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<OrderVoucherInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry delVoucherImage(String imgId, String voucherId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // Both ids are sent as given, with no null or empty check, unlike the optional keys in
        // saveVoucher.
        requestParams.addParam("imgId",imgId);
        requestParams.addParam("voucherId",voucherId);
        String json = requestPost("/OfflinePay/DelVoucherImage",requestParams);
        Log.i(TAG, "delVoucherImage json:" + json);
        Type listType = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry saveVoucher(String orderId, String referenceUrls, String urls) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("orderId",orderId);
        requestParams.addParam("orderType","2");
        // The null test runs first so equals is never called on null; an empty string is treated
        // like null and the key is left out entirely.
        if(referenceUrls != null && !referenceUrls.equals("")){
            requestParams.addParam("referenceUrls",referenceUrls);
        }
        // urls is handled the same way, so a call with both values empty sends only orderId and
        // orderType.
        if(urls != null && !urls.equals("")){
            requestParams.addParam("urls",urls);
        }
        String json = requestPost("/OfflinePay/SaveVoucher",requestParams);
        Log.i(TAG, "saveVoucher json:" + json);
        Type listType = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }
}
