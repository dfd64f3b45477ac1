/*
 * Plain carrier of a dividend list filter: each field is set through its setter and read back
 * unchanged through its getter, with no checks or derived values.
 */
package com.evrinor.web.model.event;

import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;

/**
 * Dividend list filter: date range and the chosen action type item.
 */
public class DividendSelDateEvent {

    /**
     * Both dates are kept as strings, unparsed; their format is whatever the setter receives.
     */
    private String beginDate;
    private String endDate;
    private int actionType;
    private SelOrderGridInfo info;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public SelOrderGridInfo getInfo() {
        return info;
    }

    public void setInfo(SelOrderGridInfo info) {
        this.info = info;
    }
}
