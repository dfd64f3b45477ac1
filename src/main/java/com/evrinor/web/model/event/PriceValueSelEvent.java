/*
 * Pairs an int position with a TagValue, both set after construction. An unset position reads as
 * 0, the same as an explicit 0.
 */
package com.evrinor.web.model.event;

import com.evrinor.web.model.ResponseModel.priceproduct.TagValue;

public class PriceValueSelEvent {
    int position;
    TagValue value;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TagValue getValue() {
        return value;
    }

    public void setValue(TagValue value) {
        this.value = value;
    }
}
