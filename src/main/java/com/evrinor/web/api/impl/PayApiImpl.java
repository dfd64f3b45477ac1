package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.PayApi;
import com.evrinor.web.api.PayBillApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PayBillInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * The single call uses the same request-and-parse pattern as the order API, against the PayV2
 * endpoints.
 */
public class PayApiImpl extends HttpApiClient implements PayBillApi, PayApi {

	@Override
	public BaseEntry<PayBillInfo> fetchPayBill(String payNo) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// payNo is always sent, including when it is null or empty.
		params.addParam("payNo", payNo);
		
		String json = requestPost("/PayV2/GetBill", params);
		Log.i(TAG, "getBill json:" + json);
		
		// The TypeToken keeps the PayBillInfo type argument so that data is parsed into that
		// class.
		Type TempType = new TypeToken<BaseEntry<PayBillInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<String> sendVerifyCode(String cardId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("cardId", cardId);

		String json = requestPost("/PayBankCard/SendBindCode", params);
		Log.i(TAG, "sendBindCode json:" + json);

		Type TempType = new TypeToken<BaseEntry<String>>() {}.getType();
		return new Gson().fromJson(json, TempType);
	}

	@Override
	public BaseEntry<String> sendVerifyCodeWithCvv(String cardId, String expiryDate, String cvv2) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("cardId", cardId);
		params.addParam("expiryDate", expiryDate);
		params.addParam("cvv2", cvv2);

		String json = requestPost("/PayBankCard/SendBindCode", params);
		Log.i(TAG, "sendBindCode json:" + json);

		Type TempType = new TypeToken<BaseEntry<String>>() {}.getType();
		return new Gson().fromJson(json, TempType);
	}

	@Override
	public BaseEntry bindCard(String cardId, String verifyCode) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("cardId", cardId);
		params.addParam("verifyCode", verifyCode);

		String json = requestPost("/PayBankCard/BindCard", params);
		Log.i(TAG, "bindCard json:" + json);

		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);
	}
}
