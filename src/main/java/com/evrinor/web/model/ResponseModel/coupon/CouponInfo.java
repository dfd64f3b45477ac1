/*
 * Serializable coupon record: ids, a minimum trade amount and face amount as floats, per-day and
 * per-time limits as strings, and int lock, state and limit-type codes. It also holds time
 * strings, a remark and a time tip. Accessors store and return fields unchanged, so no check
 * against MinTradeAmount and no meaning of the int codes is applied here.
 */
package com.evrinor.web.model.ResponseModel.coupon;

import java.io.Serializable;

/**
 * 优惠券Model
 */
public class CouponInfo implements Serializable {

    private int Id;
    private String CouponId;
    /**
     * Floats hold decimals such as 0.1 only approximately, so round before display or before
     * comparing with an order total.
     */
    private float MinTradeAmount;
    private float Amount;
    /**
     * Both limits are strings, not numbers, so arithmetic on them needs parsing first.
     */
    private String PerDayLimit;
    private String PerTimeLimit;
    /**
     * Locked and State are raw ints with no meaning attached here; unset they read as 0.
     */
    private int Locked;
    private String StartTime;
    private String Deadline;
    private String UsedTime;
    private int State;
    private String Remark;
    private int LimitType;  // 限制类型
    /**
     * TimeTip is separate text; nothing here derives it from StartTime or Deadline.
     */
    private String TimeTip;

    public int getLocked() {
        return Locked;
    }

    public void setLocked(int locked) {
        Locked = locked;
    }

    public String getTimeTip() {
        return TimeTip;
    }

    public void setTimeTip(String timeTip) {
        TimeTip = timeTip;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        CouponId = couponId;
    }

    public float getMinTradeAmount() {
        return MinTradeAmount;
    }

    public void setMinTradeAmount(float minTradeAmount) {
        MinTradeAmount = minTradeAmount;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public String getPerDayLimit() {
        return PerDayLimit;
    }

    public void setPerDayLimit(String perDayLimit) {
        PerDayLimit = perDayLimit;
    }

    public String getPerTimeLimit() {
        return PerTimeLimit;
    }

    public void setPerTimeLimit(String perTimeLimit) {
        PerTimeLimit = perTimeLimit;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getDeadline() {
        return Deadline;
    }

    public void setDeadline(String deadline) {
        Deadline = deadline;
    }

    public String getUsedTime() {
        return UsedTime;
    }

    public void setUsedTime(String usedTime) {
        UsedTime = usedTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getLimitType() {
        return LimitType;
    }

    public void setLimitType(int limitType) {
        LimitType = limitType;
    }
}
