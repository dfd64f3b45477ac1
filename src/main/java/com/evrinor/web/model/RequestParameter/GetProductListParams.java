/*
 * Request holder for one page of the product list, filtered by an int shelf status code.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * Paging and shelf status of the product list (/Product/GetList).
 */
public class GetProductListParams {

    private int status;
    /**
     * Paging starts at page 1 with 20 items per page unless set. An unset status stays 0.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
