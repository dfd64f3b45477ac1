/*
 * Carries one AcInfo, which is set through setInfo after construction and is null until then.
 */
package com.evrinor.web.model.event;

import com.evrinor.web.model.ResponseModel.AcInfo;

public class FxEvent {
    AcInfo info;

    public AcInfo getInfo() {
        return info;
    }

    public void setInfo(AcInfo info) {
        this.info = info;
    }
}
