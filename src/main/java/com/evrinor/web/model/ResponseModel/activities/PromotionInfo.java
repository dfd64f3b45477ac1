/*
 * Holds one promotion record as a serializable bean with an int Id and three strings. Date and
 * Amount are kept as text, so nothing here parses, formats or adds them; callers must convert them
 * before comparing dates or summing amounts.
 */
package com.evrinor.web.model.ResponseModel.activities;

import java.io.Serializable;

public class PromotionInfo implements Serializable {

    private int Id;

    private String Title;

    private String Date;

    private String Amount;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
