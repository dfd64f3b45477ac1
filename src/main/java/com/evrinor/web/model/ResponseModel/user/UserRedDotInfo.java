/*
 * Serializable holder of nine independent int values. Each value is reached only through its own
 * getter and setter, with no checks, no derived values and no links between fields. The fields
 * keep their capitalized names as written. A reflection-based mapper such as Gson matches keys to
 * field names by default, so renaming a field would change which key fills it.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class UserRedDotInfo implements Serializable {
    /**
     * All nine fields are primitive int. A field that is never set, or is missing from input
     * filled in reflectively, reads back as 0 rather than null, and negative values are accepted
     * as well.
     */
    private int MenuFriend;
    private int PriceProudctViewLog_NewOpenId;
    private int PriceCustomerApply;
    private int TradeFlow;
    private int NewMsg;
    private int ActCenter;
    private int MenuHome;
    private int MenuOrder;
    private int MenuDevidend;

    public int getMenuFriend() {
        return MenuFriend;
    }

    public void setMenuFriend(int menuFriend) {
        MenuFriend = menuFriend;
    }

    public int getPriceProudctViewLog_NewOpenId() {
        return PriceProudctViewLog_NewOpenId;
    }

    public void setPriceProudctViewLog_NewOpenId(int priceProudctViewLog_NewOpenId) {
        PriceProudctViewLog_NewOpenId = priceProudctViewLog_NewOpenId;
    }

    public int getPriceCustomerApply() {
        return PriceCustomerApply;
    }

    public void setPriceCustomerApply(int priceCustomerApply) {
        PriceCustomerApply = priceCustomerApply;
    }

    public int getTradeFlow() {
        return TradeFlow;
    }

    public void setTradeFlow(int tradeFlow) {
        TradeFlow = tradeFlow;
    }

    public int getNewMsg() {
        return NewMsg;
    }

    public void setNewMsg(int newMsg) {
        NewMsg = newMsg;
    }

    public int getActCenter() {
        return ActCenter;
    }

    public void setActCenter(int actCenter) {
        ActCenter = actCenter;
    }

    public int getMenuHome() {
        return MenuHome;
    }

    public void setMenuHome(int menuHome) {
        MenuHome = menuHome;
    }

    public int getMenuOrder() {
        return MenuOrder;
    }

    public void setMenuOrder(int menuOrder) {
        MenuOrder = menuOrder;
    }

    public int getMenuDevidend() {
        return MenuDevidend;
    }

    public void setMenuDevidend(int menuDevidend) {
        MenuDevidend = menuDevidend;
    }
}
