/*
 * Serializable holder of five String fields with plain getters and setters. Every field starts
 * null, and each setter stores whatever it is given, empty or null, without trimming or checks.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class WechatInfo implements Serializable {
    private String OpenId;
    private String UnionId;
    private String Nickname;
    private String Avatar;
    /**
     * Sex is kept as a String, so any value is stored as given and no fixed set of codes is
     * enforced.
     */
    private String Sex;

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getUnionId() {
        return UnionId;
    }

    public void setUnionId(String unionId) {
        UnionId = unionId;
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

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }
}
