/*
 * Declares one call that fetches the sale amount limit, wrapped in a BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.SaleAmountLimit;
import java.io.UnsupportedEncodingException;

public interface OrderApi {

    BaseEntry<SaleAmountLimit> getSaleAmountLimit() throws UnsupportedEncodingException;
}
