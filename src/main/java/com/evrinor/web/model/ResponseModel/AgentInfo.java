/*
 * Holds an agent record whose fields are all strings, including Status and Amount, plus a nested
 * ProfitInfo in Profit. Every member is a plain accessor.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so its computed value shifts whenever the fields change.
 */
public class AgentInfo implements Serializable {
    private String AgentShopId;
    private String AgentName;
    private String AgentMobile;
    private String AgentLevel;
    private String AreaCode;
    private String AreaName;
    private String Province;
    private String City;
    private String District;
    /**
     * Status and Amount are text, not numbers, so callers must parse them before comparing or
     * summing. A null or non-numeric value only fails at that point.
     */
    private String Status;
    private String Amount;
    private String ATime;

    /**
     * Kept by reference: getProfit returns the same object passed to setProfit, so edits through
     * it change this record. Java serialization writes Profit along with the agent, so a non-null
     * Profit must be of a Serializable class or writing throws NotSerializableException.
     */
    private ProfitInfo Profit;

    public ProfitInfo getProfit() {
        return Profit;
    }

    public void setProfit(ProfitInfo profit) {
        Profit = profit;
    }

    public String getAgentShopId() {
        return AgentShopId;
    }

    public void setAgentShopId(String agentShopId) {
        AgentShopId = agentShopId;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public String getAgentMobile() {
        return AgentMobile;
    }

    public void setAgentMobile(String agentMobile) {
        AgentMobile = agentMobile;
    }

    public String getAgentLevel() {
        return AgentLevel;
    }

    public void setAgentLevel(String agentLevel) {
        AgentLevel = agentLevel;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String ATime) {
        this.ATime = ATime;
    }
}
