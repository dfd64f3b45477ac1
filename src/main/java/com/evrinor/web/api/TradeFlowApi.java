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

/**
 * Trade-flow queries. Times, paging and page index are all passed as strings.
 */
public interface TradeFlowApi {

    /**
     * 获取交易流水列表
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param paging 分页参数
     * @param pageIndex 页面索引
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<FlowInfo>> getFlowList(String startTime,String endTime,String paging,String pageIndex,String shopCode) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FlowInfo>> getFlowsWithStat(String merchantId, String startData, String endData, String flowType, String pageIndex, String pageSize) throws UnsupportedEncodingException;

    /**
     * Same as getFlowList plus searchType. getFilteredFlowList adds channel, trade type and sort
     * filters.
     */
    BaseEntry<ArrayList<FlowInfo>> getFlowListByType(String startTime,String endTime,String paging,String pageIndex,String shopCode, String searchType ) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FlowInfo>> getFilteredFlowList(String startTime,String endTime,String paging,String pageIndex,String shopCode,
                                     String searchType, String payChannelType, String tradeType, String tradeChannel, String sortType) throws UnsupportedEncodingException;

    /**
     * 结算
     * @param code 交易流水号
     * @param parentType 单据类型
     * @throws UnsupportedEncodingException
     */
    BaseEntry settle(String code,Boolean parentType) throws UnsupportedEncodingException;
    /***
     * 撤销交易
     * @param code 交易流水号
     * @throws UnsupportedEncodingException
     */
    BaseEntry revokeTrade(String code,String payChannel,String shopCode) throws UnsupportedEncodingException;
    /***
     * 取消交易
     * @param code 交易流水号
     * @throws UnsupportedEncodingException
     */
    BaseEntry cancelTrade(String code,String billNo,ArrayList<UpImage> upImages) throws UnsupportedEncodingException;

    /**
     * Two detail lookups by code. getFlowDetailById, at the end of this interface, looks up by
     * flow id instead.
     */
    BaseEntry<FlowDetailInfo> getFlowDetailByCode(String code) throws UnsupportedEncodingException;

    BaseEntry<FlowDetailInfo> getFlowDetail(String code) throws UnsupportedEncodingException;

    /**
     *流水统计
     * @throws UnsupportedEncodingException
     */
    BaseEntry<StatisticMerge> getStatistics() throws UnsupportedEncodingException;

    /**
     * 获取子业务
     * @param type
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<SubSceneInfo>> getSubScenes(int type) throws UnsupportedEncodingException;

    /**
     *查询订单
     * @param code
     * @param pageIndex
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<FlowInfo>> searchFlows(String code,String pageIndex,String paging,String shopCode, String searchContent, String searchType) throws UnsupportedEncodingException;
    /**
     * 查询应收对账
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ReceivableStat> getReceivableStat() throws UnsupportedEncodingException;

    /**
     * 查询应收流水中间
     * @param ssTime
     * @param eeTime
     * @param shopCode
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<FlowStat>> getReceivableFlowStats(String ssTime, String eeTime, String shopCode) throws UnsupportedEncodingException;

    /**
     * 查询应收流水数据
     * @param ssTime
     * @param eeTime
     * @param shopCode
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<FlowInfo>> getReceivableFlows(String ssTime, String eeTime, String shopCode) throws UnsupportedEncodingException;

    /**
     * 导出应收流水
     * @param ssTime
     * @param eeTime
     * @param shopCode
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<FlowStat>> exportReceivableFlows(String ssTime, String eeTime, String shopCode) throws UnsupportedEncodingException;

    /**
     * 拉取最近推送日志
     * @throws UnsupportedEncodingException
     */
    BaseEntry<LastestExportLog> getLatestExportLog() throws UnsupportedEncodingException;

    /**
     * 获取每月统计信息
     * @param year
     * @param shopCode
     * @throws UnsupportedEncodingException
     */
    BaseEntry<ArrayList<MonthStat>> getMonthStats(String year, String shopCode, String autoMonth) throws UnsupportedEncodingException;

    /**
     * 获取流水详情
     * @param flowId
     */
    BaseEntry<FlowDetailInfo> getFlowDetailById(String flowId) throws UnsupportedEncodingException;
}
