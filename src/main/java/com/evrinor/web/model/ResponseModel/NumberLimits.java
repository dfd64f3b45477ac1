/*
 * Top of a three-level limit tree in which Collection and TopUp each hold daily and monthly
 * counts, read for example as getTopUp().getDaily().getRemainder(); any level that was never set
 * is null, so that chain then throws a NullPointerException.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class NumberLimits implements Serializable {
    private NumberLimitItem Collection;
    private NumberLimitItem TopUp;

    public NumberLimitItem getCollection() {
        return Collection;
    }

    public void setCollection(NumberLimitItem collection) {
        Collection = collection;
    }

    public NumberLimitItem getTopUp() {
        return TopUp;
    }

    public void setTopUp(NumberLimitItem topUp) {
        TopUp = topUp;
    }
}
