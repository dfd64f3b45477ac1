/*
 * Carries one MchInfo. The field is public, so code can read or replace it directly without the
 * accessors.
 */
package com.evrinor.web.model.event.mch;

import com.evrinor.web.model.ResponseModel.merchant.MchInfo;

public class SelMchEvent {
    public MchInfo mchInfo;

    public MchInfo getMchInfo() {
        return mchInfo;
    }

    public void setMchInfo(MchInfo mchInfo) {
        this.mchInfo = mchInfo;
    }
}
