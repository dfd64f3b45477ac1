/*
 * Carries four view counters for a product: total, today, yesterday and this month. They are plain
 * int fields behind getters and setters. Each counter starts at 0, and no ordering between them is
 * checked, so a caller should fill all four from the same source.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

public class ViewLogStatistics implements Serializable{
    //浏览次数
    private int TotalOpenCount;
    //今日浏览次数
    private int TodayOpenCount;
    //昨日浏览次数
    private int YesterdayOpenCount;
    //本月浏览次数
    private int MonthOpenCount;

    public int getTotalOpenCount() {
        return TotalOpenCount;
    }

    public void setTotalOpenCount(int totalOpenCount) {
        TotalOpenCount = totalOpenCount;
    }

    public int getTodayOpenCount() {
        return TodayOpenCount;
    }

    public void setTodayOpenCount(int todayOpenCount) {
        TodayOpenCount = todayOpenCount;
    }

    /**
     * Yesterday's count is stored on its own and does not feed into the month or total counts held
     * here.
     */
    public int getYesterdayOpenCount() {
        return YesterdayOpenCount;
    }

    public void setYesterdayOpenCount(int yesterdayOpenCount) {
        YesterdayOpenCount = yesterdayOpenCount;
    }

    public int getMonthOpenCount() {
        return MonthOpenCount;
    }

    public void setMonthOpenCount(int monthOpenCount) {
        MonthOpenCount = monthOpenCount;
    }
}
