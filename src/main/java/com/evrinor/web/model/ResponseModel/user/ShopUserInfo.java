/*
 * Serializable base record of a shop user, which CenterShopInfo extends. Its fields are private,
 * so subclasses reach them only through these accessors.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class ShopUserInfo implements Serializable {
    /**
     * ShopId and UserId are independent ints; no pairing between them is checked here.
     */
    private int ShopId;
    private int UserId;
    private String Name;
    private String Logo;
    /**
     * Flag, Time and Code are kept as raw strings; no format is assumed or parsed by this class.
     */
    private String Flag;
    /**
     * Type and Status are plain ints with no range check, and an unset value reads as 0.
     */
    private int Type;
    private String Time;
    private int Status;
    private String Code;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }


}
