/*
 * Holds one withdrawal channel's id, type, label, cash type, titles, balance and button text, and
 * renders them as one line through toString.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class WithdrawChannelInfo implements Serializable {
    /**
     * 渠道id
     */
    private int ChannelId;
    private String ButtonText;

    /**
     * 渠道类型
     */
    private String ChannelType;
    /**
     * 渠道标签
     */
    private String ChannelLabel;
    private int CashType;
    private String CashTitle;
    private String CashSubTitle;
    /**
     * 可提现金额
     */
    private int CashBalance;

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        ButtonText = buttonText;
    }

    public int getChannelId() {
        return ChannelId;
    }

    public void setChannelId(int channelId) {
        ChannelId = channelId;
    }

    public String getChannelType() {
        return ChannelType;
    }

    public void setChannelType(String channelType) {
        ChannelType = channelType;
    }

    public String getChannelLabel() {
        return ChannelLabel;
    }

    public void setChannelLabel(String channelLabel) {
        ChannelLabel = channelLabel;
    }

    /**
     * CashType has no named values here; an unset one reads as 0.
     */
    public int getCashType() {
        return CashType;
    }

    public void setCashType(int cashType) {
        CashType = cashType;
    }

    public String getCashTitle() {
        return CashTitle;
    }

    public void setCashTitle(String cashTitle) {
        CashTitle = cashTitle;
    }

    public String getCashSubTitle() {
        return CashSubTitle;
    }

    public void setCashSubTitle(String cashSubTitle) {
        CashSubTitle = cashSubTitle;
    }

    /**
     * CashBalance is an int, so it holds no fraction; a value like 12.5 cannot be stored as is.
     */
    public int getCashBalance() {
        return CashBalance;
    }

    public void setCashBalance(int cashBalance) {
        CashBalance = cashBalance;
    }

    @Override
    public String toString() {
        // Lists all eight fields, with ButtonText last although it is declared second; string
        // values are wrapped in single quotes and null shows as 'null', e.g. ChannelId=3 and
        // ChannelType "bank" start the text as WithdrawChannelInfo{ChannelId=3,
        // ChannelType='bank'.
        return "WithdrawChannelInfo{" +
                "ChannelId=" + ChannelId +
                ", ChannelType='" + ChannelType + '\'' +
                ", ChannelLabel='" + ChannelLabel + '\'' +
                ", CashType=" + CashType +
                ", CashTitle='" + CashTitle + '\'' +
                ", CashSubTitle='" + CashSubTitle + '\'' +
                ", CashBalance=" + CashBalance +
                ", ButtonText='" + ButtonText + '\'' +
                '}';
    }
}
