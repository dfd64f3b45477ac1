/*
 * Serializable record of one file's GUID with three int status codes, for the overall status,
 * search and split. Each code is 0 until set, and no meaning is assigned to the values here, so
 * callers interpret them.
 */
package com.evrinor.web.model.ResponseModel.onlinefile;

import java.io.Serializable;

public class OnlineFileStatusInfo implements Serializable {
    private String Guid;
    private int Status;
    private int SearchStatus;
    private int SplitStatus;

    public String getGuid() {
        return this.Guid;
    }

    public void setGuid(String guid) {
        this.Guid = guid;
    }

    public int getStatus() {
        return this.Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getSearchStatus() {
        return this.SearchStatus;
    }

    public void setSearchStatus(int searchStatus) {
        this.SearchStatus = searchStatus;
    }

    public int getSplitStatus() {
        return this.SplitStatus;
    }

    public void setSplitStatus(int splitStatus) {
        this.SplitStatus = splitStatus;
    }
}
