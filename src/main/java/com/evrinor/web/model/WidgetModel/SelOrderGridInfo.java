/*
 * One selectable grid item with an id, a display name and a checked flag that callers toggle.
 */
package com.evrinor.web.model.WidgetModel;

import java.io.Serializable;

/**
 * One choice in a filter grid.
 */
public class SelOrderGridInfo implements Serializable {

    private String itemId;
    private String itemName;
    /**
     * checked starts false. Nothing here unchecks the other items, so the caller must keep single
     * selection.
     */
    private boolean checked;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

