/*
 * Summarises one message category: its id, name, icon, latest content, last time and unread count,
 * all as plain fields with getters and setters.
 */
package com.evrinor.web.model.ResponseModel.msg;

import java.io.Serializable;

public class GroupMsgInfo implements Serializable {
    /**
     * The category ids run from 1 to 7, with CATEGORY_SYSMSG = 1 declared last. CategoryId is a
     * plain int, so its setter accepts any value, including ones outside 1 to 7, and nothing here
     * checks it against these constants.
     */
    public static final int CATEGORY_BILL = 2;
    public static final int CATEGORY_BILLPAID = 3;
    public static final int CATEGORY_PRICEVIEW = 4;//产品报价
    public static final int CATEGORY_PRICEMEMBER = 5;
    public static final int CATEGORY_PRICEASSISANT = 6;//报价小助手
    public static final int CATEGORY_BILLASSISANT = 7;//订单小助手
    public static final int CATEGORY_SYSMSG = 1;//系统消息
    private int CategoryId;
    private String CategoryName;
    private String CategoryIcon;
    private String Content;
    private String LastTime;
    /**
     * An int count that defaults to 0; nothing here prevents negative values.
     */
    private int UnreadCnt;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCategoryIcon() {
        return CategoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        CategoryIcon = categoryIcon;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getLastTime() {
        return LastTime;
    }

    public void setLastTime(String lastTime) {
        LastTime = lastTime;
    }

    public int getUnreadCnt() {
        return UnreadCnt;
    }

    public void setUnreadCnt(int unreadCnt) {
        UnreadCnt = unreadCnt;
    }
}
