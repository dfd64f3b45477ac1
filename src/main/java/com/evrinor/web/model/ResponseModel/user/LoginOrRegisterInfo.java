/*
 * Serializable result holding an IsNewUser int, a Login list of CenterShopInfo and a Reg Token.
 * The three are set independently, and nothing here chooses between Login and Reg based on
 * IsNewUser.
 */
package com.evrinor.web.model.ResponseModel.user;

import com.evrinor.web.model.ResponseModel.Token;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginOrRegisterInfo implements Serializable {
    private int IsNewUser;
    private ArrayList<CenterShopInfo> Login;
    private Token Reg;

    public int getIsNewUser() {
        return IsNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        IsNewUser = isNewUser;
    }

    public ArrayList<CenterShopInfo> getLogin() {
        return Login;
    }

    public void setLogin(ArrayList<CenterShopInfo> login) {
        Login = login;
    }

    public Token getReg() {
        return Reg;
    }

    public void setReg(Token reg) {
        Reg = reg;
    }
}
