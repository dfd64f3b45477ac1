/*
 * Sends price-snapshot requests to the server and turns each JSON reply into a BaseEntry. Every
 * method follows the same path: it builds a RequestParams, posts it to one endpoint path with
 * requestPost, logs the raw reply, and then lets Gson parse it against a TypeToken for the
 * expected payload type. The class holds no fields of its own, so calls are independent and need
 * no set order. fetchLatestVersion is simply fetchLatestVersionForChannel with real fixed to true.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricesnapshot.LatestVersion;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class PriceSnapshotApi extends HttpApiClient implements com.evrinor.web.api.PriceSnapshotApi{
	/**
	 * 获取最新价格快照版本
	 * @param shopId
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<LatestVersion> fetchLatestVersion(String shopId)
			throws UnsupportedEncodingException {
		return fetchLatestVersionForChannel(shopId,true);

	}

	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<LatestVersion> fetchLatestVersionForChannel(
			String shopId, Boolean real) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("shopId", shopId);
		// Concatenation turns the Boolean into text: true gives "true", and a null real gives the
		// string "null" rather than failing here.
		params.addParam("real", real+"");
		String json = requestPost("/PriceSnapshot/GetLatestVersion", params);
		
		Log.i(TAG, "getLatestVersion json:"+json);
		// The anonymous TypeToken subclass keeps the generic argument LatestVersion at runtime,
		// which a plain class literal would lose to erasure. Gson returns null when the reply text
		// is null or empty, so callers can receive a null entry.
		Type type = new TypeToken<BaseEntry<LatestVersion>>() { }.getType();
		return new Gson().fromJson(json, type);
	}
	
	/**
	 * 升级数据版本
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<String> fetchAppVersion()
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		String json = requestPost("/PriceSnapshot/Update", params);
		
		Log.i(TAG, "update json:"+json);
		Type type = new TypeToken<BaseEntry<String>>() { }.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 获取最新的时间模式
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<Integer> fetchVersionCode() 
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		String json = requestPost("/PriceSnapshot/GetLatestTimeMode", params);
		Log.i(TAG, "getLatestTimeMode json:"+json);
		Type type = new TypeToken<BaseEntry<Integer>>() { }.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 设置最新的时间模式
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry setLatestTimeMode(int mode) 
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("mode", mode + "");
		String json = requestPost("/PriceSnapshot/SetLatestTimeMode", params);
		
		Log.i(TAG, "setLatestTimeMode json:"+json);
		Type type = new TypeToken<BaseEntry>() { }.getType();
		return new Gson().fromJson(json, type);
	}
}
