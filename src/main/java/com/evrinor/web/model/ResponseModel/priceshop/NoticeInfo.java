/*
 * Holds a supplier notice as serializable text, together with its last edit time and the last
 * operator, all as Strings set and read through plain accessors.
 */
package com.evrinor.web.model.ResponseModel.priceshop;

import java.io.Serializable;

// 供应商友情提醒
public class NoticeInfo implements Serializable {

    private String Content;

    /**
     * The edit time is stored as a String and is never parsed or formatted here.
     */
    private String EditTime;

    private String Operator;//最后操作人

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getEditTime() {
        return EditTime;
    }

    public void setEditTime(String editTime) {
        this.EditTime = editTime;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        this.Operator = operator;
    }
}
