/*
 * Describes one payment channel as a plain bean: its id, display texts, amount bounds, fee text
 * and a set of int flags saying whether the channel is on, visible, and what the payer must
 * supply. Values are stored as given with no parsing or cross-checks, so a String amount or status
 * keeps its raw text. Every field except canUse starts at null or 0; canUse starts true, so a
 * fresh instance counts as usable until setCanUse(false) is called. No serialVersionUID is
 * declared, so Java derives one from the class structure and it changes when fields or methods
 * change.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 支付通道
 */
public class PayChannelInfo implements Serializable {

    /**
     * 是否可用 true 可用
     */
    private boolean canUse = true;

    /*
    支付类型：365-快捷支付，197微信公账扫码支付，198支付宝服务窗，216手机QQ扫码，229微信扫码支付,340支付宝扫码，500微信获取支付，501支付宝扫码支付，502手机QQ扫码，503银联扫码，800美团，528信用卡快捷,201网银支付,500微信公众号支付,501支付宝转账,502手机QQ转账
    */
    private String PayChannelId;

    // 通道名称
    private String ChannelName;

    // 副标题
    private String SubTitle;

    // 通道额度(交易限额）
    private String Limit;

    // 通道说明（手续费说明)
    private String Explain;

    // 支付通道可用额度说明
    private String PayQuotaDesc;

    //支付通道升级提醒消息   如果有值就展示并强制升级 否则隐藏
    private String WarningMessage;

    /**
     * Int flag kept as received with no range check; it reads 0 until setNeedVerifyCode runs, and
     * toString includes it, unlike the other need flags.
     */
    private int NeedVerifyCode;

    //通道开通类型 0-实时开通 1-需审核
    private int OpenType;

    //是否启用通道 0停用 1 启用
    //告警时会使用到该字段：0：说明不最优，非0：说明最优
    private int IsEnable;
    //通道是否可见白名单（ 1 or 0 ;1：可见）
    private int IsWhiteList;

    //通道是否需要绑定银行卡
    private int NeedBindCard;

    /**
     * Int flag with no range check, 0 until set; toString leaves it out, as it does NeedCVV2 and
     * NeedBindCard.
     */
    private int NeedMCC;

    private int NeedCVV2;

    /**
     * 额度最大值
     */
    private String MaxPayAmount;

    /**
     * 额度最小值
     */

    private String MinPayAmount;
    /**
     * 费率描述
     */
    private String CommissionRate;
    /**
     * 计算费率的时候需要使用改字段
     */
    private String SceneType;
    /**
     * 通道状态   0未开启  1 开启/可用   -1临时关闭
     */
    private String Status;
    /**
     * 微信过期时间
     */
    private int ExpireTime;
    /**
     * 支付宝扫码最大限额(信用卡)
     */
    private String QuotaDesc;

    public String getChannelName() {
        return ChannelName;
    }

    public String getCommissionRate() {
        return CommissionRate;
    }

    /**
     * Int with no unit stated here; reads 0 until setExpireTime runs.
     */
    public int getExpireTime() {
        return ExpireTime;
    }

    public String getExplain() {
        return Explain;
    }

    public int getIsEnable() {
        return IsEnable;
    }

    public int getIsWhiteList() {
        return IsWhiteList;
    }

    public String getLimit() {
        return Limit;
    }

    /**
     * Text form of the upper bound; turning it into a number and checking it against MinPayAmount
     * is left to the caller.
     */
    public String getMaxPayAmount() {
        return MaxPayAmount;
    }

    public String getMinPayAmount() {
        return MinPayAmount;
    }

    public int getNeedBindCard() {
        return NeedBindCard;
    }

    public int getNeedCVV2() {
        return NeedCVV2;
    }

    public int getNeedMCC() {
        return NeedMCC;
    }

    public int getNeedVerifyCode() {
        return NeedVerifyCode;
    }

    public int getOpenType() {
        return OpenType;
    }

    public String getPayChannelId() {
        return PayChannelId;
    }

    public String getPayQuotaDesc() {
        return PayQuotaDesc;
    }

    public String getQuotaDesc() {
        return QuotaDesc;
    }

    public String getSceneType() {
        return SceneType;
    }

    /**
     * Returns the raw String, so callers compare text, for example "-1".equals(getStatus()) for
     * the temporarily closed state; null until set.
     */
    public String getStatus() {
        return Status;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getWarningMessage() {
        return WarningMessage;
    }

    /**
     * Independent of IsEnable and Status: this reads only canUse, which only setCanUse changes.
     */
    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public void setCommissionRate(String commissionRate) {
        CommissionRate = commissionRate;
    }

    public void setExpireTime(int expireTime) {
        ExpireTime = expireTime;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public void setIsEnable(int isEnable) {
        IsEnable = isEnable;
    }

    public void setIsWhiteList(int isWhiteList) {
        IsWhiteList = isWhiteList;
    }

    public void setLimit(String limit) {
        Limit = limit;
    }

    public void setMaxPayAmount(String maxPayAmount) {
        MaxPayAmount = maxPayAmount;
    }

    public void setMinPayAmount(String minPayAmount) {
        MinPayAmount = minPayAmount;
    }

    public void setNeedBindCard(int needBindCard) {
        NeedBindCard = needBindCard;
    }

    public void setNeedCVV2(int needCVV2) {
        NeedCVV2 = needCVV2;
    }

    public void setNeedMCC(int needMCC) {
        NeedMCC = needMCC;
    }

    public void setNeedVerifyCode(int needVerifyCode) {
        NeedVerifyCode = needVerifyCode;
    }

    public void setOpenType(int openType) {
        OpenType = openType;
    }

    public void setPayChannelId(String payChannelId) {
        PayChannelId = payChannelId;
    }

    public void setPayQuotaDesc(String payQuotaDesc) {
        PayQuotaDesc = payQuotaDesc;
    }

    public void setQuotaDesc(String quotaDesc) {
        QuotaDesc = quotaDesc;
    }

    public void setSceneType(String sceneType) {
        SceneType = sceneType;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public void setWarningMessage(String warningMessage) {
        WarningMessage = warningMessage;
    }

    @Override
    public String toString() {
        // Lists only nine fields, starting with PayChannelId; canUse, IsEnable, Status and the
        // amount bounds are not shown, so a log line from here cannot tell whether the channel is
        // usable. A null String prints as 'null' inside the quotes.
        return "PayChannelInfo{" +
                "  PayChannelId='" + PayChannelId + '\'' +
                ", ChannelName='" + ChannelName + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", Limit='" + Limit + '\'' +
                ", Explain='" + Explain + '\'' +
                ", PayQuotaDesc='" + PayQuotaDesc + '\'' +
                ", CommissionRate='" + CommissionRate + '\'' +
                ", NeedVerifyCode=" + NeedVerifyCode +
                ", OpenType=" + OpenType +
                '}';
    }
}
