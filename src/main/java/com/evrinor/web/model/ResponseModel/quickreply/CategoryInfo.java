/*
 * Serializable record of one quick-reply group, holding its ids, owner shop and user, name and
 * sort position. It adds isChecked, a flag that only setChecked changes and that starts false.
 */
package com.evrinor.web.model.ResponseModel.quickreply;

import java.io.Serializable;

public class CategoryInfo implements Serializable {

    private int Id;

    /**guid*/
    private String Guid;

    /**店铺id*/
    private int ShopId;

    /**用户id*/
    private int UserId;

    /**分组名称*/
    private String Name;

    /**顺序*/
    private int SortNo;

    /**
     * Read through isChecked() and written through setChecked(), following JavaBean boolean
     * naming; defaults to false.
     */
    private boolean isChecked;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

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

    public int getSortNo() {
        return SortNo;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
