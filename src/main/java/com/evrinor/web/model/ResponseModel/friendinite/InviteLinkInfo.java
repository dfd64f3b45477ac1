/*
 * Describes one invite link: its guid, the supplier shop, the invited friend's name, a group,
 * times, the creating user and a status. The accessors are plain pass-throughs. getStatusStr maps
 * the numeric status to a display label, and InviteLinkDetailInfo extends this class without
 * adding anything.
 */
package com.evrinor.web.model.ResponseModel.friendinite;

import java.io.Serializable;

public class InviteLinkInfo implements Serializable {
    private String Guid;
    private String SupplierShopId;
    private String FriendName;
    private String GroupGuid;
    private String GroupName;
    /**
     * Times are plain strings and are never parsed here. Because the getter is getATime, which
     * begins with two capitals, JavaBeans keeps the property name as ATime.
     */
    private String ATime;
    private String ExpireTime;
    /**
     * The creator id is a primitive int that defaults to 0, unlike the string ids above.
     */
    private int CreateUserId;
    private String CreateUserName;
    /**
     * Primitive int, so a new object has status 0, which getStatusStr labels as not activated.
     */
    private int Status;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getSupplierShopId() {
        return SupplierShopId;
    }

    public void setSupplierShopId(String supplierShopId) {
        SupplierShopId = supplierShopId;
    }

    public String getFriendName() {
        return FriendName;
    }

    public void setFriendName(String friendName) {
        FriendName = friendName;
    }

    public String getGroupGuid() {
        return GroupGuid;
    }

    public void setGroupGuid(String groupGuid) {
        GroupGuid = groupGuid;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String aTime) {
        ATime = aTime;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(int createUserId) {
        CreateUserId = createUserId;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusStr(){
        // The ternaries are checked in order: 0 gives the not-activated label, 1 the activated
        // label and -1 the expired label. Any other value, for example 2, falls through to an
        // empty string rather than null.
        return Status == 0 ? "未激活" : Status == 1 ? "已激活" : Status == -1 ? "已失效" : "";
    }
}
