/*
 * Declares the trade-flow calls: a total count, summary statistics by shop, by time range or by a
 * shop list, per-channel and per-day statistics, a paged flow list, one flow's detail, and an
 * export. Times, lists and paging are passed as strings.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.ChannelStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.StatInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface TradeFlowApi2 {
    BaseEntry<Integer> fetchTradeCount() throws UnsupportedEncodingException;

    BaseEntry<StatInfo> fetchStatInfo(String shopId) throws UnsupportedEncodingException;

    BaseEntry<StatInfo> fetchStatInfoByRange(String beginTime, String endTime) throws UnsupportedEncodingException;

    /**
     * The shops are passed as one string named list, so several shop keys must be packed into it.
     */
    BaseEntry<StatInfo> fetchStatInfoByShop(String beginTime, String endTime, String list) throws UnsupportedEncodingException;

    /**
     * pageIndex is a String, unlike the int paging used in the other interfaces.
     */
    BaseEntry<ArrayList<FlowInfo>> fetchFlowList(String shopId, String fromOpenId, String keyword, String beginTime, String endTime, String pageIndex) throws UnsupportedEncodingException;

    /**
     * Returns a raw BaseEntry, so the detail payload is untyped and must be cast.
     */
    BaseEntry fetchFlowDetail(String uid) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<ChannelStatInfo>> fetchChannelStats(String shopId, String list) throws UnsupportedEncodingException;

    BaseEntry exportFlow(String shopid, String uid) throws UnsupportedEncodingException;

    BaseEntry<DayStatInfo> fetchDayStats(String shopId, String time) throws UnsupportedEncodingException;

}
