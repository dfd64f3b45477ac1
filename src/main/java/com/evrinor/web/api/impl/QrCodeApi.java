/*
 * Asks the server for the details behind a QR code by sending the given url and type as form
 * values, logging the raw reply and parsing it with Gson into a BaseEntry holding a QrCodeInfo.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class QrCodeApi extends HttpApiClient implements com.evrinor.web.api.QrCodeApi {

	/**
	 * 获取二维码信息
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BaseEntry<QrCodeInfo> fetchQrCode(String url, String type)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("url", url);
		params.addParam("type", type);
		String json = requestPost("/QRCode/GetQrcodeInfo", params);
		
		Log.i(TAG, "getQrcodeInfo json:"+json);
		// The token variable is named t because type is already the method's String argument.
		Type t = new TypeToken<BaseEntry<QrCodeInfo>>(){}.getType();
		return new Gson().fromJson(json, t);
	}
}
