/*
 * Declares friend calls: listing friends by keyword and internal flag (sorted, by group, or
 * paged), reading a friend's detail, deleting, remarking and grouping friends, adding friends by
 * internal id or open id, friend logs and their unread count, an import URL, group statistics, QR
 * code info, and lookups by shop id or mobile. All results come wrapped in BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendBusinessLicense;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface FriendApi {

    /**
     * isInternal is an int flag shared by several list calls and by getGroupStatistics.
     */
    BaseEntry<ArrayList<FriendItem>> getFriendsSorted(String keyword, int isInternal) throws UnsupportedEncodingException;

    /**
     * Adds an int sortBy and a groupGuid to the keyword and isInternal that getFriendList takes.
     */
    BaseEntry<ArrayList<FriendItem>> getFriends(String keyword, int sortBy, String groupGuid, int isInternal) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FriendItem>> getFriendList(String keyword, int isInternal) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FriendItem>> getPriceFriends(String keyword, int pageIndex, int pageSize, String groupId) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FriendItem>> getCommonlyFriends() throws UnsupportedEncodingException;

    BaseEntry<ShopFriendDetailInfo> getShopFriendDetail(String friendId, String logId, String userId) throws UnsupportedEncodingException;

    BaseEntry delFriend(String friendId) throws UnsupportedEncodingException;

    /**
     * Takes a friendId, a shopId and an internalId together with the new remark name.
     */
    BaseEntry updateFriendRemark(String friendId, String shopId, String remarkName, String internalId) throws UnsupportedEncodingException;

    BaseEntry updateRemarkShopName(String logId, String remarkShopName) throws UnsupportedEncodingException;

    BaseEntry<FriendItem> addInternalFriend(String remarkName, String internalId) throws UnsupportedEncodingException;

    /**
     * Overloads the two-argument form with a groupGuid, so a new internal friend can be placed in
     * a group in the same call.
     */
    BaseEntry<FriendItem> addInternalFriend(String remarkName, String internalId, String groupGuid) throws UnsupportedEncodingException;

    BaseEntry<FriendBusinessLicense> getShopBusinessLicense(String shopId) throws UnsupportedEncodingException;

    /**
     * Sets separate remarks for the shop name and the user name in one call.
     */
    BaseEntry setRemarkName(String shopId, String shopNameRemark, String userNameRemark) throws UnsupportedEncodingException;

    BaseEntry addFriendByOpenId(String nickName, String remarkName, String openId, String groupGuid, String logo) throws UnsupportedEncodingException;

    BaseEntry addLog(String shopId, String userId, String remark) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<FriendLogInfo>> getFriendLogs(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    /**
     * Takes a log id, as getShopFriendDetail, updateRemarkShopName and updateFriendGroup do,
     * together with a group guid.
     */
    BaseEntry confirmLog(String logId, String groupGuid) throws UnsupportedEncodingException;

    BaseEntry<String> getImportFriendUrl() throws UnsupportedEncodingException;

    BaseEntry<ArrayList<GroupInfo>> getGroupStatistics(int isInternal) throws UnsupportedEncodingException;

    BaseEntry<Integer> getUnreadLogCount() throws UnsupportedEncodingException;

    BaseEntry updateFriendGroup(String friendId, String logId, String groupGuid) throws UnsupportedEncodingException;

    /**
     * The return types of this call and the two lookups below are written fully qualified instead
     * of imported.
     */
    BaseEntry<com.evrinor.web.model.ResponseModel.Friends.QrCodeInfo> getQrCodeInfo(String url, String type) throws UnsupportedEncodingException;

    BaseEntry<com.evrinor.web.model.ResponseModel.Friends.FriendInfo> getFriendByShopId(String shopId) throws UnsupportedEncodingException;

    /**
     * Returns the same FriendInfo type as getFriendByShopId, keyed by mobile number instead.
     */
    BaseEntry<com.evrinor.web.model.ResponseModel.Friends.FriendInfo> getFriendByMobile(String mobile) throws UnsupportedEncodingException;
}
