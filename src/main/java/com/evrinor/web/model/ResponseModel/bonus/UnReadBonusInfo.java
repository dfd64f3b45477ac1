/*
 * Summarizes unread bonuses as a Count plus the Last BonusInfo. Last stays null until its setter
 * is called, so callers must handle a null Last.
 */
package com.evrinor.web.model.ResponseModel.bonus;

public class UnReadBonusInfo {

    private int Count;

    private BonusInfo Last;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public BonusInfo getLast() {
        return Last;
    }

    public void setLast(BonusInfo last) {
        Last = last;
    }
}
