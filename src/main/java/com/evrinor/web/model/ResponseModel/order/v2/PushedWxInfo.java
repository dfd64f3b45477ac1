/*
 * Holds a record of an id, a shop id, an OpenId, a nickname and an avatar, with plain accessors
 * and no logic.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

public class PushedWxInfo implements Serializable {
    /**
     * Id and ShopId are primitive ints, so a record whose values were never set reads 0 for both
     * rather than null.
     */
    private int Id;
    private int ShopId;
    private String OpenId;
    private String Nickname;
    private String Avatar;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }
}
