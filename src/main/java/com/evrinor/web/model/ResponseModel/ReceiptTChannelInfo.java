/*
 * Pairs a TChannelInfo with a selection flag, set together by the two-argument constructor or
 * separately through the setters. Nothing here keeps only one instance selected; a caller holding
 * several must clear the others itself. toString prints the flag and the wrapped channel's own
 * toString.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 收款类支付通道
 */

public class ReceiptTChannelInfo implements Serializable {
    /**
     * 是否选中 (用来区分固定金额／任意金额 最对只能选开一个)
     */
    private boolean isSelect;

    private TChannelInfo tChannelInfo;

    /**
     * Leaves isSelect false and tChannelInfo null.
     */
    public ReceiptTChannelInfo() {
    }

    public ReceiptTChannelInfo(TChannelInfo tChannelInfo, boolean isSelect) {
        this.isSelect = isSelect;
        this.tChannelInfo = tChannelInfo;
    }

    public com.evrinor.web.model.ResponseModel.TChannelInfo gettChannelInfo() {
        return tChannelInfo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void settChannelInfo(com.evrinor.web.model.ResponseModel.TChannelInfo tChannelInfo) {
        this.tChannelInfo = tChannelInfo;
    }

    @Override
    public String toString() {
        return "ReceiptTChannelInfo{" +
                "isSelect=" + isSelect +
                ", tChannelInfo=" + tChannelInfo +
                '}';
    }
}
