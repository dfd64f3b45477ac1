/*
 * Profit summary for an account: counts of members, downstream companies and indirect members,
 * plus general and Ququman profit figures for all time, today and yesterday, and a flag that
 * controls whether the micro-shop profit tab is shown. Counts are ints and profits are strings
 * kept as received, so any sum or comparison needs parsing first.
 */
package com.evrinor.web.model.ResponseModel.statistics;

import java.io.Serializable;

public class ProfitStatisticsInfo implements Serializable {

    //成员总数
    private int AccountCount;
    //下游公司总数
    private int CompanyCount;
    //累计收益
    private String TotalProfit;
    //今日收益
    private String TodayProfit;
    //昨日收益
    private String YesterdayProfit;

    //区区满累计收益
    private String QuqumanTotalProfit;
    //区区满今日收益
    private String QuqumanTodayProfit;
    //区区满昨日收益
    private String QuqumanYesterdayProfit;
    //间接总成员
    private int GrandChildrenCount;

    //是否显示用户自助建站选项卡
    private Boolean ShowMicroShopProfit;

    /**
     * Indirect members are counted apart from AccountCount, and nothing here adds the two
     * together.
     */
    public int getGrandChildrenCount() {
        return GrandChildrenCount;
    }

    public void setGrandChildrenCount(int grandChildrenCount) {
        GrandChildrenCount = grandChildrenCount;
    }

    /**
     * Profits are strings, so for example "1.50" and "1.5" differ as text; compare them only after
     * parsing them to numbers.
     */
    public String getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        TotalProfit = totalProfit;
    }

    public String getTodayProfit() {
        return TodayProfit;
    }

    public void setTodayProfit(String todayProfit) {
        TodayProfit = todayProfit;
    }

    public String getYesterdayProfit() {
        return YesterdayProfit;
    }

    public void setYesterdayProfit(String yesterdayProfit) {
        YesterdayProfit = yesterdayProfit;
    }

    /**
     * The Ququman figures are a separate set from the general profit fields, and nothing here
     * derives either set from the other.
     */
    public String getQuqumanTotalProfit() {
        return QuqumanTotalProfit;
    }

    public void setQuqumanTotalProfit(String ququmanTotalProfit) {
        QuqumanTotalProfit = ququmanTotalProfit;
    }

    public String getQuqumanTodayProfit() {
        return QuqumanTodayProfit;
    }

    public void setQuqumanTodayProfit(String ququmanTodayProfit) {
        QuqumanTodayProfit = ququmanTodayProfit;
    }

    public String getQuqumanYesterdayProfit() {
        return QuqumanYesterdayProfit;
    }

    public void setQuqumanYesterdayProfit(String ququmanYesterdayProfit) {
        QuqumanYesterdayProfit = ququmanYesterdayProfit;
    }

    public int getAccountCount() {
        return AccountCount;
    }

    public void setAccountCount(int accountCount) {
        AccountCount = accountCount;
    }

    public int getCompanyCount() {
        return CompanyCount;
    }

    public void setCompanyCount(int companyCount) {
        CompanyCount = companyCount;
    }

    /**
     * Returns the boxed Boolean, which stays null when never set; a caller unboxing it to a
     * boolean would then get a NullPointerException.
     */
    public Boolean getShowMicroShopProfit() {
        return ShowMicroShopProfit;
    }

    public void setShowMicroShopProfit(Boolean showMicroShopProfit) {
        ShowMicroShopProfit = showMicroShopProfit;
    }
}
