/*
 * Holds three float amounts, SingleMaxinum, TodayMaxinum and TodayDisposable, plus a Text string,
 * each behind a plain getter and setter.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class ChannelLimitInfo implements Serializable {

    /**
     * SingleMaxinum : 0
     * TodayMaxinum : 0
     * Text :
     * TodayDisposable :
     */

    private float SingleMaxinum;
    /**
     * The amounts are float, so they default to 0.0 when unset and hold binary float values rather
     * than exact decimals.
     */
    private float TodayMaxinum;
    private String Text;
    private float TodayDisposable;

    public float getSingleMaxinum() {
        return SingleMaxinum;
    }

    public void setSingleMaxinum(float singleMaxinum) {
        SingleMaxinum = singleMaxinum;
    }

    public float getTodayMaxinum() {
        return TodayMaxinum;
    }

    public void setTodayMaxinum(float todayMaxinum) {
        TodayMaxinum = todayMaxinum;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public float getTodayDisposable() {
        return TodayDisposable;
    }

    public void setTodayDisposable(float todayDisposable) {
        TodayDisposable = todayDisposable;
    }
}
