/*
 * Mutable holder of a friend order search filter; every field is set and read through a plain
 * setter and getter pair with no validation.
 */
package com.evrinor.web.model.event;

/**
 * Friend order filter: time range, status, source, staff and view-log state.
 */
public class SearchFriendOrderEvent {

    private String startTime;
    private String endTime;
    private String status;
    private String fromType;
    /**
     * Staff ids arrive as one string rather than a list; any splitting is done by whoever reads
     * it.
     */
    private String userIds;
    /**
     * A boxed Integer starts as null when it is never set, so a reader can tell that case apart
     * from any number.
     */
    private Integer hasViewLog;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public Integer getHasViewLog() {
        return hasViewLog;
    }

    public void setHasViewLog(Integer hasViewLog) {
        this.hasViewLog = hasViewLog;
    }
}
