/*
 * Declares trade-flow queries: paged flow lists, statistics over a period, detail lookups,
 * receivable notes, export by email and a mark flag. All return BaseEntry and declare
 * UnsupportedEncodingException. Dates, page index and page size are passed as Strings, so callers
 * must format numbers and dates before calling.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowDetailInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowInfo;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.FlowStat;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.LastestExportLog;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.MonthStat;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.ReceivableStat;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.StatisticMerge;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.SubSceneInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface TradeFlowApi {

    /**
     * Paged flow list scoped to one merchant id, filtered by a date range and a flow type.
     */
    BaseEntry<ArrayList<FlowInfo>> getFlowsWithStat(String merchantId, String startData, String endData, String flowType, String pageIndex, String pageSize) throws UnsupportedEncodingException;

    /**
     * The widest filter set. Besides range and paging, it takes a type, a subScene from
     * getSubScenes, a payfriendId, minimum and maximum amounts and an online flag, all as Strings.
     */
    BaseEntry<ArrayList<FlowInfo>> getReceivables(String start, String end, String pageIndex, String pageSize, String type, String subScene, String payfriendId, String minAmount, String maxAmount, String online) throws UnsupportedEncodingException;

    /**
     * 获取子业务
     * @param type
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<SubSceneInfo>> getSubScenes(int type) throws UnsupportedEncodingException;

    /**
     * getFlowsStat and getExternalFlowsStat have the same parameters and return type, so a caller
     * can switch between them without other changes.
     */
    BaseEntry<ArrayList<FlowStat>> getFlowsStat(String start, String end, String inComeType) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<MonthStat>> getLastMonthsStat(String start, String end, String income) throws UnsupportedEncodingException;

    /**
     *流水统计
     * @throws UnsupportedEncodingException
     */
    BaseEntry<StatisticMerge> getFlowStatistic() throws UnsupportedEncodingException;

    /**
     * Unlike getExternalFlows, this variant also filters by flowType.
     */
    BaseEntry<ArrayList<FlowInfo>> getFlows(String start, String end, String flowType, String income, String pageIndex, String pageSize) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FlowStat>> getExternalFlowsStat(String start, String end, String inComeType) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FlowInfo>> getExternalFlows(String start, String end, String income, String pageIndex, String pageSize) throws UnsupportedEncodingException;

    /**
     * Two detail lookups by flow number (TradeFlow and TradeFlowV2 paths); getDetailByOrderId looks
     * up by order id instead.
     */
    BaseEntry<FlowDetailInfo> getDetail(String flowNo) throws UnsupportedEncodingException;

    BaseEntry<FlowDetailInfo> getFlowDetail(String flowNo) throws UnsupportedEncodingException;

    BaseEntry<FlowDetailInfo> getDetailByOrderId(String orderId) throws UnsupportedEncodingException;

    /**
     * 查询应收对账
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ReceivableStat> getReceivableStat() throws UnsupportedEncodingException;

    /**
     * Saves the note text with its UpImage list, keyed by flow number.
     */
    BaseEntry updateReceivableNote(String flowNo, String note, ArrayList<UpImage> noteImgs) throws UnsupportedEncodingException;

    BaseEntry exportFlows(String email, String start, String end) throws UnsupportedEncodingException;

    /**
     * 拉取最近推送日志
     * @throws UnsupportedEncodingException
     */
    BaseEntry<LastestExportLog> getLatestExportLog() throws UnsupportedEncodingException;

    /**
     * The id is a String and the mark is a boxed Boolean.
     */
    BaseEntry setMark(String id, Boolean mark) throws UnsupportedEncodingException;

    /**
     * Payment history for one openId, paged like the other lists.
     */
    BaseEntry<ArrayList<FlowInfo>> getPayHistory(String openId, String pageIndex, String pageSize) throws UnsupportedEncodingException;
}
