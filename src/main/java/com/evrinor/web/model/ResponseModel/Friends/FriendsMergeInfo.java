package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;

/**
 * What the friends tab shows beside the friend list: the count of friend logs not yet read.
 */
public class FriendsMergeInfo implements Serializable {
    /**
     * Defaults to 0 when the answer leaves it out.
     */
    private int LogCnt;

    public int getLogCnt() {
        return LogCnt;
    }

    public void setLogCnt(int logCnt) {
        LogCnt = logCnt;
    }
}
