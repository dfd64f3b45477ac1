/*
 * Request holder for one page of payment flows, filtered by an int flow type code.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * Paging and flow type of a payments-flow list.
 */
public class GetFlowsListParameter {

    /**
     * Paging starts at page 1 with 20 items per page unless set. An unset flowType stays 0.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int flowType;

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

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

}
