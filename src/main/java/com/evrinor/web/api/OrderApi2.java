/*
 * Declares the order operations and order statistics a caller can request, each returning a
 * BaseEntry whose type argument names the payload. List calls take paging values such as page,
 * pageIndex and pageCount. Statistic calls take a shop key plus optional year and date bounds, all
 * passed as strings. updateOrderStatus and cancelOrder take a version string next to the order id.
 * Every method declares the checked UnsupportedEncodingException, so each caller must catch it or
 * rethrow it.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendStatisticInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderInfo;
import com.evrinor.web.model.ResponseModel.order.v2.ShareInfo;
import com.evrinor.web.model.ResponseModel.order.v2.ViewLogInfo;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.DayStatisticInfo;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.FriendOrderStatisticInfo;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.StaffStatisticInfo;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.TotalStatisticInfo;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.TotalUnPaidStatisticInfo;
import com.evrinor.web.model.ResponseModel.order.v2.statistic.YearAndMonthStatisticInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface OrderApi2 {
    /**
     * Returns a raw BaseEntry, so the payload is unchecked and callers must cast whatever it
     * carries.
     */
    BaseEntry fetchOrderStatus(int status) throws UnsupportedEncodingException;

    /**
     * Both type and page are plain ints, and the signature fixes neither their range nor whether
     * paging starts at 0 or 1.
     */
    BaseEntry<ArrayList<PushedWxInfo>> fetchPushedWxInfos(int type, int page) throws UnsupportedEncodingException;

    BaseEntry<TotalStatisticInfo> fetchTotalStatistic(String shopId) throws UnsupportedEncodingException;

    /**
     * Shop and staff keys are strings. The list payload lets one call return several
     * StaffStatisticInfo rows.
     */
    BaseEntry<ArrayList<StaffStatisticInfo>> fetchStaffStatistics(String shopId, String staffId) throws UnsupportedEncodingException;

    /**
     * Adds friendId to the shopId and staffId keys used by fetchStaffStatistics and returns
     * FriendOrderStatisticInfo rows.
     */
    BaseEntry<ArrayList<FriendOrderStatisticInfo>> fetchFriendOrderStatistics(String shopId, String staffId, String friendId) throws UnsupportedEncodingException;

    /**
     * beginTime and endTime are strings, so the signature does not enforce their format or that
     * begin precedes end. orderState here is an int.
     */
    BaseEntry<ArrayList<SellerOrderInfo>> fetchSellerOrders(String shopId, String staffIds, String beginTime, String endTime, String keyword, int orderState, int pageIndex, int pageCount, int orderBy) throws UnsupportedEncodingException;

    /**
     * All six arguments are strings. A swapped argument, such as productId for friendUid, still
     * compiles.
     */
    BaseEntry<OrderInfo> fetchOrderInfo(String orderId, String shopCode, String friendUid, String productId, String name, String details) throws UnsupportedEncodingException;

    /**
     * Takes the same arguments as fetchSellerOrders, except that orderState is a String and an
     * extra isHistory int comes before the paging values.
     */
    BaseEntry<ArrayList<SellerOrderInfo>> fetchSellerOrderPage(String shopId, String staffIds, String beginTime, String endTime, String keyword, String orderState, int isHistory, int pageIndex, int pageCount, int orderBy) throws UnsupportedEncodingException;

    /**
     * Every argument is a String, including the isTrade flag. Several order lines can only travel
     * inside the single orderInfos string.
     */
    BaseEntry submitOrder(String uid, String requestUrl, String currentUrl, String orderInfos, String openId, String openidSourceType, String notifyUrl, String isTrade, String extraInfo) throws UnsupportedEncodingException;

    /**
     * Same nine strings as submitOrder plus a trailing remark. Because all parameters share one
     * type, keeping the argument order is the only guard against mixing up values.
     */
    BaseEntry submitOrderWithRemark(String uid, String requestUrl, String currentUrl, String orderInfos, String openId, String openidSourceType, String notifyUrl, String isTrade, String extraInfo, String remark) throws UnsupportedEncodingException;

    BaseEntry fetchOrderCheck(String id, String remark) throws UnsupportedEncodingException;

    /**
     * Has the same signature and return type as fetchYearStatistic, so only the method chosen
     * separates monthly from yearly data.
     */
    BaseEntry<YearAndMonthStatisticInfo> fetchMonthlyStatistic(String shopCode, String year, String beginDate, String endDate) throws UnsupportedEncodingException;

    /**
     * Eight string arguments, including the operateState, isHasTrade and version values, so the
     * compiler cannot catch a swap between them.
     */
    BaseEntry updateOrderStatus(String orderId, String orderState, String uid, String code, String className, String operateState, String isHasTrade, String version) throws UnsupportedEncodingException;

    BaseEntry<TotalUnPaidStatisticInfo> fetchUnpaidStatistic(String shopCode) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<ViewLogInfo>> fetchViewLogs(String orderId, String keyWord) throws UnsupportedEncodingException;

    BaseEntry<PushedWxInfo> fetchPushedWxInfo(String orderId, String shopCode, String forceUrl) throws UnsupportedEncodingException;

    /**
     * Looks up by orderId. fetchSellerOrderInfoDetail returns the same SellerOrderDetailInfo type
     * but takes a parameter named id.
     */
    BaseEntry<SellerOrderDetailInfo> fetchSellerOrderDetail(String orderId) throws UnsupportedEncodingException;

    BaseEntry<YearAndMonthStatisticInfo> fetchYearStatistic(String shopCode, String year, String beginDate, String endDate) throws UnsupportedEncodingException;

    BaseEntry<DayStatisticInfo> fetchDayStatistic(String shopCode) throws UnsupportedEncodingException;

    /**
     * Takes a version string, as updateOrderStatus does, alongside the order id.
     */
    BaseEntry cancelOrder(String orderId, String version) throws UnsupportedEncodingException;

    BaseEntry<FriendStatisticInfo> fetchFriendStatistic(String fromUserId) throws UnsupportedEncodingException;

    BaseEntry<SellerOrderDetailInfo> fetchSellerOrderInfoDetail(String id) throws UnsupportedEncodingException;

    /**
     * confirmOrder, deleteOrder and sendOrderNotice return a raw BaseEntry with no typed payload.
     */
    BaseEntry confirmOrder(String orderId) throws UnsupportedEncodingException;

    BaseEntry<ShareInfo> fetchShareInfo(String orderId) throws UnsupportedEncodingException;

    BaseEntry deleteOrder(String deleteUrlId) throws UnsupportedEncodingException;

    BaseEntry sendOrderNotice(String orderId) throws UnsupportedEncodingException;
}
