/*
 * Wraps the trade-flow endpoints for lists, statistics, details, notes, marks and exports, across
 * both the /TradeFlow and /TradeFlowV2 paths. Each method turns its arguments into form parameters
 * on a RequestParams, calls the inherited requestPost, logs the raw reply and binds it with a
 * fresh Gson to the BaseEntry shape named in its return type. Filters that a method treats as
 * optional are dropped when null, and most of them also when empty. Paging arguments are always
 * sent as the caller gives them. Nothing is shared between calls: a null or empty reply yields
 * null, and malformed JSON throws JsonSyntaxException.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.TradeFlowApi;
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
import java.lang.reflect.Type;
import java.util.ArrayList;

public class TradeFlowApiImpl extends HttpApiClient implements TradeFlowApi{


    public TradeFlowApiImpl() {

    }

    /**
     * Builds the flow list with its statistics. start and end are sent only when non-empty, and
     * flowType is sent whenever it is non-null, even as an empty string.
     */
    @Override
    public BaseEntry<ArrayList<FlowInfo>> getFlowsWithStat(String merchantId, String startData, String endData, String flowType, String pageIndex, String pageSize)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // A null or empty bound is left out rather than sent empty. For example, start "" with a
        // non-empty end sends only end.
        if( startData != null && ! startData.equals("") )
            params.addParam ("start", startData);
        if (endData != null && ! endData.equals("") )
            params.addParam("end", endData);
        if( flowType != null )
            params.addParam("flowType", flowType);
        // pageIndex and pageSize are added unconditionally, so the caller must supply both.
        params.addParam("pageIndex", pageIndex);
        params.addParam("pageSize", pageSize);

        // merchantId is added after paging and is omitted when null or empty.
        if(merchantId != null && !merchantId.equals("")) {
            params.addParam("merchantId", merchantId);
        }

        String method = "/TradeFlowV2/GetFlowsWithStat";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getFlows json:" + rtn );
        // The TypeToken subclass preserves ArrayList of FlowInfo at runtime, so Gson builds typed
        // elements rather than maps.
        Type success = new TypeToken<BaseEntry<ArrayList<FlowInfo>>>() {}.getType();
        BaseEntry<ArrayList<FlowInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Every filter here is sent only when it is neither null nor empty, so an empty string is the
     * way to leave one unset. Only pageIndex and pageSize are always sent.
     */
    @Override
    public BaseEntry<ArrayList<FlowInfo>> getReceivables(String start, String end, String pageIndex, String pageSize, String type, String subScene, String payfriendId, String minAmount, String maxAmount,String online) throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        if(start != null && !start.equals(""))
            params.addParam("start", start);
        if(end != null && !end.equals(""))
            params.addParam("end", end);
        if(type != null && !type.equals(""))
            params.addParam("type", type);
        if(subScene != null && !subScene.equals(""))
            params.addParam("subScene", subScene);
        // The payfriendId argument goes out under the key payFriendId, with a capital F.
        if(payfriendId != null && !payfriendId.equals(""))
            params.addParam("payFriendId", payfriendId);
        if(minAmount != null && !minAmount.equals(""))
            params.addParam("minAmount", minAmount);
        if(maxAmount != null && !maxAmount.equals(""))
            params.addParam("maxAmount", maxAmount);
        if(online != null && !online.equals(""))
            params.addParam("online",online);
        params.addParam("pageIndex", pageIndex);
        params.addParam("pageSize", pageSize);

        // This call uses the /TradeFlow path rather than /TradeFlowV2, but it still parses into
        // the same FlowInfo list as the V2 list calls.
        String method = "/TradeFlow/GetReceivables";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getReceivables json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<FlowInfo>>>() {}.getType();
        BaseEntry<ArrayList<FlowInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Asks for the sub-scene list of a single type.
     */
    @Override
    public BaseEntry<ArrayList<SubSceneInfo>> getSubScenes(int type) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // The int type becomes its decimal text by string concatenation, so 3 is sent as "3" and a
        // negative value keeps its minus sign.
        params.addParam("type", "" + type);
        String method = "/TradeFlowV2/GetSubScenes";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getSubScenes json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<SubSceneInfo>>>() {}.getType();
        BaseEntry<ArrayList<SubSceneInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Returns a FlowStat list for the optional date bounds, which are dropped when null or empty.
     */
    @Override
    public BaseEntry<ArrayList<FlowStat>> getFlowsStat(String start, String end,String inComeType) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if( start != null && ! start.equals("") )
            params.addParam ("start", start);
        if (end != null && ! end.equals("") )
            params.addParam("end", end);

        // income is added without any check, unlike the date bounds, so the caller's value goes to
        // addParam whatever it is.
        params.addParam("income", inComeType);

        String method = "/TradeFlowV2/GetFlowsStat";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getFlowsStat json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<FlowStat>>>() {}.getType();
        BaseEntry<ArrayList<FlowStat>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /*获取最近几个月份的概要*/
    @Override
    public BaseEntry<ArrayList<MonthStat>> getLastMonthsStat(String start, String end, String income) throws UnsupportedEncodingException {
        // Follows getFlowsStat's parameter rules, with optional bounds and income always passed
        // through, but posts to GetLastMonthsStat and binds MonthStat rows.
        RequestParams params = new RequestParams();
        if( start != null && ! start.equals("") )
            params.addParam ("start", start);
        if (end != null && ! end.equals("") )
            params.addParam("end", end);
        params.addParam("income", income);

        String method = "/TradeFlowV2/GetLastMonthsStat";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getLastMonthsStat json:" + rtn);
        Type success = new TypeToken<BaseEntry<ArrayList<MonthStat>>>() {}.getType();
        BaseEntry<ArrayList<MonthStat>> ret = new Gson().fromJson(rtn, success );
        return ret;
    }

    /**
     * Takes no filters, and the whole statistic comes back as one StatisticMerge payload.
     */
    @Override
    public BaseEntry<StatisticMerge> getFlowStatistic() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String method = "/TradeFlowV2/Statistic";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getFlowStatistic json:" + rtn );
        Type success = new TypeToken<BaseEntry<StatisticMerge>>() {}.getType();
        BaseEntry<StatisticMerge> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /*获取流水列表*/
    @Override
    public BaseEntry<ArrayList<FlowInfo>> getFlows(String start, String end,String flowType, String income,String pageIndex, String pageSize) throws UnsupportedEncodingException {

        // Builds the same date filter as getFlowsWithStat, but without merchantId and with an
        // income filter added.
        RequestParams params = new RequestParams();

        if( start != null && ! start.equals("") )
            params.addParam ("start", start);
        if (end != null && ! end.equals("") )
            params.addParam("end", end);
        // flowType and income are checked only for null, so an empty string is still sent as a
        // filter value, while empty dates are dropped.
        if( flowType != null )
            params.addParam("flowType", flowType);
        if (income != null )
            params.addParam("income", income);
        params.addParam("pageIndex", pageIndex);
        params.addParam("pageSize", pageSize);

        String method = "/TradeFlowV2/GetFlows";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getFlows json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<FlowInfo>>>() {}.getType();
        BaseEntry<ArrayList<FlowInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;

    }

    /*外部支付获取月份汇总信息*/
    @Override
    public BaseEntry<ArrayList<FlowStat>> getExternalFlowsStat(String start, String end,String inComeType) throws UnsupportedEncodingException {
        // Uses the same parameter rules as getFlowsStat, with income always added, but against the
        // GetExternalFlowsStat endpoint.
        RequestParams params = new RequestParams();
        if( start != null && ! start.equals("") )
            params.addParam ("start", start);
        if (end != null && ! end.equals("") )
            params.addParam("end", end);
        params.addParam("income", inComeType);

        String method = "/TradeFlowV2/GetExternalFlowsStat";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getExternalFlowsStat json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<FlowStat>>>() {}.getType();
        BaseEntry<ArrayList<FlowStat>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Works like getFlows without flowType: dates are dropped when null or empty, income is
     * dropped when null, and paging is always sent.
     */
    @Override
    public BaseEntry<ArrayList<FlowInfo>> getExternalFlows(String start, String end,String income,String pageIndex, String pageSize) throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        if( start != null && ! start.equals("") )
            params.addParam ("start", start);
        if (end != null && ! end.equals("") )
            params.addParam("end", end);
        if (income != null )
            params.addParam("income", income);
        params.addParam("pageIndex", pageIndex);
        params.addParam("pageSize", pageSize);

        String method = "/TradeFlowV2/GetExternalFlows";

        String rtn = requestPost(method, params);
        Log.i(TAG, "getExternalFlows json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<FlowInfo>>>() {}.getType();
        BaseEntry<ArrayList<FlowInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;

    }

    /**
     * Looks up one flow by flowNo on the /TradeFlow path. getFlowDetail does the same on
     * /TradeFlowV2, and both bind FlowDetailInfo.
     */
    @Override
    public BaseEntry<FlowDetailInfo> getDetail(String flowNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam ("flowNo", flowNo);
        String method = "/TradeFlow/GetDetail";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getDetail json:" + rtn);
        Type success = new TypeToken<BaseEntry<FlowDetailInfo>>() {}.getType();
        BaseEntry<FlowDetailInfo> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * V2 counterpart of getDetail, with the same flowNo parameter and the same payload type.
     */
    @Override
    public BaseEntry<FlowDetailInfo> getFlowDetail(String flowNo) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam ("flowNo", flowNo);
        String method = "/TradeFlowV2/GetFlowDetail";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getFlowDetail json:" + rtn);
        Type success = new TypeToken<BaseEntry<FlowDetailInfo>>() {}.getType();
        BaseEntry<FlowDetailInfo> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Looks a flow up by orderId instead of flowNo, and the result shape is the same
     * FlowDetailInfo.
     */
    @Override
    public BaseEntry<FlowDetailInfo> getDetailByOrderId(String orderId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam ("orderId", orderId);
        String method = "/TradeFlow/GetDetailByOrderId";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getDetailByOrderId json:" + rtn);
        Type success = new TypeToken<BaseEntry<FlowDetailInfo>>() {}.getType();
        BaseEntry<FlowDetailInfo> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Takes no parameters, and the reply is a single ReceivableStat object.
     */
    @Override
    public BaseEntry<ReceivableStat> getReceivableStat() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String method = "/TradeFlow/GetReceivableStat";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getReceivableStat json:" + rtn);
        Type success = new TypeToken<BaseEntry<ReceivableStat>>() {}.getType();
        BaseEntry<ReceivableStat> ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * flowNo and note are always sent, while images are sent only when the list is non-empty.
     */
    @Override
    public BaseEntry updateReceivableNote(String flowNo, String note, ArrayList<UpImage> noteImgs) throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        params.addParam("flowNo", flowNo);
        params.addParam("note", note);
        if (noteImgs != null && noteImgs.size() > 0) {
            // Only getServerUrl() of each image is collected, and nothing else about the image is
            // sent.
            ArrayList<String> list = new ArrayList<>();
            for (UpImage upImage : noteImgs) {
                list.add(upImage.getServerUrl());
            }

            // The URLs go out as one JSON array string. For example, two images with URLs u1 and
            // u2 become ["u1","u2"]. A null or empty list leaves noteImgs out.
            String json = new Gson().toJson(list);
            params.addParam("noteImgs", json);
        }
        String method = "/TradeFlow/UpdateNote";
        String rtn = requestPost(method, params);
        Log.i(TAG, "updateReceivableNote json:" + rtn );
        // The raw BaseEntry token gives Gson no payload type, so only the reply's non-generic
        // fields are bound to typed values.
        Type success = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * email, start and end are all sent unconditionally, unlike the list calls, where empty dates
     * are dropped.
     */
    @Override
    public BaseEntry exportFlows(String email, String start, String end)throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        params.addParam("email", email);
        params.addParam("start", start);
        params.addParam("end", end);

        String method = "/TradeFlowV2/ExportFlows";
        String rtn = requestPost(method, params);
        Log.i(TAG, "exportFlows json:" + rtn );
        Type success = new TypeToken<BaseEntry>() {}.getType();
        BaseEntry ret = new Gson().fromJson(rtn, success);
        return ret;
    }

    /**
     * Takes no parameters, and the reply binds to a single LastestExportLog.
     */
    @Override
    public BaseEntry<LastestExportLog> getLatestExportLog() throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        String method = "/TradeFlowV2/GetLatestExportLog";
        String rtn = requestPost(method, params);
        Log.i(TAG,"GetLatestExportLog json:" + rtn );
        Type success = new TypeToken<BaseEntry<LastestExportLog>>() { }.getType();
        BaseEntry<LastestExportLog> ret = new Gson().fromJson(rtn,success);
        return ret;
    }

    @Override
    public BaseEntry setMark(String id, Boolean mark) throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        params.addParam("id", id);
        // The Boolean is unboxed for the comparison, so mark must not be null. true is sent as "1"
        // and false as "0".
        params.addParam("mark", mark == true ? "1":"0");
        String method = "/TradeFlowV2/SetMark";
        String rtn = requestPost(method, params);
        Log.i(TAG, "setMark json:" + rtn );
        Type success = new TypeToken<BaseEntry>() { }.getType();
        BaseEntry ret = new Gson().fromJson(rtn, success);
        return ret;
    }



    /**
     * Sends openId together with paging, all unconditionally, and binds the same FlowInfo list as
     * the other list calls.
     */
    @Override
    public BaseEntry<ArrayList<FlowInfo>> getPayHistory(String openId, String pageIndex, String pageSize) throws UnsupportedEncodingException{
        RequestParams params = new RequestParams();
        params.addParam("openId", openId);
        params.addParam("pageIndex", pageIndex);
        params.addParam("pageSize", pageSize);

        String method = "/TradeFlowV2/GetPayHistory";
        String rtn = requestPost(method, params);
        Log.i(TAG, "getPayHistory json:" + rtn );
        Type success = new TypeToken<BaseEntry<ArrayList<FlowInfo>>>() {}.getType();
        BaseEntry<ArrayList<FlowInfo>> ret = new Gson().fromJson(rtn, success);
        return ret;
    }
}
