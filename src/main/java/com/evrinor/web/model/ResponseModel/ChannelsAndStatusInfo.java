/*
 * Bundles channel data into one response: an AlipayUrl, ChannelStatus pairs for alipay and wepay,
 * a UnionChannelStatus for unionpay, and a BankCardInfo held as withdrawcard.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class ChannelsAndStatusInfo implements Serializable {
    private AlipayUrl alipayUrl;
    private ChannelStatus alipay;
    private ChannelStatus wepay;
    /**
     * Reuses BankCardInfo, so endThreeCardNo and getStarAccountName work on this card once its
     * number and holder name are set.
     */
    private BankCardInfo withdrawcard;
    private UnionChannelStatus unionpay;

    public AlipayUrl getAlipayUrl() {
        return alipayUrl;
    }

    public void setAlipayUrl(AlipayUrl alipayUrl) {
        this.alipayUrl = alipayUrl;
    }

    public ChannelStatus getWepay() {
        return wepay;
    }

    public void setWepay(ChannelStatus wepay) {
        this.wepay = wepay;
    }

    public ChannelStatus getAlipay() {
        return alipay;
    }

    public void setAlipay(ChannelStatus alipay) {
        this.alipay = alipay;
    }

    public BankCardInfo getWithdrawcard() {
        return withdrawcard;
    }

    public void setWithdrawcard(BankCardInfo withdrawcard) {
        this.withdrawcard = withdrawcard;
    }

    public UnionChannelStatus getUnionpay() {
        return unionpay;
    }

    public void setUnionpay(UnionChannelStatus unionpay) {
        this.unionpay = unionpay;
    }
}
