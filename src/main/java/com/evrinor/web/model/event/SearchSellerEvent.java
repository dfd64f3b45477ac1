/*
 * Mutable holder of a seller order search filter, filled by setters and read by getters that
 * neither validate nor convert values.
 */
package com.evrinor.web.model.event;

/**
 * Seller order filter: time range, status, staff, payers, view-log state and person mode.
 */
public class SearchSellerEvent {

    private String startTime;
    private String endTime;
    private String status;
    /**
     * Staff ids and payer ids are each one string, not a list.
     */
    private String userIds;
    private String payFriendIds;
    /**
     * Starts at -1 instead of null, so a filter that never sets it still hands its reader a
     * number; a later set to null is still accepted.
     */
    private Integer hasViewLog = -1;
    /**
     * A boxed Boolean with no default, so it reads back null until it is set.
     */
    private Boolean personMode;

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

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public String getPayFriendIds() {
        return payFriendIds;
    }

    public void setPayFriendIds(String payFriendIds) {
        this.payFriendIds = payFriendIds;
    }

    public Integer getHasViewLog() {
        return hasViewLog;
    }

    public void setHasViewLog(Integer hasViewLog) {
        this.hasViewLog = hasViewLog;
    }

    public Boolean getPersonMode() {
        return personMode;
    }

    public void setPersonMode(Boolean personMode) {
        this.personMode = personMode;
    }
}
