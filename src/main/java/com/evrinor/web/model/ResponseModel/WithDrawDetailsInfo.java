/*
 * Holds CreateTime, channel and card strings, three Double amounts, ArriveTime and a list of
 * WithDrawItemInfo entries. An instance is filled either through setters or through one of two
 * all-field constructors. The amounts are boxed Doubles, so unlike the primitive amount in
 * WithDrawItemInfo they can be null.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.List;

public class WithDrawDetailsInfo implements Serializable {

    private String CreateTime;
    private String ChannelType;
    private String ChannelCode;
    private String BankCard;
    /**
     * Amount, Commission and RealAmount start null, and assigning a null one to a double unboxes
     * it and throws NullPointerException. RealAmount is stored as given, not computed as Amount
     * minus Commission, so an Amount of 100.0 and a Commission of 2.0 give 98.0 only if the caller
     * passes 98.0.
     */
    private Double Amount;
    private Double Commission;
    private Double RealAmount;
    private String ArriveTime;
    private String ChannelName;
    /**
     * The list is kept by reference from the constructor or from setItems, so later changes to the
     * caller's list show up here.
     */
    private List<WithDrawItemInfo> Items;

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getChannelType() {
        return ChannelType;
    }

    public void setChannelType(String channelType) {
        ChannelType = channelType;
    }

    public String getChannelCode() {
        return ChannelCode;
    }

    public void setChannelCode(String channelCode) {
        ChannelCode = channelCode;
    }

    public String getBankCard() {
        return BankCard;
    }

    public void setBankCard(String bankCard) {
        BankCard = bankCard;
    }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }


    public Double getCommission() {
        return Commission;
    }

    public void setCommission(Double commission) {
        Commission = commission;
    }

    public Double getRealAmount() {
        return RealAmount;
    }

    public void setRealAmount(Double realAmount) {
        RealAmount = realAmount;
    }

    public String getArriveTime() {
        return ArriveTime;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
    }


    /**
     * This constructor is needed because the class declares other constructors, which removes
     * Java's implicit no-argument one. It leaves every field null.
     */
    public WithDrawDetailsInfo(){

    }



    public WithDrawDetailsInfo(String createTime, String channelType, String channelCode, String bankCard, Double amount, Double commission, Double realAmount, String arriveTime, String channelName, List<WithDrawItemInfo> items) {
        CreateTime = createTime;
        ChannelType = channelType;
        ChannelCode = channelCode;
        BankCard = bankCard;
        Amount = amount;
        Commission = commission;
        RealAmount = realAmount;
        ArriveTime = arriveTime;
        ChannelName = channelName;
        Items = items;
    }

    public List<WithDrawItemInfo> getItems() {
        return Items;
    }

    public void setItems(List<WithDrawItemInfo> items) {
        Items = items;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    /**
     * Works like the ten-argument constructor except that it takes no channelName, so ChannelName
     * stays null.
     */
    public WithDrawDetailsInfo(String createTime, String channelType, String channelCode, String bankCard, Double amount, Double commission, Double realAmount, String arriveTime, List<WithDrawItemInfo> items) {
        CreateTime = createTime;
        ChannelType = channelType;
        ChannelCode = channelCode;
        BankCard = bankCard;
        Amount = amount;
        Commission = commission;
        RealAmount = realAmount;
        ArriveTime = arriveTime;
        Items = items;
    }
}
