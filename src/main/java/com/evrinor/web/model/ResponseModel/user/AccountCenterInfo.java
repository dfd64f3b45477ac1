/*
 * Serializable pair of one UserCenterInfo account and a list of CenterShopInfo shops. setShops
 * stores the caller's list reference itself, so later changes to that list show through getShops.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountCenterInfo implements Serializable {
    private UserCenterInfo Account;
    private ArrayList<CenterShopInfo> Shops;

    public UserCenterInfo getAccount() {
        return Account;
    }

    public void setAccount(UserCenterInfo account) {
        Account = account;
    }

    public ArrayList<CenterShopInfo> getShops() {
        return Shops;
    }

    public void setShops(ArrayList<CenterShopInfo> shops) {
        Shops = shops;
    }
}
