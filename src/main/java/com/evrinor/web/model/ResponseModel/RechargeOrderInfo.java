/*
 * Carries the data for one order's result screen: amounts and fees, refund details, settlement
 * card text, arrival time, the paying card and the channel used, plus coupon and red packet
 * amounts. It only stores values; no amount is derived from another, so ArriveAmount, Commission
 * and Amount must be made consistent by whoever fills them. Values arrive through the
 * thirteen-argument constructor or the setters, and the two red packet fields can also be written
 * directly because they are public.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 支付结果界面的数据
 */

public class RechargeOrderInfo implements Serializable {

    /*
    是否支付成功执行 1-执行T1结算 0-执行T0结算
     */
    private int AutoWithdraw = 0;
    // 到账金额
    private double ArriveAmount;
    private String ArriveTime;
    //支付金额
    private double Amount;
    private double Commission;
    private PayBankCardInfo PayBankCard;
    private PayChannelInfo ChannelInfo;
    //实收手续费
    private double RealCommission;
    //退款金额
    private double RefundCommission;
    //退款的手续费
    private List<RechargeCommissionInfo> RefundCommissionItems;
    private String OrderId;
    /**
     * 订单状态 0-其他 1-支付成功 2-退款成功
     */
    private int OrderStatus = 0;
    /**
     * 结算状态的银行卡信息
     */
    private String WithdrawCard;
    /**
     * 扫码优惠
     */
    private Float CouponAmount;
    /**
     * 使用的红包
     */
    public double UsedRedPacketAmount;
    /**
     * 新获得的红包
     */
    public double NewRedPacketAmount;

    /**
     * Leaves every number at 0, AutoWithdraw and OrderStatus included, and every reference null,
     * CouponAmount too.
     */
    public RechargeOrderInfo() {
    }

    /**
     * Assigns thirteen fields from its arguments and leaves CouponAmount null and both red packet
     * amounts at 0. Five doubles follow one another in the list (amount, commission, arriveAmount,
     * refundCommission, realCommission), so swapping two of them still compiles; realCommission
     * comes after refundCommission here, the reverse of the field order.
     */
    public RechargeOrderInfo(String orderId, int orderStatus, double amount, double commission, double arriveAmount, double refundCommission, double realCommission, List<RechargeCommissionInfo> refundCommissionItems, int autoWithdraw, String withdrawCard, String arriveTime, PayBankCardInfo payBankCard, PayChannelInfo channelInfo) {
        OrderId = orderId;
        OrderStatus = orderStatus;
        Amount = amount;
        Commission = commission;
        ArriveAmount = arriveAmount;
        RefundCommission = refundCommission;
        RealCommission = realCommission;
        RefundCommissionItems = refundCommissionItems;
        AutoWithdraw = autoWithdraw;
        WithdrawCard = withdrawCard;
        ArriveTime = arriveTime;
        PayBankCard = payBankCard;
        ChannelInfo = channelInfo;
    }

    /**
     * Object.clone throws CloneNotSupportedException for this class, since it implements
     * Serializable but not Cloneable; the override keeps the call protected.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public double getAmount() {
        return Amount;
    }

    public double getArriveAmount() {
        return ArriveAmount;
    }

    public String getArriveTime() {
        return ArriveTime;
    }

    /**
     * Both spellings, getAutoWithDraw and getAutoWithdraw, read the same field, and the two
     * setters below write it, so a value set through either shows through both.
     */
    public int getAutoWithDraw() {
        return AutoWithdraw;
    }

    public int getAutoWithdraw() {
        return AutoWithdraw;
    }

    public PayChannelInfo getChannelInfo() {
        return ChannelInfo;
    }

    public double getCommission() {
        return Commission;
    }

    /**
     * Returns a boxed Float that stays null until set; assigning it to a float unboxes it and
     * throws NullPointerException in that case.
     */
    public Float getCouponAmount() {
        return CouponAmount;
    }

    public double getNewRedPacketAmount() {
        return NewRedPacketAmount;
    }

    public String getOrderId() {
        return OrderId;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public PayBankCardInfo getPayBankCard() {
        return PayBankCard;
    }

    public double getRealCommission() {
        return RealCommission;
    }

    public double getRefundCommission() {
        return RefundCommission;
    }

    public List<RechargeCommissionInfo> getRefundCommissionItems() {
        return RefundCommissionItems;
    }

    public double getUsedRedPacketAmount() {
        return UsedRedPacketAmount;
    }

    public String getWithdrawCard() {
        return WithdrawCard;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setArriveAmount(double arriveAmount) {
        ArriveAmount = arriveAmount;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
    }

    public void setAutoWithDraw(int autoWithDraw) {
        AutoWithdraw = autoWithDraw;
    }

    public void setAutoWithdraw(int autoWithdraw) {
        AutoWithdraw = autoWithdraw;
    }

    public void setChannelInfo(PayChannelInfo channelInfo) {
        ChannelInfo = channelInfo;
    }

    public void setCommission(double commission) {
        Commission = commission;
    }

    public void setCouponAmount(Float couponAmount) {
        CouponAmount = couponAmount;
    }

    public void setNewRedPacketAmount(double newRedPacketAmount) {
        NewRedPacketAmount = newRedPacketAmount;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setPayBankCard(PayBankCardInfo payBankCard) {
        PayBankCard = payBankCard;
    }

    public void setRealCommission(double realCommission) {
        RealCommission = realCommission;
    }

    public void setRefundCommission(double refundCommission) {
        RefundCommission = refundCommission;
    }

    public void setRefundCommissionItems(List<RechargeCommissionInfo> refundCommissionItems) {
        RefundCommissionItems = refundCommissionItems;
    }

    public void setUsedRedPacketAmount(double usedRedPacketAmount) {
        UsedRedPacketAmount = usedRedPacketAmount;
    }

    public void setWithdrawCard(String withdrawCard) {
        WithdrawCard = withdrawCard;
    }

    @Override
    public String toString() {
        // Leaves out CouponAmount and both red packet amounts; the list and the two nested objects
        // print through their own toString, and a null one shows as null.
        return "RechargeOrderInfo{" +
                "OrderId='" + OrderId + '\'' +
                ", OrderStatus=" + OrderStatus +
                ", Amount=" + Amount +
                ", Commission=" + Commission +
                ", ArriveAmount=" + ArriveAmount +
                ", RefundCommission=" + RefundCommission +
                ", RealCommission=" + RealCommission +
                ", RefundCommissionItems=" + RefundCommissionItems +
                ", AutoWithdraw=" + AutoWithdraw +
                ", WithdrawCard='" + WithdrawCard + '\'' +
                ", ArriveTime='" + ArriveTime + '\'' +
                ", PayBankCard=" + PayBankCard +
                ", ChannelInfo=" + ChannelInfo +
                '}';
    }
}
