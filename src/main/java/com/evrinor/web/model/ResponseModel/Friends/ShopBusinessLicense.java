/*
 * Holds one licence entry as a name and value pair of strings; FriendBusinessLicense keeps a list
 * of these, and nothing here checks either part.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;

public class ShopBusinessLicense implements Serializable {
    private String Name;
    private String Value;

    /**
     * 执照字段
     * @return
     */
    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    /**
     * 执照内容
     * @return
     */
    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }
}
