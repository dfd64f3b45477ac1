/*
 * Serializable holder of three counts for the day (viewers, new viewers and friend log entries),
 * each stored as text rather than as a number.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

/**
 * 每日汇总
 */

public class PriceAssisantMsgInfo implements Serializable {
    /**
     * The counts are strings, so summing or comparing them needs Integer.parseInt or similar,
     * which throws on null or non-numeric text.
     */
    private String TodayViewerCount;
    private String TodayNewViewerCount;
    private String TodayFriendLogCount;

    public String getTodayViewerCount() {
        return TodayViewerCount;
    }

    public void setTodayViewerCount(String todayViewerCount) {
        TodayViewerCount = todayViewerCount;
    }

    public String getTodayNewViewerCount() {
        return TodayNewViewerCount;
    }

    public void setTodayNewViewerCount(String todayNewViewerCount) {
        TodayNewViewerCount = todayNewViewerCount;
    }

    public String getTodayFriendLogCount() {
        return TodayFriendLogCount;
    }

    public void setTodayFriendLogCount(String todayFriendLogCount) {
        TodayFriendLogCount = todayFriendLogCount;
    }
}
