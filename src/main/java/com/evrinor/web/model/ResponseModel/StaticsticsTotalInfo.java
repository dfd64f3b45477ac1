/*
 * Holds the summary totals shown at the top of a statistics view: turnover, receipts, points used
 * as cash, finished and unfinished order counts, unpushed messages, new red packets, and several
 * profit-share figures along with refunds. Every value is a long that starts at 0 and is read and
 * written through its own getter and setter. None of the totals is derived from the other fields
 * here.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 统计顶部类
 */

public class StaticsticsTotalInfo  implements Serializable{
    //统计实体参数
    private long TotalAmount;   //总营业额
    /**
     * Money amounts and counts share the long type, and this class records no unit, so callers
     * must agree on whether money values are in whole units or in smaller ones.
     */
    private long TotalReceive;  //总收款额
    private long TotalCommission;   //总积分抵现

    private long FinishOrder;   //已完成订单数(已消费)


    /**
     * FinishOrder and UnFinishOrder are separate counts; their sum is not kept, so a caller
     * needing all orders must add the two.
     */
    private long UnFinishOrder; //未完成订单数

    private long UnPushedMessageCount;  //未推送到会员的数量
    private long NewRedBagCount;    //新增红包个数

    private long CommissionProfit;   //返佣分润


    private long RedPacket; //推广红包分润
    private long PromotionProfit;   //推广业务分润
    private long ShareProfit;   //分润业绩
    /**
     * TotalProfit is stored as given and is not summed from CommissionProfit, RedPacket,
     * PromotionProfit or ShareProfit, so setting one of those parts leaves the total unchanged.
     */
    private long TotalProfit;   //总分润
    /**
     * Refund is stored with whatever sign the caller passes; nothing here checks that it is
     * positive.
     */
    private long Refund;   //退款

    public long getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        TotalAmount = totalAmount;
    }

    public long getTotalReceive() {
        return TotalReceive;
    }

    public void setTotalReceive(long totalReceive) {
        TotalReceive = totalReceive;
    }

    public long getTotalCommission() {
        return TotalCommission;
    }

    public void setTotalCommission(long totalCommission) {
        TotalCommission = totalCommission;
    }

    public long getFinishOrder() {
        return FinishOrder;
    }

    public void setFinishOrder(long finishOrder) {
        FinishOrder = finishOrder;
    }

    public long getUnFinishOrder() {
        return UnFinishOrder;
    }

    public void setUnFinishOrder(long unFinishOrder) {
        UnFinishOrder = unFinishOrder;
    }

    public long getUnPushedMessageCount() {
        return UnPushedMessageCount;
    }

    public void setUnPushedMessageCount(long unPushedMessageCount) {
        UnPushedMessageCount = unPushedMessageCount;
    }

    public long getNewRedBagCount() {
        return NewRedBagCount;
    }

    public void setNewRedBagCount(long newRedBagCount) {
        NewRedBagCount = newRedBagCount;
    }

    public long getCommissionProfit() {
        return CommissionProfit;
    }

    public void setCommissionProfit(long commissionProfit) {
        CommissionProfit = commissionProfit;
    }

    public long getRedPacket() {
        return RedPacket;
    }

    public void setRedPacket(long redPacket) {
        RedPacket = redPacket;
    }

    public long getPromotionProfit() {
        return PromotionProfit;
    }

    public void setPromotionProfit(long promotionProfit) {
        PromotionProfit = promotionProfit;
    }

    public long getShareProfit() {
        return ShareProfit;
    }

    public void setShareProfit(long shareProfit) {
        ShareProfit = shareProfit;
    }

    public long getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(long totalProfit) {
        TotalProfit = totalProfit;
    }

    public long getRefund() {
        return Refund;
    }

    public void setRefund(long refund) {
        Refund = refund;
    }
}
