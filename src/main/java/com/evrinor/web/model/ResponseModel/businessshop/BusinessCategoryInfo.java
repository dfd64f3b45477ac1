/*
 * Holds one merchant category as a serializable bean: a display name, an icon string, an integer
 * id and an MCC code string. Each field is read and written only through its plain getter and
 * setter, with no checks, so unset strings read as null and the id as 0.
 */
package com.evrinor.web.model.ResponseModel.businessshop;

import java.io.Serializable;

/**
 * 商家分类信息
 */
public class BusinessCategoryInfo implements Serializable {
    private String CategoryName;// 类型名称
    private String IconImg;// 类型图标
    private int Id;//  商家分类表编号，唯一标识
    private String MCCCode;

    public String getCategoryName() {
        return CategoryName;
    }

    public String getIconImg() {
        return IconImg;
    }

    public int getId() {
        return Id;
    }

    public String getMCCCode() {
        return MCCCode;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public void setIconImg(String iconImg) {
        IconImg = iconImg;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMCCCode(String MCCCode) {
        this.MCCCode = MCCCode;
    }
}
