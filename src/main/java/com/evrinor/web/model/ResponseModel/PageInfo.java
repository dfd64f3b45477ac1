package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * The paging part of a list answer ("page" beside "data"): how many records the whole list holds.
 */
public class PageInfo implements Serializable {
    /**
     * The count of the whole list, not of this page. Defaults to 0.
     */
    private int total;

    public int getTotal() {
        return total;
    }
}
