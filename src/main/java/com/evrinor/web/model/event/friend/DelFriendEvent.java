/*
 * Carries one ShopFriendDetailInfo in a private field. The field is reachable only through its
 * getter and setter and stays null until setFriendDetailInfo is called.
 */
package com.evrinor.web.model.event.friend;

import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;

public class DelFriendEvent {
    private ShopFriendDetailInfo friendDetailInfo;

    public ShopFriendDetailInfo getFriendDetailInfo() {
        return friendDetailInfo;
    }

    public void setFriendDetailInfo(ShopFriendDetailInfo friendDetailInfo) {
        this.friendDetailInfo = friendDetailInfo;
    }
}
