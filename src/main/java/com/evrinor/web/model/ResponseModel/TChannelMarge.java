/*
 * Bundles two TChannelInfo entries, one under the T0 name and one under the T1 name, each null
 * until set and returned by reference. toString prints both through TChannelInfo's own toString,
 * so a null entry shows as null.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * T0 T1通道信息
 */
public class TChannelMarge implements Serializable {

    private TChannelInfo T0Channel;

    private TChannelInfo T1Channel;

    public TChannelInfo getT0Channel() {
        return T0Channel;
    }

    public TChannelInfo getT1Channel() {
        return T1Channel;
    }

    public void setT0Channel(TChannelInfo t0Channel) {
        T0Channel = t0Channel;
    }

    public void setT1Channel(TChannelInfo t1Channel) {
        T1Channel = t1Channel;
    }

    @Override
    public String toString() {
        return "TChannelMarge{" +
                "T0Channel=" + T0Channel +
                ", T1Channel=" + T1Channel +
                '}';
    }
}
