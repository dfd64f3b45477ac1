/*
 * Holds one display property as three strings, a title, an icon and a description, with no checks;
 * ShopFriendDetailInfo keeps a list of these.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;

public class PropItemInfo implements Serializable {
    private String Title;
    private String Icon;
    private String Desc;

    /**
     * 名称
     *
     * @return
     */
    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    /**
     * Icon is stored as given; nothing here checks its form.
     */
    public String getIcon() {
        return Icon;
    }

    public void setIcon(String value) {
        this.Icon = value;
    }

    /**
     * 值
     *
     * @return
     */
    public String getDesc() {
        return Desc;
    }

    public void setDesc(String value) {
        this.Desc = value;
    }
}
