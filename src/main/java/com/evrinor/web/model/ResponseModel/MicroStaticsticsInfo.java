/*
 * Holds three daily figures for a shop's home page as strings, each with a plain getter and
 * setter.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 微店 首页统计
 */
public class MicroStaticsticsInfo implements Serializable {
    /**
     * Amounts and counts are kept as text, so any sum or comparison needs parsing first, and an
     * unset value is null rather than 0.
     */
    private String TodayAmount;
    private String TodayOrderCount;
    private String TodayGuestCount;

    /**
     * 日销售收入
     * @return
     */
    public String getTodayAmount() {
        return TodayAmount;
    }

    public void setTodayAmount(String todayAmount) {
        TodayAmount = todayAmount;
    }

    /**
     * 日交易笔数
     * @return
     */
    public String getTodayOrderCount() {
        return TodayOrderCount;
    }

    public void setTodayOrderCount(String todayOrderCount) {
        TodayOrderCount = todayOrderCount;
    }

    /**
     * 日客单量
     * @return
     */
    public String getTodayGuestCount() {
        return TodayGuestCount;
    }

    public void setTodayGuestCount(String todayGuestCount) {
        TodayGuestCount = todayGuestCount;
    }
}
