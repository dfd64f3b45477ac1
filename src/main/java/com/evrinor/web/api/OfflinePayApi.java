/*
 * Declares offline-payment voucher calls: the vouchers of an order for the user or for the order,
 * deleting a voucher image, and saving vouchers.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface OfflinePayApi {

    BaseEntry<ArrayList<OrderVoucherInfo>> getUserVouchers(String orderId) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<OrderVoucherInfo>> getOrderVouchers(String orderId) throws UnsupportedEncodingException;

    BaseEntry delVoucherImage(String imgId, String voucherId) throws UnsupportedEncodingException;

    /**
     * referenceUrls and urls are each a single string, so any list of URLs has to be packed into
     * one string per parameter.
     */
    BaseEntry saveVoucher(String orderId, String referenceUrls, String urls) throws UnsupportedEncodingException;
}
