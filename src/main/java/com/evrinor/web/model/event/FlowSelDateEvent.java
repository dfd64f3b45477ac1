/*
 * Mutable holder of a trade flow filter, filled field by field through its setters and read back
 * unchanged; no field is validated, parsed or derived from another. It implements Serializable and
 * every field is a String or an int, so an instance can be serialized as a whole with no extra
 * handling.
 */
package com.evrinor.web.model.event;

import java.io.Serializable;

/**
 * Trade flow filter chosen in the filter widget: date range, date type, scenes, amount range, channel and payer.
 */
public class FlowSelDateEvent implements Serializable {

    private String beginDate;
    private String endDate;
    /**
     * The date type is a plain int whose values get their meaning from the code that reads it;
     * when it is never set it reads back 0.
     */
    private int type;
    private String subScene;
    private String subSceneType;
    /**
     * Amount bounds are kept as strings, not numbers, so an empty or non-numeric value is stored
     * as given and left to the reader.
     */
    private String minAmount;
    private String maxAmount;
    private String online;
    private String payFriendId;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubScene() {
        return subScene;
    }

    public void setSubScene(String subScene) {
        this.subScene = subScene;
    }

    public String getSubSceneType() {
        return subSceneType;
    }

    public void setSubSceneType(String subSceneType) {
        this.subSceneType = subSceneType;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getPayFriendId() {
        return payFriendId;
    }

    public void setPayFriendId(String payFriendId) {
        this.payFriendId = payFriendId;
    }
}
