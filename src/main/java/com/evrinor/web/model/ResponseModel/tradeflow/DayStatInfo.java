/*
 * Bundles one day's statistics: a list of per-group DayStatDetailInfo rows and a StatTotalInfo
 * summary. Either reference stays null until its setter is called.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;
import java.util.ArrayList;

public class DayStatInfo implements Serializable {
    private ArrayList<DayStatDetailInfo> Groups;
    private StatTotalInfo Total;

    public ArrayList<DayStatDetailInfo> getGroups() {
        return Groups;
    }

    public void setGroups(ArrayList<DayStatDetailInfo> groups) {
        Groups = groups;
    }

    public StatTotalInfo getTotal() {
        return Total;
    }

    public void setTotal(StatTotalInfo total) {
        Total = total;
    }
}
