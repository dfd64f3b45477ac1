/*
 * Declares a single call that fetches the PayBillInfo for an order id, wrapped in a BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PayBillInfo;

import java.io.UnsupportedEncodingException;

public interface PayBillApi {
    BaseEntry<PayBillInfo> fetchPayBill(String orderId) throws UnsupportedEncodingException;
}
