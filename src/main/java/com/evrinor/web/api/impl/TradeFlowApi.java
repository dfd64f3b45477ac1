/*
 * Fetches trade-flow statistics and flow lists, and updates flow marks and the shop's flow-viewing
 * limit, through server endpoints. Each method maps its arguments onto form keys, posts them to
 * one path, logs the reply and has Gson parse it into a BaseEntry. Several methods map arguments
 * onto keys with other names, such as day onto channel and interval onto year. Optional values are
 * added only when non-null, and the class keeps no state between calls.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.ChannelStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class TradeFlowApi extends HttpApiClient implements com.evrinor.web.api.TradeFlowApi2 {

	/**
	 * 获取年份下各月的统计数字
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<StatInfo> fetchStatInfoByRange(String year,String staffId)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("year", year);
		// A null staffId leaves the key out of the year request, but an empty string is still
		// sent.
		if (staffId != null) {
			params.addParam("staffId", staffId);
		}

		String json = requestPost("/TradeFlow/GetYearStat", params);
		Log.i(TAG, "getYearStat json:" + json);
		Type type = new TypeToken<BaseEntry<StatInfo>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 获取月份下各天的统计数字
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<StatInfo> fetchStatInfoByShop(String year, String month,String staffId)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("year", year);
		params.addParam("month", month);
		// The same rule as the year call applies: staffId goes out only when non-null.
		if (staffId != null) {
			params.addParam("staffId", staffId);
		}

		String json = requestPost("/TradeFlow/GetMonthStat", params);
		Log.i(TAG, "getMonthStat json:" + json);
		Type type = new TypeToken<BaseEntry<StatInfo>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}
	/**
	 * 获取员工指定年份的统计信息
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<StatInfo> fetchStatInfo(String interval) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The interval argument is sent under the year key.
		params.addParam("year", interval);
		String json = requestPost("/TradeFlow/GetStaffYearStat", params);
		
		Log.i(TAG, "getStaffYearStat json:"+json);
		Type type = new TypeToken<BaseEntry<StatInfo>>() { }.getType();
		return new Gson().fromJson(json, type);
	}
	
	/**
	 * 获取指定日期下的收款流水
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ArrayList<FlowInfo>> fetchFlowList(String month,String day, String mode, String staffId, String pageIndex,String pageSize)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// month is sent as date, day as channel and mode as scene. Each of day, mode and staffId
		// is skipped when null, while date, pageIndex and pageSize are added without a null check.
		params.addParam("date", month);
    	if(day!=null)
    	{
    		params.addParam("channel", day);
    	}
    	if(mode!=null)
    	{
    		params.addParam("scene", mode);
    	}
    	if(staffId!=null)
    	{
    		params.addParam("staffId", staffId);
    	}
    	params.addParam("pageIndex", pageIndex);
    	params.addParam("pageSize", pageSize);
    	String json = requestPost("/TradeFlow/GetFlows", params);
    	
		Log.i(TAG, "getFlows json:"+json);
		// The list token keeps FlowInfo as the element type, so Gson builds typed entries rather
		// than maps.
		Type type = new TypeToken<BaseEntry<ArrayList<FlowInfo>>>() { }.getType();
		return new Gson().fromJson(json, type);
	}
	
	/**
	 * 获取收款渠道统计
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ArrayList<ChannelStatInfo>> fetchChannelStats(
			String interval, String dayAmount) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// interval goes under date and dayAmount under channel, the same keys fetchFlowList uses
		// for its date and channel filters.
		params.addParam("date", interval);
		params.addParam("channel", dayAmount);
		String json = requestPost("/TradeFlow/GetChannelStat", params);
		
		Log.i(TAG, "getChannelStat json:"+json);
		Type type = new TypeToken<BaseEntry<ArrayList<ChannelStatInfo>>>() { }.getType();
		return new Gson().fromJson(json, type);
	}
	
	/**
	 * 修改流水状态
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry exportFlow(String flowNo, String status)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("flowNo", flowNo);
		// The status argument is sent under the state key.
		params.addParam("state", status);

		String json = requestPost("/TradeFlow/MarkTradeFlow", params);

		Log.i(TAG, "markTradeFlow json:" + json);
		Type type = new TypeToken<BaseEntry>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}
	/**
	 * 获取日统计数字
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<DayStatInfo> fetchDayStats(String date,String statType)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("date", date);
		// statType is sent under the type key, and the reply is parsed into a single DayStatInfo.
		params.addParam("type", statType);
		String json = requestPost("/TradeFlow/GetDayStat", params);
		
		Log.i(TAG, "markTradeFlow json:"+json);
		Type type = new TypeToken<BaseEntry<DayStatInfo>>() { }.getType();
		return new Gson().fromJson(json, type);
	}
	/**
	 * 获取老板设定的流水查看时间限制
	 *
     */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<Integer> fetchTradeCount()
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// No arguments are sent; the reply payload is read as one Integer from a Shop path rather
		// than a TradeFlow one.
		String json = requestPost("/Shop/GetTradeFlowAuth", params);
		
		Log.i(TAG, "getTradeFlowAuth json:"+json);
		Type type = new TypeToken<BaseEntry<Integer>>() { }.getType();
		return new Gson().fromJson(json, type);
	}
	/**
	 * 设置流水查看时间限制
	 *
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry fetchFlowDetail(String data)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The data argument is sent under state to SetTradeFlowAuth, the setter paired with the
		// GetTradeFlowAuth path used by fetchTradeCount. The reply is a raw BaseEntry.
		params.addParam("state", data);
		String json = requestPost("/Shop/SetTradeFlowAuth", params);
		
		Log.i(TAG, "setTradeFlowAuth json:"+json);
		Type type = new TypeToken<BaseEntry>() { }.getType();
		return new Gson().fromJson(json, type);
	}
}
