/*
 * Describes one settlement or receipt option: a type code, texts for titles and explanations,
 * amount bounds, the list of PayChannelInfo channels it offers and ids for scan channels.
 * TChannelMarge and ChannelMarge each hold two of these under T0 and T1, and ReceiptTChannelInfo
 * wraps one with a selection flag. Apart from getDetailDescription, every accessor stores or
 * returns the field as is, with Channels kept by reference.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 结算通道信息 TchannelInfo 多了Channels字段
 */

public class TChannelInfo implements Serializable {

    //交易类型  1－消费类 2－提现类
    private int Type;

    //收款类是 收款方案类型  1-T0 2-T1
    private String Explain;

    //收款类是 原始费率描述
    private String Description;

    //支付通道列表
    private ArrayList<PayChannelInfo> Channels;

    //详细说明
    private String DetailDescription;

    //通道名字  消费类型的 比如说： 中付通道 、海科通道
    private String ChannelName;

    //最小限额 最大限额
    private int MaxAllowed;

    /**
     * Int bounds with no check that MinAllowed stays at or below MaxAllowed; both read 0 until
     * set.
     */
    private int MinAllowed;

    private String SubTitle;

    private String InputDescription;

    private String Title;

    //扫＋付：不带优惠活动说明的｛优惠描述+“1：活动备注”｝；Channels字段下
    //扫＋付：带优惠活动说明的｛优惠描述｝；     Channels 字段下
    //结算列表显示？  任意金额通道下 ＋    固定金额通道下
    private int BarcodePay;

    //扫<支付-开关串＋“2：扫”开关串 结算列表 ？ 收款类型第一个第二个都显示 ------是否可用支付宝通道的字段
    private String AlipayScanChannelId;
    //扫＋支付-开关串＋“3：扫” 结算列表？收款类型 都显示-------是否可用微信支付通道的字段
    private String WepayScanChannelId;

    private String PayQuotaDesc;

    //通道是否可见白名单（ 1 or 0 ;1：可见）
    private int IsWhiteList;

    public String getAlipayScanChannelId() {
        return AlipayScanChannelId;
    }

    public int getBarcodePay() {
        return BarcodePay;
    }

    public String getChannelName() {
        return ChannelName;
    }

    /**
     * Returns the stored list itself, so adding or removing entries changes this object; null
     * until setChannels runs.
     */
    public ArrayList<PayChannelInfo> getChannels() {
        return Channels;
    }

    public String getDescription() {
        return Description;
    }

    public String getDetailDescription() {
        // Each call returns a copy with a line break before every bullet; the field itself is
        // left as stored, so "a•b" always comes back as "a\r\n•b".
        // toString reads the field directly, so it shows the text as stored.
        if (DetailDescription != null && !DetailDescription.equals("")) {
            // Applied to whatever the field holds, so text that already has a break before a
            // bullet gains another: "a\r\n•b" becomes "a\r\n\r\n•b".
            return DetailDescription.replace("•", "\r\n•");
        }
        // Reached for null and for the empty string, both returned unchanged, so callers must
        // still handle null.
        return DetailDescription;
    }

    /**
     * Returns text, not an int: per the field's note a receipt option holds "1" or "2", so callers
     * compare strings, for example "1".equals(getExplain()).
     */
    public String getExplain() {
        return Explain;
    }

    public String getInputDescription() {
        return InputDescription;
    }

    public int getIsWhiteList() {
        return IsWhiteList;
    }

    public int getMaxAllowed() {
        return MaxAllowed;
    }

    public int getMinAllowed() {
        return MinAllowed;
    }

    public String getPayQuotaDesc() {
        return PayQuotaDesc;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Int code; the field note gives 1 for consumption and 2 for withdrawal, and no other value is
     * rejected.
     */
    public int getType() {
        return Type;
    }

    public String getWepayScanChannelId() {
        return WepayScanChannelId;
    }

    public void setAlipayScanChannelId(String alipayScanChannelId) {
        AlipayScanChannelId = alipayScanChannelId;
    }

    /**
     * Accepts any int; no value is checked against the meanings listed at the field.
     */
    public void setBarcodePay(int barcodePay) {
        BarcodePay = barcodePay;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setChannels(ArrayList<PayChannelInfo> channels) {
        Channels = channels;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Stores the text raw; bullets get their line breaks only when read back through the getter.
     */
    public void setDetailDescription(String detailDescription) {
        DetailDescription = detailDescription;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public void setInputDescription(String inputDescription) {
        InputDescription = inputDescription;
    }

    public void setIsWhiteList(int isWhiteList) {
        IsWhiteList = isWhiteList;
    }

    public void setMaxAllowed(int maxAllowed) {
        MaxAllowed = maxAllowed;
    }

    public void setMinAllowed(int minAllowed) {
        MinAllowed = minAllowed;
    }

    public void setPayQuotaDesc(String payQuotaDesc) {
        PayQuotaDesc = payQuotaDesc;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setWepayScanChannelId(String wepayScanChannelId) {
        WepayScanChannelId = wepayScanChannelId;
    }

    @Override
    public String toString() {
        // Prints every field but BarcodePay; Channels expands through each PayChannelInfo's own
        // shortened toString.
        return "TChannelInfo{" +
                "Explain='" + Explain + '\'' +
                ", Channels=" + Channels +
                ", Type=" + Type +
                ", MaxAllowed=" + MaxAllowed +
                ", MinAllowed=" + MinAllowed +
                ", ChannelName='" + ChannelName + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", InputDescription='" + InputDescription + '\'' +
                ", Description='" + Description + '\'' +
                ", DetailDescription='" + DetailDescription + '\'' +
                ", Title='" + Title + '\'' +
                ", AlipayScanChannelId='" + AlipayScanChannelId + '\'' +
                ", WepayScanChannelId='" + WepayScanChannelId + '\'' +
                ", PayQuotaDesc='" + PayQuotaDesc + '\'' +
                ", IsWhiteList=" + IsWhiteList +
                '}';
    }
}
