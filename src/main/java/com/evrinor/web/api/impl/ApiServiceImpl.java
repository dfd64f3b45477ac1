/*
 * Posts each request through requestPost as a form built from RequestParams to a fixed path, logs
 * the raw JSON, and parses it with a fresh Gson into a BaseEntry of the declared payload type.
 * Order creation, recharge results, channel info, merchant channels, pay channels, pay quota and
 * opening a channel all follow this pattern, differing only in path, parameters and type token.
 * Malformed JSON makes Gson throw, and an empty response makes fromJson return null instead of an
 * entry.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.MerchantChannels;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.PayQuota;
import com.evrinor.web.model.ResponseModel.RechargeOrderInfo;
import com.evrinor.web.model.ResponseModel.TChannelInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * ApiService: the complaint calls come from ComplaintApiImpl, the general ones from HttpApiClient;
 * the order, channel and quota calls below post a form and parse BaseEntry the same way.
 */
public class ApiServiceImpl extends ComplaintApiImpl {

    /**
     * ArriveType and PayChannelId are added only when they are neither null nor empty, and
     * ProductPictures only when non-null. Every other field is added as read from parameter. For
     * example, a parameter with no picture list but with a channel id sends a PayChannelId key and
     * no ProductPictures key.
     */
    @Override
    public BaseEntry<OrderInfo> createOrder(CreateOrderParameter parameter) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // The null test must come first, since calling equals on a null ArriveType would throw
        // NullPointerException.
        if (parameter.getArriveType() != null && !parameter.getArriveType().equals(""))
            params.addParam("ArriveType", parameter.getArriveType());
        params.addParam("OrderType", parameter.getOrderType());
        params.addParam("PayeeShopId", parameter.getPayeeShopId());
        params.addParam("PayShopId", parameter.getPayShopId());
        params.addParam("Product", parameter.getProduct());
        if (parameter.getProductPictures() != null)
            params.addParam("ProductPictures", new Gson().toJson(parameter.getProductPictures()));
        params.addParam("Amount", parameter.getAmount());
        params.addParam("commissionScheme", parameter.getCommissionScheme());
        if (parameter.getPayChannelId() != null && !parameter.getPayChannelId().equals(""))
            params.addParam("PayChannelId", parameter.getPayChannelId());
        String json = requestPost("/Order/Create", params);
        Log.i(TAG, "createOrder json:" + json);

        // The anonymous TypeToken subclass keeps the generic argument OrderInfo at runtime, so
        // Gson builds the data field as an OrderInfo instead of a map. The cast only restates that
        // type.
        Type type = new TypeToken<BaseEntry<OrderInfo>>() {
        }.getType();
        return (BaseEntry<OrderInfo>) new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<RechargeOrderInfo> getRechargeOrderResult(String orderId, String payNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("payNo", payNo);
        String json = requestPost("/Order/GetRechargeOrderResult", params);
        Log.i(TAG, "getRechargeOrderResult json:" + json);

        Type type = new TypeToken<BaseEntry<RechargeOrderInfo>>() {
        }.getType();
        return (BaseEntry<RechargeOrderInfo>) new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<TChannelInfo> getChannelInfo() throws UnsupportedEncodingException {
        // The form is sent empty, so only the path selects what comes back.
        RequestParams params = new RequestParams();
        String json = requestPost("/PayChannel/GetChannelInfo", params);
        Log.i(TAG, "getChannelInfo json:" + json);

        Type type = new TypeToken<BaseEntry<TChannelInfo>>() {
        }.getType();
        return (BaseEntry<TChannelInfo>) new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<MerchantChannels>> getMerchantChannels() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/Merchant/GetMerchantChannels", params);
        Log.i(TAG, "getMerchantChannels json:" + json);

        // The nested type argument makes Gson build a list of MerchantChannels objects rather than
        // a list of maps.
        Type type = new TypeToken<BaseEntry<ArrayList<MerchantChannels>>>() {
        }.getType();
        return (BaseEntry<ArrayList<MerchantChannels>>) new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<ArrayList<PayChannelInfo>> getPayChannels(String cardId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("cardId", cardId);
        String json = requestPost("/PayChannel/GetPayChannels", params);
        Log.i(TAG, "getPayChannels json:" + json);

        Type type = new TypeToken<BaseEntry<ArrayList<PayChannelInfo>>>() {
        }.getType();
        return (BaseEntry<ArrayList<PayChannelInfo>>) new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<PayQuota> getPayQuota(String payChannelId, String bankCode, String cardType, String cardNo, String cardId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("payChannelId", payChannelId);
        params.addParam("bankCode", bankCode);
        params.addParam("cardType", cardType);
        params.addParam("cardNo", cardNo);
        params.addParam("cardId", cardId);
        String json = requestPost("/PayChannel/GetPayQuota", params);
        Log.i(TAG, "getPayQuota json:" + json);

        Type type = new TypeToken<BaseEntry<PayQuota>>() {
        }.getType();
        return (BaseEntry<PayQuota>) new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry enablePayChannel(String payChannelId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("payChannelId", payChannelId);
        String json = requestPost("/PayChannel/OpenChannel", params);
        Log.i(TAG, "enablePayChannel json:" + json);

        // With the raw BaseEntry token, any data field is parsed into Gson's generic forms such as
        // maps or doubles.
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        return (BaseEntry) new Gson().fromJson(json, type);
    }
}
