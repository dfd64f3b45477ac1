/*
 * Pairs two ChannelStatusItem values in t0 and t1 with plain accessors; both start null, and
 * nothing here relates one to the other.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class UnionChannelStatus implements Serializable {

    private ChannelStatusItem t0;
    private ChannelStatusItem t1;

    public ChannelStatusItem getT0() {
        return t0;
    }

    public void setT0(ChannelStatusItem t0) {
        this.t0 = t0;
    }

    public ChannelStatusItem getT1() {
        return t1;
    }

    public void setT1(ChannelStatusItem t1) {
        this.t1 = t1;
    }
}
