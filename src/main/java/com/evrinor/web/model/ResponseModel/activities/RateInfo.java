/*
 * Holds two text fields, showTips and alertTips, each with a plain getter and setter. Unlike the
 * other beans here, its field names start in lower case.
 */
package com.evrinor.web.model.ResponseModel.activities;

import java.io.Serializable;

public class RateInfo implements Serializable {

    private String showTips;

    private String alertTips;

    public String getShowTips() {
        return showTips;
    }

    public void setShowTips(String showTips) {
        this.showTips = showTips;
    }

    public String getAlertTips() {
        return alertTips;
    }

    public void setAlertTips(String alertTips) {
        this.alertTips = alertTips;
    }
}
