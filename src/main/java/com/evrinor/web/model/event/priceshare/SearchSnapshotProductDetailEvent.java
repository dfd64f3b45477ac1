/*
 * Serializable holder for one SnapshotProductDetailInfo, null until set; serializing it also needs
 * the held info, when present, to be serializable.
 */
package com.evrinor.web.model.event.priceshare;

import com.evrinor.web.model.ResponseModel.priceshare.SnapshotProductDetailInfo;

import java.io.Serializable;

public class SearchSnapshotProductDetailEvent implements Serializable {
    private SnapshotProductDetailInfo info;

    public SnapshotProductDetailInfo getInfo() {
        return info;
    }

    public void setInfo(SnapshotProductDetailInfo info) {
        this.info = info;
    }
}
