/*
 * Declares a single call that fetches QrCodeInfo for a content string and a shopId, wrapped in a
 * BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;

import java.io.UnsupportedEncodingException;

public interface QrCodeApi {
    BaseEntry<QrCodeInfo> fetchQrCode(String content, String shopId) throws UnsupportedEncodingException;
}
