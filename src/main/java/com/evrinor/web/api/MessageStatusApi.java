/*
 * Declares the price-permission calls: one reads an Integer status, the other sets an int status
 * for a groupGuid.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.io.UnsupportedEncodingException;

public interface MessageStatusApi {
    BaseEntry<Integer> fetchPricePermission() throws UnsupportedEncodingException;

    BaseEntry setPricePermission(int status,String groupGuid) throws UnsupportedEncodingException;

}
