/*
 * Calls the server's price-type endpoints to read tags and price lists and to add, rename, reorder
 * and delete entries. Each method fills a RequestParams with string values, posts it to a fixed
 * path, logs the raw reply and parses it with a fresh Gson into a BaseEntry. Methods that only
 * report an outcome use the raw BaseEntry type with no payload type. No state is kept between
 * calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeTagInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PriceTypeApi extends HttpApiClient implements com.evrinor.web.api.PriceTypeApi {

	/**
	 * 获取系统默认标签
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ArrayList<PriceTypeTagInfo>> fetchPriceTypeTags()
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		String json = requestPost("/PriceType/GetPriceTags", params);
		Log.i(TAG, "getPriceTags json:" + json);
		// The nested generic type needs the TypeToken so that Gson builds PriceTypeTagInfo objects
		// inside the list instead of generic maps.
		Type type = new TypeToken<BaseEntry<ArrayList<PriceTypeTagInfo>>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 获取商家报价单列表
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ArrayList<PriceTypeInfo>> fetchPriceTypeList()
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		String json = requestPost("/PriceType/GetPriceTypeList", params);
		Log.i(TAG, "getPriceTags json:" + json);
		Type type = new TypeToken<BaseEntry<ArrayList<PriceTypeInfo>>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 商家标签排序
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry sortPriceTypes(HashMap<Integer, Integer> sorts)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The whole map is sent as one JSON string. Gson writes map keys as strings, so {7=2, 9=1}
		// becomes {"7":2,"9":1}, and a HashMap gives no fixed key order in that text.
		params.addParam("sorts", new Gson().toJson(sorts));
		String json = requestPost("/PriceType/SortPriceType", params);
		Log.i(TAG, "sortPriceType json:" + json);
		Type type = new TypeToken<BaseEntry>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 添加报价单
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry addPriceType(String name)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("name", name);
		String json = requestPost("/PriceType/Add", params);
		Log.i(TAG, "addPriceType json:" + json);
		Type type = new TypeToken<BaseEntry>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 修改报价单
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry savePriceType(String id, String name, String editTime)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("id", id);
		params.addParam("name", name);
		// All three values are sent exactly as given, so id, name and editTime must already be in
		// the form the server reads.
		params.addParam("editTime", editTime);
		String json = requestPost("/PriceType/Update", params);
		Log.i(TAG, "updatePriceType json:" + json);
		Type type = new TypeToken<BaseEntry>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 删除报价单
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry removePriceTypeTag(String name)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The name argument is sent under the id key, so the value passed must be what the server
		// accepts as an id.
		params.addParam("id", name);
		String json = requestPost("/PriceType/Delete", params);

		Log.i(TAG, "delete json:" + json);
		Type type = new TypeToken<BaseEntry>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}
}
