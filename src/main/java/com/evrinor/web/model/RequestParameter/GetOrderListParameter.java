/*
 * Mutable holder for one page of an order list and its filters. It holds int codes for type and
 * isTx, a date range as two strings, three optional Integer filters and a user id. Callers set
 * only the filters they need and leave the rest at their defaults.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * Paging and filters of the order lists (/Order/OrderList, /Order/CombiningList).
 */
public class GetOrderListParameter {

    /**
     * Paging starts at page 1 with 20 items per page unless set.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int type;
    private int isTx;
    /**
     * The start and end dates are plain strings. Nothing here enforces a format or checks that
     * startDate comes before endDate.
     */
    private String startDate;
    private String endDate;
    /**
     * These boxed Integer filters default to null, unlike the int fields, so an unset filter can
     * be told apart from an explicit 0. type and isTx, by contrast, are always sent as some int, 0
     * when unset.
     */
    private Integer isSplitPay;
    private Integer payStatus;
    private Integer finished;
    private String userId;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsTx() {
        return isTx;
    }

    public void setIsTx(int isTx) {
        this.isTx = isTx;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getIsSplitPay() {
        return isSplitPay;
    }

    public void setIsSplitPay(Integer isSplitPay) {
        this.isSplitPay = isSplitPay;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Integer getFinished() {
        return finished;
    }

    public void setFinished(Integer finished) {
        this.finished = finished;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
