package com.evrinor.web.model.event;

/**
 * Bank account type picked in the bank type dialog.
 */
public class SelBankTypeEvent {

    /**
     * 0 until set; any int is accepted.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
