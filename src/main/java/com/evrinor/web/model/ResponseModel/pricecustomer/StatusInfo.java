package com.evrinor.web.model.ResponseModel.pricecustomer;

import java.io.Serializable;

/**
 * One choice of a status filter menu: the status value, its label and whether it is the checked one.
 */
public class StatusInfo implements Serializable {
    /**
     * Defaults to 0. Nothing here ensures that only one choice in a menu is checked.
     */
    private int status;
    private String name;
    /**
     * Defaults to false.
     */
    private boolean checked;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
