/*
 * Declares coupon queries: a page of coupons by state, the coupons usable for an amount, and a
 * coupon count.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface CouponApi {

    /**
     * All three arguments are strings, including the page index and size, so any conversion from
     * numbers happens at the caller.
     */
    BaseEntry<ArrayList<CouponInfo>> getCouponList(String state, String pageIndex, String pageSize) throws UnsupportedEncodingException;

    BaseEntry<UseCouponInfo> getUsableCoupons(String amount) throws UnsupportedEncodingException;

    BaseEntry<Integer> getCouponCount() throws UnsupportedEncodingException;
}
