/*
 * Wraps the order, statistics and ignore-push endpoints of a remote service, with one method per
 * endpoint path. Each method builds a RequestParams, sends it through the inherited requestPost to
 * a fixed path, logs the raw reply at info level under TAG, and parses the reply into a BaseEntry
 * using a new Gson and a TypeToken for the exact generic type. Optional string arguments are sent
 * only when they are neither null nor empty, while required ones are added as given. This class
 * declares no fields of its own, so its methods can be called in any order.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.OrderApi2;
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
import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderApiImpl2 extends HttpApiClient implements OrderApi2 {

	@Override
	public BaseEntry<ArrayList<FriendOrderStatisticInfo>> fetchFriendOrderStatistics(String sortType, String limit, String userIds) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// A null or empty sortType leaves the key out of the request entirely instead of sending
		// an empty value; limit, by contrast, is always added as given.
		if (sortType != null && !sortType.equals("")) {
			params.addParam("sortType", sortType);
		}
		params.addParam("limit", limit);
		if (userIds != null && !userIds.equals("")) {
			params.addParam("userIds", userIds);
		}
		
		String json = requestPost("/OrderV2/GetPayFriendStatistic4Unpaid", params);
		Log.i(TAG, "getPayFriendStatistic4Unpaid json:" + json);
		
		// The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson fills
		// the list with FriendOrderStatisticInfo objects instead of generic maps.
		Type TempType = new TypeToken<BaseEntry<ArrayList<FriendOrderStatisticInfo>>>() {}.getType();
		// A reply that is not valid JSON for this shape makes Gson throw a JsonSyntaxException
		// rather than return a partial entry.
		return new Gson().fromJson(json, TempType);			
	}
	
	@Override
	public BaseEntry<ArrayList<StaffStatisticInfo>> fetchStaffStatistics(String sortType, String userIds) throws UnsupportedEncodingException {
		// Unlike the friend statistics request, no limit is sent; with both arguments null or
		// empty, the request carries no parameters at all.
		RequestParams params = new RequestParams();
		if (sortType != null && !sortType.equals("")) {
			params.addParam("sortType", sortType);
		}
		if (userIds != null && !userIds.equals("")) {
			params.addParam("userIds", userIds);
		}
		
		String json = requestPost("/OrderV2/GetStaffStatistic4Unpaid", params);
		Log.i(TAG, "getStaffStatistic4Unpaid json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<ArrayList<StaffStatisticInfo>>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<TotalStatisticInfo> fetchTotalStatistic(String date) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// date is the only parameter and is added without any empty check.
		params.addParam("date", date);
		
		String json = requestPost("/OrderV2/GetTotalStatistic", params);
		Log.i(TAG, "getTotalStatistic json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<TotalStatisticInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<TotalUnPaidStatisticInfo> fetchUnpaidStatistic(String userIds) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// When userIds is null or empty, the endpoint receives an empty parameter set.
		if (userIds != null && !userIds.equals("")) {
			params.addParam("userIds", userIds);
		}
		
		String json = requestPost("/OrderV2/GetTotalStatistic4Unpaid", params);
		Log.i(TAG, "getTotalUnpaidStatistic json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<TotalUnPaidStatisticInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<YearAndMonthStatisticInfo> fetchMonthlyStatistic(String date, String type, String receiptCardId, String userId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("date", date);
		// Only date is required; userId, type and receiptCardId each drop out when null or empty.
		// For example, type="" and userId="7" send only date and userId.
		if (userId != null && !userId.equals("")) {
			params.addParam("userId", userId);
		}
		if (type != null && !type.equals("")) {
			params.addParam("type", type);
		}
		if (receiptCardId != null && !receiptCardId.equals("")) {
			params.addParam("receiptCardId", receiptCardId);
		}
		
		// Posts to the GetStatistic4Year path; fetchYearStatistic builds identical parameters and
		// posts to GetStatistic4Month, so the two differ only in the path.
		String json = requestPost("/OrderV2/GetStatistic4Year", params);
		Log.i(TAG, "getStatistic4Year json:" + json);
		
		// Named type2 because the method parameter already uses the name type.
		Type type2 = new TypeToken<BaseEntry<YearAndMonthStatisticInfo>>() {}.getType();
		return new Gson().fromJson(json, type2);			
	}

	@Override
	public BaseEntry<YearAndMonthStatisticInfo> fetchYearStatistic(String date, String type, String receiptCardId, String userId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("date", date);
		if (userId != null && !userId.equals("")) {
			params.addParam("userId", userId);
		}
		if (type != null && !type.equals("")) {
			params.addParam("type", type);
		}
		if (receiptCardId != null && !receiptCardId.equals("")) {
			params.addParam("receiptCardId", receiptCardId);
		}
		
		// Posts to the GetStatistic4Month path with the same parameter rules as
		// fetchMonthlyStatistic.
		String json = requestPost("/OrderV2/GetStatistic4Month", params);
		Log.i(TAG, "getStatistic4Month json:" + json);
		
		Type type2 = new TypeToken<BaseEntry<YearAndMonthStatisticInfo>>() {}.getType();
		return new Gson().fromJson(json, type2);			
	}

	@Override
	public BaseEntry<DayStatisticInfo> fetchDayStatistic(String date) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("date", date);
		
		String json = requestPost("/OrderV2/GetStatistic4Day", params);
		Log.i(TAG, "getStatistic4Day json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<DayStatisticInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
	
	@Override
	public BaseEntry<OrderInfo> fetchOrderInfo(String payFriendId, String amount, String reducedAmount, String commissionScheme, String product, String attachment) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		if (payFriendId != null && !payFriendId.equals("")) {
			params.addParam("payFriendId", payFriendId);
		}
		// amount, commissionScheme and product are always sent, while payFriendId, reducedAmount
		// and attachment are sent only when non-empty.
		params.addParam("amount", amount);
		params.addParam("commissionScheme", commissionScheme);
		params.addParam("product", product);
		// from is fixed to "2" on every request built here, regardless of the arguments.
		params.addParam("from", "2");
		if (reducedAmount != null && !reducedAmount.equals("")) {
			params.addParam("reducedAmount", reducedAmount);
		}
		if (attachment != null && !attachment.equals("")) {
			params.addParam("attachment", attachment);
		}
		
		// Posts to the Create path and reads the reply's data as OrderInfo.
		String json = requestPost("/OrderV2/Create", params);
		Log.i(TAG, "createOrder json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<OrderInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry updateOrderStatus(String orderId, String payFriendId, String amount, String reducedAmount, String commissionScheme, String product, String attachment, String editVersion) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		if (payFriendId != null && !payFriendId.equals("")) {
			params.addParam("payFriendId", payFriendId);
		}
		// orderId and editVersion are always sent on top of the create fields, and from is again
		// fixed to "2".
		params.addParam("orderId", orderId);
		params.addParam("amount", amount);
		params.addParam("commissionScheme", commissionScheme);
		params.addParam("product", product);
		params.addParam("from", "2");
		params.addParam("editVersion", editVersion);
		if (reducedAmount != null && !reducedAmount.equals("")) {
			params.addParam("reducedAmount", reducedAmount);
		}
		if (attachment != null && !attachment.equals("")) {
			params.addParam("attachment", attachment);
		}
		
		// Posts to the Update path; the reply is parsed without a data type.
		String json = requestPost("/OrderV2/Update", params);
		Log.i(TAG, "createOrder json:" + json);
		
		// A raw BaseEntry token supplies no type argument, so Gson has no class to bind a generic
		// payload to and only the envelope is typed.
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
	
	@Override
	public BaseEntry submitOrder(String orderId, String amount, String payTime, String attachment, String remark, String finish, String urls, String referenceUrls, String reducedAmount) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// orderId, amount, payTime, remark and finish are always sent; referenceUrls, urls,
		// attachment and reducedAmount are sent only when non-empty.
		params.addParam("orderId", orderId);
		params.addParam("amount", amount);
		params.addParam("payTime", payTime);
		params.addParam("remark", remark);
		params.addParam("finish", finish);
		if (referenceUrls != null && !referenceUrls.equals("")) {
			params.addParam("referenceUrls", referenceUrls);
		}
		if (urls != null && !urls.equals("")) {
			params.addParam("urls", urls);
		}
		if (attachment != null && !attachment.equals("")) {
			params.addParam("attachment", attachment);
		}
		if (reducedAmount != null && !reducedAmount.equals("")) {
			params.addParam("reducedAmount", reducedAmount);
		}
		
		// Posts to the PayOffline path.
		String json = requestPost("/OrderV2/PayOffline", params);
		Log.i(TAG, "payOffline json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
	
	@Override
	public BaseEntry submitOrderWithRemark(String orderId, String billId, String amount, String payTime, String attachment, String remark, String finish, String urls, String referenceUrls, String reducedAmount) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		// billId is the only field added over submitOrder, and the path is UpdateOffline instead
		// of PayOffline.
		params.addParam("billId", billId);
		params.addParam("amount", amount);
		params.addParam("payTime", payTime);
		params.addParam("remark", remark);
		params.addParam("finish", finish);
		if (referenceUrls != null && !referenceUrls.equals("")) {
			params.addParam("referenceUrls", referenceUrls);
		}
		if (urls != null && !urls.equals("")) {
			params.addParam("urls", urls);
		}
		if (attachment != null && !attachment.equals("")) {
			params.addParam("attachment", attachment);
		}
		if (reducedAmount != null && !reducedAmount.equals("")) {
			params.addParam("reducedAmount", reducedAmount);
		}
		
		String json = requestPost("/OrderV2/UpdateOffline", params);
		Log.i(TAG, "payOffline json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<SellerOrderDetailInfo> fetchSellerOrderDetail(String orderId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		
		String json = requestPost("/OrderV2/GetDetail", params);
		Log.i(TAG, "getDetail json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<SellerOrderDetailInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<ArrayList<SellerOrderInfo>> fetchSellerOrders(String userIds, String status, String payFriendIds, String startTime, String endTime, int sortType, int pageIndex, int pageSize, int hasViewLog) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// Each string filter is omitted when null or empty, so passing all of them empty lists
		// without filtering.
		if (userIds != null && !userIds.equals("")) {
			params.addParam("userIds", userIds);
		}
		if (status != null && !status.equals("")) {
			params.addParam("status", status);
		}
		if (payFriendIds != null && !payFriendIds.equals("")) {
			params.addParam("payFriendIds", payFriendIds);
		}
		if (startTime != null && !startTime.equals("")) {
			params.addParam("startTime", startTime);
		}
		if (endTime != null && !endTime.equals("")) {
			params.addParam("endTime", endTime);
		}
		// sortType is numeric here: 0 or a negative value omits it, while 2, for example, is sent
		// as "2".
		if(sortType > 0){
			params.addParam("sortType", "" + sortType);
		}
		// -1 marks hasViewLog as not set and omits the key; 0 sends "0" and 1 sends "1".
		if(hasViewLog > -1){
			params.addParam("hasViewLog", "" + hasViewLog);
		}
		// The paging pair is always sent, converted by string concatenation (pageIndex 3 becomes
		// "3"), with no range check.
		params.addParam("pageIndex", "" + pageIndex);
		params.addParam("pageSize", "" + pageSize);
		
		// Posts to the GetList4Seller path.
		String json = requestPost("/OrderV2/GetList4Seller", params);
		Log.i(TAG, "getList4Seller json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<ArrayList<SellerOrderInfo>>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
	@Override
	public BaseEntry<ArrayList<SellerOrderInfo>> fetchSellerOrderPage(String friendId,String fromTypes,
			String userIds, String status, 
			String startTime, String endTime, int sortType,
			int pageIndex, int pageSize, int hasViewLog)
			throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		if (userIds != null && !userIds.equals("")) {
			params.addParam("userIds", userIds);
		}
		if (status != null && !status.equals("")) {
			params.addParam("status", status);
		}
		// Compared with fetchSellerOrders, this method filters by friendId and fromTypes instead
		// of payFriendIds. It otherwise uses the same sortType, hasViewLog and paging rules.
		if (friendId != null && !friendId.equals("")) {
			params.addParam("friendId", friendId);
		}
		if (fromTypes != null && !fromTypes.equals("")) {
			params.addParam("fromTypes", fromTypes);
		}
		if (startTime != null && !startTime.equals("")) {
			params.addParam("startTime", startTime);
		}
		if (endTime != null && !endTime.equals("")) {
			params.addParam("endTime", endTime);
		}
		
		if(sortType > 0){
			params.addParam("sortType", "" + sortType);
		}
		
		if(hasViewLog > -1){
			params.addParam("hasViewLog", "" + hasViewLog);
		}
		
		
		params.addParam("pageIndex", "" + pageIndex);
		params.addParam("pageSize", "" + pageSize);
		
		// Posts to the GetList4PayFriend path, and the list elements are read as SellerOrderInfo.
		String json = requestPost("/OrderV2/GetList4PayFriend", params);
		Log.i(TAG, "getList4PayFriend json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<ArrayList<SellerOrderInfo>>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<FriendStatisticInfo> fetchFriendStatistic(String friendId) throws UnsupportedEncodingException {	
		RequestParams params = new RequestParams();
		// friendId is sent without any empty check.
		params.addParam("friendId", friendId);
		
		// Posts to the GetStatistic4PayFriend path, and the data is read as FriendStatisticInfo.
		String json = requestPost("/OrderV2/GetStatistic4PayFriend", params);
		Log.i(TAG, "getStatistic4PayFriend json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<FriendStatisticInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<SellerOrderDetailInfo> fetchSellerOrderInfoDetail(String orderId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// This method sends the same single orderId parameter as fetchSellerOrderDetail.
		params.addParam("orderId", orderId);
		
		// Posts to the GetDetail4Seller path, while fetchSellerOrderDetail posts to GetDetail;
		// both read the data as SellerOrderDetailInfo.
		String json = requestPost("/OrderV2/GetDetail4Seller", params);
		Log.i(TAG, "getSellerOrderDetail json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<SellerOrderDetailInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
	
	@Override
	public BaseEntry deleteOrder(String orderId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		
		// Posts to the Delete path with only orderId.
		String json = requestPost("/OrderV2/Delete", params);
		Log.i(TAG, "deleteOrder json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry confirmOrder(String orderId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		
		// Posts to the UpdateCompleteStatus path with only orderId.
		String json = requestPost("/OrderV2/UpdateCompleteStatus", params);
		Log.i(TAG, "updagteCompleteStatus json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<ArrayList<ViewLogInfo>> fetchViewLogs(String orderId, String type) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// Both orderId and type are sent unconditionally.
		params.addParam("orderId", orderId);
		params.addParam("type", type);
		
		String json = requestPost("/OrderV2/GetViewLogs", params);
		Log.i(TAG, "getViewLogs json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<ArrayList<ViewLogInfo>>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry sendOrderNotice(String orderId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		
		// Posts to the CancelCompleteStatus path with only orderId.
		String json = requestPost("/OrderV2/CancelCompleteStatus", params);
		Log.i(TAG, "cancelCompleteStatus json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry cancelOrder(String orderId, String billId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		// Both identifiers are sent unconditionally to the CancelOffline path.
		params.addParam("billId", billId);
		
		String json = requestPost("/OrderV2/CancelOffline", params);
		Log.i(TAG, "cancelOffline json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
	
	@Override
	public BaseEntry fetchOrderCheck(String orderId, String reducedAmount) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		// "0" is treated like an empty value, so a zero reduction leaves the key out, but other
		// text such as "0.00" is still sent.
		if (reducedAmount != null && !reducedAmount.equals("") && !reducedAmount.equals("0")) {
			params.addParam("reducedAmount", reducedAmount);
		}
		// Posts to the UpdateReducedAmount path.
		String json = requestPost("/OrderV2/UpdateReducedAmount", params);
		Log.i(TAG, "updateReducedAmount json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
	
	@Override
	public BaseEntry<PushedWxInfo> fetchPushedWxInfo(String openId, String nickname, String avatar) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// openId, nickname and avatar are all sent unconditionally to the ignore-push Add path,
		// and the data is read as PushedWxInfo.
		params.addParam("openId", openId);
		params.addParam("nickname", nickname);
		params.addParam("avatar", avatar);
		
		String json = requestPost("/OpenIgnorePush/Add", params);
		Log.i(TAG, "addIgnorePush json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<PushedWxInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry fetchOrderStatus(int id) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The int id is turned into text (12 becomes "12") and posted to the ignore-push Del path;
		// nothing else is sent.
		params.addParam("id", "" + id);
		
		String json = requestPost("/OpenIgnorePush/Del", params);
		Log.i(TAG, "delIgnorePush json:" + json);
		
		Type TempType = new TypeToken<BaseEntry>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<ArrayList<PushedWxInfo>> fetchPushedWxInfos(int pageIndex, int pageSize) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// The paging pair is always sent as text, with no range check, to the ignore-push GetList
		// path.
		params.addParam("pageIndex", "" + pageIndex);
		params.addParam("pageSize", "" + pageSize);
		
		String json = requestPost("/OpenIgnorePush/GetList", params);
		Log.i(TAG, "getList json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<ArrayList<PushedWxInfo>>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}

	@Override
	public BaseEntry<ShareInfo> fetchShareInfo(String orderId) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		params.addParam("orderId", orderId);
		
		// Posts to the GetShareInfo4MP path with only orderId, and the data is read as ShareInfo.
		String json = requestPost("/OrderV2/GetShareInfo4MP", params);
		Log.i(TAG, "getShareInfo4MP json:" + json);
		
		Type TempType = new TypeToken<BaseEntry<ShareInfo>>() {}.getType();
		return new Gson().fromJson(json, TempType);			
	}
}
