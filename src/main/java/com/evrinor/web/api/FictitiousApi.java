/*
 * Declares shop-balance calls: recharge activities of one type, the shop's balance, and paged
 * balance flows.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.fictitious.FlowingInfo;
import com.evrinor.web.model.ResponseModel.fictitious.GetShopBalanceInfo;
import com.evrinor.web.model.ResponseModel.fictitious.RechargeActivityInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface FictitiousApi {

    BaseEntry<ArrayList<RechargeActivityInfo>> getRechargeActivityList(int type) throws UnsupportedEncodingException;

    BaseEntry<GetShopBalanceInfo> getShopBalance() throws UnsupportedEncodingException;

    /**
     * Takes both a flowingType and a type int, with start and end times passed as strings.
     */
    BaseEntry<ArrayList<FlowingInfo>> getFlowingList(int flowingType, String startTime, String endTime, int pageIndex, int pageSize, int type) throws UnsupportedEncodingException;
}
