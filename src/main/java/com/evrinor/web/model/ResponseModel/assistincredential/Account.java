/*
 * Carries one account entry, pairing the account's own Id, AccountId, Name and Avatar with a
 * helper's HelperAccountId, HelperName and HelperAvatar, plus type, status, time and shop fields.
 * Apart from plain accessors, the only logic is getStarLastName, which derives a masked copy of
 * Name on each call without changing the stored value. Callers that need the full name still use
 * getName.
 */
package com.evrinor.web.model.ResponseModel.assistincredential;

import java.io.Serializable;

public class Account implements Serializable {

    private int Type;

    private int CredentialStatus;

    private int Id;

    private int HelperAccountId;

    private String HelperName;

    private String HelperAvatar;

    private int AccountId;

    private String Name;

    private String Avatar;

    /**
     * ATime is an unparsed string; its accessors keep the two leading capitals, so bean
     * introspection exposes it as ATime.
     */
    private String ATime;

    private int Status;

    private String ShopId;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getCredentialStatus() {
        return CredentialStatus;
    }

    public void setCredentialStatus(int credentialStatus) {
        CredentialStatus = credentialStatus;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getHelperAccountId() {
        return HelperAccountId;
    }

    public void setHelperAccountId(int helperAccountId) {
        HelperAccountId = helperAccountId;
    }

    public String getHelperName() {
        return HelperName;
    }

    public void setHelperName(String helperName) {
        HelperName = helperName;
    }

    public String getHelperAvatar() {
        return HelperAvatar;
    }

    public void setHelperAvatar(String helperAvatar) {
        HelperAvatar = helperAvatar;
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

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String ATime) {
        this.ATime = ATime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    /**
     * 除最后一个字外都用*替代的名字
     */
    public String getStarLastName() {
        // A null Name, or one of one character or fewer, skips masking and is returned unchanged,
        // since keeping the last character would leave nothing to hide.
        if (Name != null && Name.length() > 1) {
            StringBuilder builder = new StringBuilder();
            // Appends one asterisk for every character except the last, so the result is as long
            // as Name; for example ABC gives two asterisks and then C, that is **C.
            for (int i = 0; i < Name.length() - 1; i++) {
                builder.append("*");
            }
            // substring(Name.length() - 1) takes only the final character, which is appended after
            // the asterisks.
            return builder.append(Name.substring(Name.length() - 1)).toString();
        }

        return Name;
    }
}
