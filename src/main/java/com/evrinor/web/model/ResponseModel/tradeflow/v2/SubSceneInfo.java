/*
 * Serializable entry carrying an Id and Name string plus a checked flag. The flag starts false and
 * changes only through setChecked, while both strings stay null until set.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;

public class SubSceneInfo implements Serializable {

    private String Id;
    private String Name;
    private boolean isChecked;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
