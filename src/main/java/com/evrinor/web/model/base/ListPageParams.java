package com.evrinor.web.model.base;

/**
 * Paging state of a list screen: the page to load next, its size and the id of the last item seen.
 */
public class ListPageParams {

    /**
     * All three start at 0 until set, and the setters accept any int, including negative values.
     */
    private int pageIndex;
    private int pageSize;
    private int lastId;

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

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }
}
