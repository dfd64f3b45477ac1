/*
 * Reads and updates push messages and push settings on the server. Every method builds a
 * RequestParams from its arguments, posts it to one path, logs the reply and parses it with Gson
 * into a BaseEntry, most of them holding an ArrayList of the matching model type. Numbers are
 * turned into strings by concatenation before they are added. The class keeps no state, so calls
 * can come in any order.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.RequestParameter.push.PushSettingParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.msg.GroupMsgInfo;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;
import com.evrinor.web.model.ResponseModel.push.PushSettingInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushApi extends HttpApiClient implements com.evrinor.web.api.PushApi {

	/**
	 * 获取商家消息分组
	 * 
	 * @throws UnsupportedEncodingException
	 */
	@Override
	public BaseEntry<ArrayList<GroupMsgInfo>> fetchGroupMsgs() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();

		String json = requestPost("/Push/GetMsgGroups", params);

		Log.i(TAG, "getMsgGroups json:" + json);
		Type type = new TypeToken<BaseEntry<ArrayList<GroupMsgInfo>>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 按分类获取消息列表
	 * 
	 * @throws UnsupportedEncodingException
	 */
	@Override
	public BaseEntry<ArrayList<MsgListInfo>> fetchMsgList(int categoryId, int msgCnt, int lastId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("categoryId", "" + categoryId);
		params.addParam("msgCnt", "" + msgCnt);
		// A lastId of 0 leaves the lastId key out of the request entirely. Any other value,
		// negatives included, is sent; for example, 42 is sent as "42".
		if (lastId != 0) {
			params.addParam("lastId", "" + lastId);
		}
		String json = requestPost("/Push/GetMessagesByCategory", params);

		Log.i(TAG, "getMessagesByCategory json:" + json);
		Type type = new TypeToken<BaseEntry<ArrayList<MsgListInfo>>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 获取商家消息列表
	 */
	@Override
	public BaseEntry<ArrayList<MessageInfo>> fetchPushMessages(int pageIndex,
			int pageSize, int shopId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// All three paging values are sent even when zero; for example, pageIndex 1, pageSize 20
		// and shopId 8 become "1", "20" and "8".
		params.addParam("pageIndex", pageIndex + "");
		params.addParam("pageSize", pageSize + "");
		params.addParam("shopId", shopId + "");
		String json = requestPost("/Push/GetMessages", params);
		Log.i(TAG, "getMessages json:" + json);
		Type type = new TypeToken<BaseEntry<ArrayList<MessageInfo>>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 设置或取消推送
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry savePushSetting(PushSettingParams params)
			throws UnsupportedEncodingException {
		// The local is named param so it does not clash with the PushSettingParams argument called
		// params. params must be non-null, since its getters are called directly.
		RequestParams param = new RequestParams();
		param.addParam("type", params.getType() + "");
		param.addParam("id", params.getId());
		param.addParam("status", params.getStatus() + "");
		// Although it sits in this push class, the call goes to a Shop path, as does
		// fetchPushSettings.
		String json = requestPost("/Shop/UpdatePushStatus", param);
		Log.i(TAG, "updatePushStatus json:" + json);
		Type type = new TypeToken<BaseEntry>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * 获取推送设置
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ArrayList<PushSettingInfo>> fetchPushSettings()
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		String json = requestPost("/Shop/GetPushSettings", params);
		Log.i(TAG, "getPushSettings json:" + json);
		Type type = new TypeToken<BaseEntry<ArrayList<PushSettingInfo>>>() {
		}.getType();
		return new Gson().fromJson(json, type);
	}

}
