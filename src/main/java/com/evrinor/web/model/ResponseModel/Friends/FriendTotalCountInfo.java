/*
 * Wraps a list of FriendStatisticInfo entries with a total amount kept as text and a count of
 * friends.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendTotalCountInfo implements Serializable {
    private String TotalAmount;
    /// <summary>
    /// 跟单商家数
    /// </summary>
    private int FriendCount;

    /// <summary>
    /// 跟单商家列表
    /// </summary>
    private ArrayList<FriendStatisticInfo> Friends;

    /// <summary>
    /// 总货款信息
    /// </summary>
    public String getTotalAmount() {
        return TotalAmount;
    }
    public void setTotalAmount(String value) {
        TotalAmount = value;
    }

    /// <summary>
    /// 跟单商家数
    /// </summary>
    public int getFriendCount() {
        return FriendCount;
    }
    /**
     * FriendCount is set on its own and is not derived from Friends, so the two can disagree
     * unless the caller sets both; e.g. a list of three entries with no setFriendCount call still
     * reports 0.
     */
    public void setFriendCount(int value) {
        FriendCount = value;
    }

    /// <summary>
    /// 跟单商家列表
    /// </summary>
    public ArrayList<FriendStatisticInfo> getFriends() {
        return Friends;
    }
    public void setFriends(ArrayList<FriendStatisticInfo> value) {
        Friends = value;
    }
}
