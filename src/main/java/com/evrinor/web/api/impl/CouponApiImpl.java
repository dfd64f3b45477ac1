/*
 * Each method posts its parameters to a /Coupon/ action, logs the reply and lets Gson parse it
 * into a BaseEntry typed by a TypeToken. The calls are independent and keep no state.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Coupons of the signed-in account: the list by state, the coupons usable for an amount, and the
 * count of newly received coupons.
 */
public class CouponApiImpl extends HttpApiClient implements CouponApi {

    @Override
    public BaseEntry<ArrayList<CouponInfo>> getCouponList(String state, String pageIndex, String pageSize) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        // state, pageIndex and pageSize are already strings and go out unchanged, so the caller
        // formats them; the server sets which state values it accepts.
        map.addParam("state", state);
        map.addParam("pageIndex", pageIndex);
        map.addParam("pageSize", pageSize);
        String json = requestPost("/Coupon/GetList", map);
        Log.i(TAG, "getCouponList json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<CouponInfo>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<UseCouponInfo> getUsableCoupons(String amount) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        // The amount is passed as the caller's string, such as "12.50", with no parsing or
        // rounding here. data is a single UseCouponInfo.
        map.addParam("amount", amount);
        String json = requestPost("/Coupon/GetUsableCoupons", map);
        Log.i(TAG, "getUsableCoupons json:" + json);
        Type type = new TypeToken<BaseEntry<UseCouponInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<Integer> getCouponCount() throws UnsupportedEncodingException {
        // No parameters are needed, and the count arrives as an Integer in data.
        String json = requestPost("/Coupon/GetNewCount", new RequestParams());
        Log.i(TAG, "getCouponCount json:" + json);
        Type type = new TypeToken<BaseEntry<Integer>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
