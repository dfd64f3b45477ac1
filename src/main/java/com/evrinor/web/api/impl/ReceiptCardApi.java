/*
 * Sends requests to the server's ReceiptCard endpoints for cashier cards, table cards and staff QR
 * commission settings. Each method packs its arguments into a RequestParams as strings, posts them
 * to one path, logs the raw reply and lets Gson parse it into a BaseEntry of the expected type.
 * The three cashier-card fetchers form a chain: fetchUserCheckCards and fetchUserCheckCardsByState
 * fill in defaults and delegate to fetchUserCheckCardsByStateAndKeyword, which alone builds the
 * request. No fields are shared, so calls need no order.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UserCheckCard;
import com.evrinor.web.model.ResponseModel.receiptcard.QrcodeLimitStatusInfo;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ReceiptCardApi extends HttpApiClient implements com.evrinor.web.api.ReceiptCardApi{
	/**
	 * 修改收银台(cardId 为空时不传)
	 * @param cardId
	 * @param title
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ReceiptCardInfo> modifyReceiptCard(
			String cardId, String title, String shopId,String commissionType)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		
		// cardId must be non-null, since equals is called on it. An empty string leaves cardId
		// out, so the request carries only title, shopId and commissionType.
		if(!cardId.equals(""))
		{
			params.addParam("cardId", cardId);
		}
		params.addParam("title", title);
		params.addParam("shopId", shopId);
		params.addParam("commissionType",commissionType);
		String json = requestPost("/ReceiptCard/Modify", params);
		
		Log.i(TAG, "modify json:"+json);
		// Unlike the delete and status calls below, the reply here is typed and carries a
		// ReceiptCardInfo.
		Type t = new TypeToken<BaseEntry<ReceiptCardInfo>>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 删除一个收银台
	 * @param cardId
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry bindCheckCard(String cardId,String shopId)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("cardId", cardId);
		params.addParam("shopId", shopId);
		
		// Both cardId and shopId go to the Delete endpoint. The reply is parsed with the raw
		// BaseEntry type, so no typed payload comes back.
		String json = requestPost("/ReceiptCard/Delete", params);
		
		Log.i(TAG, "delete json:"+json);
		Type t = new TypeToken<BaseEntry>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 设置收银台状态
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry createReceiptCard(String cardId, String status,String shopId)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("cardId", cardId);
		params.addParam("status", status);
		params.addParam("shopId", shopId);
		// The status is sent exactly as the caller's string, with no conversion.
		String json = requestPost("/ReceiptCard/SetStatus", params);
		
		Log.i(TAG, "setStatus json:"+json);
		Type t = new TypeToken<BaseEntry>(){}.getType();
		return new Gson().fromJson(json, t);
	}

	/**
	 * 获取当前商家绑定的收银台
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ArrayList<ReceiptCardInfo>> fetchReceiptCards(String shopId)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("shopId", shopId);

		String json = requestPost("/ReceiptCard/GetList", params);
		
		Log.i(TAG, "getList json:"+json);
		Type t = new TypeToken<BaseEntry<ArrayList<ReceiptCardInfo>>>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 将台卡绑定到一个收银台上
	 * @param shopId
	 * @param receiptCardId
	 * @param cardId
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry bindTableCard(String shopId, String receiptCardId,
			String cardId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("cardId",cardId);
		params.addParam("receiptCardId",receiptCardId);
		params.addParam("shopId",shopId);
		String json = requestPost("/ReceiptCard/BindTableCard", params);
		
		Log.i(TAG, "bindTableCard json:"+json);
		Type t = new TypeToken<BaseEntry>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 删除一个台卡
	 * @param cardId
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry removeReceiptCard(String cardId)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// Only cardId is sent here, to DelTableCard, whereas bindCheckCard posts cardId and shopId
		// to Delete.
		params.addParam("cardId",cardId);
		String json = requestPost("/ReceiptCard/DelTableCard", params);
		
		Log.i(TAG, "delTableCard json:"+json);
		Type t = new TypeToken<BaseEntry>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 获取员工可用收银台(不刷新)
	 */
	@Override
	public BaseEntry<ArrayList<UserCheckCard>> fetchUserCheckCards()
			throws UnsupportedEncodingException {
		// The defaults are an empty state, refresh false and an empty keyword. The request
		// therefore sends friendId as an empty string, refresh as "false", and no
		// commissionScheme.
		return 	fetchUserCheckCardsByStateAndKeyword("",false,"");
	}
	/**
	 * 获取员工可用收银台
	 */
	@Override
	public BaseEntry<ArrayList<UserCheckCard>> fetchUserCheckCardsByState(String state,Boolean refresh)
			throws UnsupportedEncodingException {
		// An empty keyword here means the commissionScheme key is left out.
		return 	fetchUserCheckCardsByStateAndKeyword(state,refresh,"");
	}

	/**
	 * 获取员工可用收银台(可指定佣金方案)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<ArrayList<UserCheckCard>> fetchUserCheckCardsByStateAndKeyword(String state, Boolean refresh,String keyword) 
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The state argument is sent under the friendId key.
		params.addParam("friendId", state);
		// Both a null and an empty keyword skip commissionScheme; any other text, such as "2", is
		// sent unchanged.
		if (keyword != null&&!keyword.equals("")) {
			params.addParam("commissionScheme",keyword);
		}
		// refresh must be non-null, since toString is called on it; Boolean.TRUE is sent as
		// "true".
		params.addParam("refresh",refresh.toString());
		String json = requestPost("/ReceiptCard/GetCashierCards", params);
		
		Log.i(TAG, "getCashierCards json:"+json);
		Type t = new TypeToken<BaseEntry<ArrayList<UserCheckCard>>>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 设置默认收银台
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry deleteReceiptCard(int cashierCardId)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
  		// The int is sent under the commissionType key as text, so 15 becomes "15", and the call
  		// goes to SetDefaultCashierCard.
  		params.addParam("commissionType",""+cashierCardId);
  
 
		String json = requestPost("/ReceiptCard/SetDefaultCashierCard", params);
		
		Log.i(TAG, "setDefaultCashierCard json:"+json);
		Type t = new TypeToken<BaseEntry>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 获取当前员工二维码剩余名额
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<QrcodeLimitStatusInfo> fetchQrcodeLimitStatus()
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		String json = requestPost("/ReceiptCard/GetStaffQrcodeLimitStatus", params);
		
		Log.i(TAG, "getStaffQrcodeLimitStatus json:"+json);
		Type t = new TypeToken<BaseEntry<QrcodeLimitStatusInfo>>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 获取员工二维码的佣金方案
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<Integer> fetchReceiptCardCount(String guid)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The reply payload is read as a single Integer. Gson yields null for the whole entry when
		// the reply text is null or empty.
		params.addParam("guid",guid);
		String json = requestPost("/ReceiptCard/GetStaffQrcodeCommissionScheme", params);
		
		Log.i(TAG, "getStaffQrcodeCommissionScheme json:"+json);
		Type t = new TypeToken<BaseEntry<Integer>>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 设置员工二维码的佣金方案
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry updateReceiptCardStatus(String qrcodeId,
			int commissionScheme) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// qrcodeId is sent under the guid key, the same key fetchReceiptCardCount uses to read the
		// scheme back. The int scheme is sent as text.
		params.addParam("guid",qrcodeId);
  		params.addParam("commissionScheme",""+commissionScheme);
  
 
		String json = requestPost("/ReceiptCard/SetStaffQrcodeCommissionScheme", params);
		
		Log.i(TAG, "setStaffQrcodeCommissionScheme json:"+json);
		Type t = new TypeToken<BaseEntry>(){}.getType();
		return new Gson().fromJson(json, t);
	}
	/**
	 * 设置收银台佣金类型
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry updateReceiptCard(String cardId, int commissionType,
			String userId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("cardId",cardId);
		params.addParam("commissionType", ""+commissionType);
  		// userId is sent under the shopId key. Concatenating with "" turns a null userId into the
  		// text "null" instead of throwing.
  		params.addParam("shopId",""+userId);

		String json = requestPost("/ReceiptCard/SetCommissionType", params);
		
		Log.i(TAG, "setCommissionType json:"+json);
		Type t = new TypeToken<BaseEntry>(){}.getType();
		return new Gson().fromJson(json, t);
	}
}
