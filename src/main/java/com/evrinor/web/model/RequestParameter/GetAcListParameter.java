/*
 * Request holder for one page of an activity list, filtered by an int category code.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * Category and paging of an activity (menu/banner) list.
 */
public class GetAcListParameter {

    private int category;
    /**
     * Paging starts at page 1 with 20 items per page unless set. An unset category stays 0.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
