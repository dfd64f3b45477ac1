/*
 * Describes one account as a serializable bean of independent fields with plain getters and
 * setters; getStartEndMobile is the only derived value, masking Mobile on each call while leaving
 * the stored number whole.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;

public class UserAccountInfo implements Serializable {
    private int AccountId;
    private String Name;
    private String Mobile;
    private String Avatar;
    private int Level;
    private int ShopCount;
    /**
     * TerminalType, TerminalNickName and TerminalAvatar are set one by one, so nothing here ties
     * the nickname and avatar to the type.
     */
    private int TerminalType;
    private String TerminalNickName;
    private String TerminalAvatar;
    private String Time;
    /**
     * Kept as an int rather than a boolean, so callers compare it against numeric values; it
     * defaults to 0 when never set.
     */
    private int CanAssistInCredential;

    public int getCanAssistInCredential() {
        return CanAssistInCredential;
    }

    public void setCanAssistInCredential(int canAssistInCredential) {
        CanAssistInCredential = canAssistInCredential;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Uses the same masking as the shop bean: the first three characters, five asterisks, then the
     * last three, so "12345678901" becomes "123*****901". A null Mobile gives null, and fewer than
     * three characters makes substring throw.
     */
    public String getStartEndMobile() {
        return Mobile != null ? Mobile.substring(0, 3) + "*****"
                + Mobile.substring(Mobile.length() - 3, Mobile.length()) : null;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getShopCount() {
        return ShopCount;
    }

    public void setShopCount(int shopCount) {
        ShopCount = shopCount;
    }

    public int getTerminalType() {
        return TerminalType;
    }

    public void setTerminalType(int terminalType) {
        TerminalType = terminalType;
    }

    public String getTerminalNickName() {
        return TerminalNickName;
    }

    public void setTerminalNickName(String terminalNickName) {
        TerminalNickName = terminalNickName;
    }

    public String getTerminalAvatar() {
        return TerminalAvatar;
    }

    public void setTerminalAvatar(String terminalAvatar) {
        TerminalAvatar = terminalAvatar;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
