/*
 * Groups a named set of payment channels with amount bounds, a type code and two TChannelInfo
 * entries under the T0 and T1 names, all exposed through plain accessors. No rule links MinLimit
 * to MaxLimit, or the channel list to the two entries; callers fill and read each field on its
 * own.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelMarge implements Serializable {

    private ArrayList<PayChannelInfo> Channels;

    /**
     * Stored as a long with no unit given here; like MinLimit it reads 0 until its setter runs.
     */
    private long MaxLimit;

    private long MinLimit;

    private String Name;

    private TChannelInfo T0Channel;

    private TChannelInfo T1Channel;

    private int Type;

    public ArrayList<PayChannelInfo> getChannels() {
        return Channels;
    }

    public long getMaxLimit() {
        return MaxLimit;
    }

    public long getMinLimit() {
        return MinLimit;
    }

    public String getName() {
        return Name;
    }

    public TChannelInfo getT0Channel() {
        return T0Channel;
    }

    public TChannelInfo getT1Channel() {
        return T1Channel;
    }

    public int getType() {
        return Type;
    }

    public void setChannels(ArrayList<PayChannelInfo> channels) {
        Channels = channels;
    }

    public void setMaxLimit(long maxLimit) {
        MaxLimit = maxLimit;
    }

    public void setMinLimit(long minLimit) {
        MinLimit = minLimit;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setT0Channel(TChannelInfo t0Channel) {
        T0Channel = t0Channel;
    }

    public void setT1Channel(TChannelInfo t1Channel) {
        T1Channel = t1Channel;
    }

    public void setType(int type) {
        Type = type;
    }
}
