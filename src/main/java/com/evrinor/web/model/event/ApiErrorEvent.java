/*
 * Wraps one BaseEntry so it can be passed along as an event; entry stays null until setEntry is
 * called.
 */
package com.evrinor.web.model.event;

import com.evrinor.web.model.ResponseModel.BaseEntry;

public class ApiErrorEvent {

    private BaseEntry entry;

    public BaseEntry getEntry() {
        return entry;
    }

    public void setEntry(BaseEntry entry) {
        this.entry = entry;
    }

}
