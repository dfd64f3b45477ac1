/*
 * Describes one price type: an id, guid, name, sort number, default flag, edit time and status,
 * plus a UI checked flag. initAllTypeItem builds the synthetic "all prices" entry. Most fields are
 * Strings even where they hold numbers or flags, and nothing here parses them.
 */
package com.evrinor.web.model.ResponseModel.pricetype;

import java.io.Serializable;

public class PriceTypeInfo implements Serializable {
    //id
    private int Id;
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    //guid
    private String Guid;
    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    //名称
    private String Name;
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    //排序号
    private String SortNo;
    /**
     * The sort number is a String, so comparing it as text puts "10" before "9".
     */
    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String sortNo) {
        SortNo = sortNo;
    }

    //是否设置为默认分类名称
    private String IsDefault;
    /**
     * The default flag is a String rather than a boolean; this class never interprets its content.
     */
    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    //修改时间
    private String EditTime;
    public String getEditTime() {
        return EditTime;
    }

    public void setEditTime(String editTime) {
        EditTime = editTime;
    }

    //状态：-1已删除，0未启用，1已启用
    private int Status;
    /**
     * Returns the raw status code. A new object reads 0, which matches the listed "not enabled"
     * code, and no range check is done.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * The primitive boolean named isChecked gets the accessor pair isChecked() and setChecked(),
     * and it starts as false.
     */
    private boolean isChecked;
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /** The "all types" entry: no type guid, so every price is shown. */
    public static PriceTypeInfo initAllTypeItem() {
        // Only guid and name are set. Id and Status stay 0, isChecked stays false, and the other
        // Strings stay null.
        PriceTypeInfo info = new PriceTypeInfo();
        info.setGuid("");
        // The name literal means "all prices".
        info.setName("全部价格");
        return info;
    }


}
