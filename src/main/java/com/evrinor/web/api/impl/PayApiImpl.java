package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.PayBillApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PayBillInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * The single call uses the same request-and-parse pattern as the order API, against the PayV2
 * endpoints.
 */
public class PayApiImpl extends HttpApiClient implements PayBillApi {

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
}
