/*
 * Declares dividend queries: paged dividend lists filtered by shop, action type, date range and
 * promotion, a dividend's detail, menus, monthly stats and profit statistics. Results come wrapped
 * in BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendDetailInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendMenuInfo;
import com.evrinor.web.model.ResponseModel.dividend.StatInfo;
import com.evrinor.web.model.ResponseModel.statistics.ProfitStatisticsInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface DividendApi {

    BaseEntry<ArrayList<DividendInfo>> getDividendList(String shopId, int actionType, String startDate, String endDate, int pageIndex, int pageSize, String promotionId) throws UnsupportedEncodingException;

    /**
     * getDividendList, getDividendMenus and getStat each come in two overloads, one of which adds
     * a trailing int appId. Java picks the overload by the number of arguments.
     */
    BaseEntry<ArrayList<DividendInfo>> getDividendList(String shopId, int actionType, String startDate, String endDate, int pageIndex, int pageSize, String promotionId, int appId) throws UnsupportedEncodingException;

    BaseEntry<DividendDetailInfo> getDividendDetail(String id, String guid) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<DividendMenuInfo>> getDividendMenus() throws UnsupportedEncodingException;

    BaseEntry<ArrayList<DividendMenuInfo>> getDividendMenus(int appId) throws UnsupportedEncodingException;

    /**
     * Year and month are separate ints, unlike the start and end dates of getDividendList, which
     * are strings.
     */
    BaseEntry<ArrayList<StatInfo>> getStat(int type, int year, int month) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<StatInfo>> getStat(int type, int year, int month,int appId) throws UnsupportedEncodingException;

    BaseEntry<ProfitStatisticsInfo> getProfitStatistics() throws UnsupportedEncodingException;
}
