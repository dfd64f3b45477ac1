/*
 * Client for friend, friend log and QR code calls to the server. Every method builds a fresh
 * RequestParams and adds some values unconditionally and others only when they are non-empty. It
 * posts them through the inherited requestPost to a fixed path, logs the raw JSON reply under the
 * inherited TAG, and parses it with Gson into a BaseEntry whose type argument matches the expected
 * payload. Two methods only delegate: getFriendsSorted calls getFriends, and the two-argument
 * addInternalFriend calls the three-argument one. No fields are held, so calls share no state and
 * need no set order.
 */
package com.evrinor.web.api.impl;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendBusinessLicense;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class FriendApiImpl extends HttpApiClient implements FriendApi {

    @Override
    public BaseEntry<ArrayList<FriendItem>> getFriendsSorted(String keyword, int isInternal)
            throws UnsupportedEncodingException {

        // Delegates with sortBy fixed to 1 and a null group, so groupGUID is left out of the
        // request and only keyword and isInternal vary.
        return getFriends(keyword, 1, null, isInternal);
    }

    @Override
    public BaseEntry<ArrayList<FriendItem>> getFriends(String keyword, int sortBy, String groupGuid, int isInternal)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Optional text filters are sent only when they are non-null and non-empty, so a keyword
        // of "" builds the same request as null, with no keyword key at all.
        if (keyword != null && !keyword.equals("")) {
            params.addParam("keyword", keyword);
        }

        if (groupGuid != null && !groupGuid.equals("")) {
            params.addParam("groupGUID", groupGuid);
        }

        // sortby and isInternal are always sent as decimal strings, for example sortBy 1 and
        // isInternal 0 post "1" and "0". The keys are spelled as the request carries them, which
        // differs from the Java parameter names.
        params.addParam("sortby", sortBy + "");
        params.addParam("isInternal", isInternal + "");

        String json = requestPost("/FriendV2/GetFriends", params);
        Log.i(TAG, "getFriends json:" + json);
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the list's element type past erasure, so Gson
        // builds FriendItem objects in the ArrayList instead of generic maps.
        Type type = new TypeToken<BaseEntry<ArrayList<FriendItem>>>() {
        }.getType();
        // Gson returns null for a null JSON string, so callers can receive a null entry instead of
        // an exception.
        BaseEntry<ArrayList<FriendItem>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<ArrayList<FriendItem>> getFriendList(String keyword, int isInternal)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (keyword != null && !keyword.equals("")) {
            params.addParam("keyword", keyword);
        }
        // Unlike getFriends, this sends no sortby or groupGUID, and it posts to the separate
        // "/FriendV2/List" path.
        params.addParam("isInternal", isInternal + "");
        String json = requestPost("/FriendV2/List", params);
        Log.i(TAG, "getList json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ArrayList<FriendItem>>>() {
        }.getType();
        BaseEntry<ArrayList<FriendItem>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<ArrayList<FriendItem>> getPriceFriends(String keyword, int pageIndex, int pageSize, String groupId)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (keyword != null && !keyword.equals("")) {
            params.addParam("keyword", keyword);
        }
        // Paging values are always sent, for example pageIndex 1 and pageSize 20 become "1" and
        // "20".
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("pageSize", pageSize + "");
        // TextUtils.isEmpty is the same null-or-empty test written out by hand elsewhere, so an
        // empty groupId also leaves groupGUID out.
        if (!TextUtils.isEmpty(groupId))
            params.addParam("groupGUID", groupId);
        String json = requestPost("/FriendV2/GetPriceFriend", params);
        Log.i(TAG, "getPriceFriend json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ArrayList<FriendItem>>>() {
        }.getType();
        BaseEntry<ArrayList<FriendItem>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<ArrayList<FriendItem>> getCommonlyFriends() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Takes no arguments, so an empty parameter set is posted.
        String json = requestPost("/FriendV2/GetCommonlyFriends", params);
        Log.i(TAG, "getCommonlyFriends json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ArrayList<FriendItem>>>() {
        }.getType();
        BaseEntry<ArrayList<FriendItem>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<ShopFriendDetailInfo> getShopFriendDetail(String friendId, String logId, String userId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Each of the three ids is added only when non-empty, so with all three null or empty, an
        // empty parameter set is posted.
        if (friendId != null && !friendId.equals("")) {
            params.addParam("friendId", friendId);
        }

        if (logId != null && !logId.equals("")) {
            params.addParam("logId", logId);
        }

        if (userId != null && !userId.equals("")) {
            params.addParam("userId", userId);
        }

        String json = requestPost("/FriendV2/GetShopDetail", params);
        Log.i(TAG, "getFriendDetails json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ShopFriendDetailInfo>>() {
        }.getType();
        BaseEntry<ShopFriendDetailInfo> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry delFriend(String friendId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // friendId is added without a null or empty check.
        params.addParam("friendId", friendId);
        String json = requestPost("/FriendV2/DelFriend", params);
        Log.i(TAG, "delFriend json:" + json);
        Gson gson = new Gson();

        // The raw BaseEntry type gives Gson no payload type argument. Every method here that
        // returns a plain BaseEntry follows this pattern.
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }


    @Override
    public BaseEntry updateFriendRemark(String friendId, String shopId, String remarkName, String internalId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        if (friendId != null && !friendId.equals("")) {
            params.addParam("friendId", friendId);
        }

        if (shopId != null && !shopId.equals("")) {
            params.addParam("shopId", shopId);
        }

        // remarkName is always added, unlike the ids around it, so a null or empty name is still
        // stored under its key.
        params.addParam("remarkName", remarkName);

        if (internalId != null && !internalId.equals("")) {
            params.addParam("internalId", internalId);
        }

        String json = requestPost("/FriendV2/UpdateFriendRemark", params);
        // Log lines from this method carry the label getFriendDetails, the same label
        // getShopFriendDetail uses.
        Log.i(TAG, "getFriendDetails json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry updateRemarkShopName(String logId, String remarkShopName) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // Both values are added unchecked, and this call goes to the "/FriendLog" path, not
        // "/FriendV2".
        params.addParam("logId", logId);
        params.addParam("remarkShopName", remarkShopName);
        String json = requestPost("/FriendLog/UpdateRemarkShopName", params);
        Log.i(TAG, "updateRemarkShopName json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<FriendItem> addInternalFriend(String remarkName, String internalId)
            throws UnsupportedEncodingException {
        // Passes a null group, which the three-argument form skips, so no groupGUID is posted.
        return addInternalFriend(remarkName, internalId, null);
    }

    @Override
    public BaseEntry<FriendItem> addInternalFriend(String remarkName, String internalId, String groupGuid)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // remarkName is always added, while the group and internalId are each sent only when
        // non-empty.
        params.addParam("remarkName", remarkName);
        if (groupGuid != null && !groupGuid.equals("")) {
            params.addParam("groupGUID", groupGuid);
        }
        if (internalId != null && !internalId.equals("")) {
            params.addParam("internalId", internalId);
        }
        String json = requestPost("/FriendV2/AddIntelnalFriend", params);
        Log.i(TAG, "addIntelnalFriend json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<FriendItem>>() {
        }.getType();
        BaseEntry<FriendItem> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<FriendBusinessLicense> getShopBusinessLicense(String shopId)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // shopId is added unchecked, and this call uses the "/Friend/" path.
        params.addParam("shopId", shopId);

        String json = requestPost("/Friend/GetShopBusinessLicense", params);
        Log.i(TAG, "getShopBusinessLicense json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<FriendBusinessLicense>>() {
        }.getType();
        BaseEntry<FriendBusinessLicense> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry setRemarkName(String shopId, String shopNameRemark, String userNameRemark) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("shopId", shopId);
        // Only null is filtered here, not the empty string. So (shopId, "", null) posts shopId and
        // an empty shopNameRemark, while userNameRemark is left out.
        if (shopNameRemark != null) {
            params.addParam("shopNameRemark", shopNameRemark);
        }
        if (userNameRemark != null) {
            params.addParam("userNameRemark", userNameRemark);
        }
        String json = requestPost("/Friend/SetRemarkName", params);
        Log.i(TAG, "setRemarkInfo json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry addFriendByOpenId(String nickName, String remarkName, String openId,
                                       String groupGuid, String logo)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // All four fields are added unconditionally, so a null logo is still stored under its key,
        // and only groupGUID is optional.
        params.addParam("remarkName", remarkName);
        params.addParam("nickName", nickName);
        params.addParam("openId", openId);
        params.addParam("logo", logo);
        if (groupGuid != null && !groupGuid.equals("")) {
            params.addParam("groupGUID", groupGuid);
        }
        String json = requestPost("/FriendV2/AddFriendByOpenId", params);
        Log.i(TAG, "addFriendByOpenId json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry addLog(String shopId, String userId, String remark) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // shopId, userId and remark are all added without checks.
        params.addParam("shopId", shopId);
        params.addParam("userId", userId);
        params.addParam("remark", remark);

        String json = requestPost("/FriendLog/AddLog", params);
        Log.i(TAG, "addLog json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<ArrayList<FriendLogInfo>> getFriendLogs(int pageIndex, int pageSize)
            throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        // Paging values go as decimal strings, for example pageIndex 2 and pageSize 10 become "2"
        // and "10".
        params.addParam("pageIndex", pageIndex + "");
        params.addParam("pageSize", pageSize + "");

        String json = requestPost("/FriendLog/GetFriendLogs", params);
        Log.i(TAG, "getFriendLogs json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ArrayList<FriendLogInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<FriendLogInfo>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry confirmLog(String logId, String groupGuid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // logId is always sent, and the group is only sent when non-empty.
        params.addParam("logId", logId);
        if (groupGuid != null && !groupGuid.equals("")) {
            params.addParam("groupGUID", groupGuid);
        }

        String json = requestPost("/FriendLog/ConfirmLog", params);
        Log.i(TAG, "confirmLog json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<String> getImportFriendUrl() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();

        // The path is written in lower case as "/friendv2/" and is used exactly as written. The
        // reply's payload is parsed as a String.
        String json = requestPost("/friendv2/GetImportFriendUrl", params);
        Log.i(TAG, "getImportFriendUrl json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        BaseEntry<String> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<ArrayList<GroupInfo>> getGroupStatistics(int isInternal) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // isInternal is the only parameter and is sent as a decimal string.
        params.addParam("isInternal", isInternal + "");
        String json = requestPost("/friendv2/GetGroupStatistics", params);
        Log.i(TAG, "getGroupStatistics json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry<ArrayList<GroupInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<GroupInfo>> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<Integer> getUnreadLogCount() throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        String json = requestPost("/FriendLog/GetUnreadLogCnt", params);
        Log.i(TAG, "getUnreadLogCnt json:" + json);
        Gson gson = new Gson();

        // The count is parsed into a boxed Integer, which is null when the reply has no payload
        // value.
        Type type = new TypeToken<BaseEntry<Integer>>() {
        }.getType();
        BaseEntry<Integer> bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry updateFriendGroup(String friendId, String logId, String groupGuid) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // friendId and logId are each optional through TextUtils.isEmpty, but groupGUID is always
        // added, even when groupGuid is null.
        if (!TextUtils.isEmpty(friendId))
            params.addParam("friendId", friendId);
        if (!TextUtils.isEmpty(logId))
            params.addParam("logId", logId);
        params.addParam("groupGUID", groupGuid);
        String json = requestPost("/FriendV2/UpdateFriendGroup", params);
        Log.i(TAG, "updateFriendGroup json:" + json);
        Gson gson = new Gson();

        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry bEntry = gson.fromJson(json, type);
        return bEntry;
    }

    @Override
    public BaseEntry<com.evrinor.web.model.ResponseModel.Friends.QrCodeInfo> getQrCodeInfo(String url, String type) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        params.addParam("url", url);
        params.addParam("type", type);
        String json = requestPost("/QRCode/GetQrcodeInfo", params);
        Log.i(TAG, "getQrcodeInfo json:" + json);

        // The local is named t because the String parameter type already uses that name in this
        // method.
        Type t = new TypeToken<BaseEntry<com.evrinor.web.model.ResponseModel.Friends.QrCodeInfo>>() {
        }.getType();
        return new Gson().fromJson(json, t);
    }

    @Override
    public BaseEntry<com.evrinor.web.model.ResponseModel.Friends.FriendInfo> getFriendByShopId(String shopId) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // shopId is added unchecked, and FriendInfo is named by its full package path because it
        // is not imported.
        params.addParam("shopId", shopId);
        String json = requestPost("/Friend/GetFriendByShopId", params);
        Log.i(TAG, "getFriendByShopId json:" + json);

        Type type = new TypeToken<BaseEntry<com.evrinor.web.model.ResponseModel.Friends.FriendInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<com.evrinor.web.model.ResponseModel.Friends.FriendInfo> getFriendByMobile(String mobile) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // mobile is added without a null or empty check before posting.
        params.addParam("mobile", mobile);
        String json = requestPost("/Friend/GetFriendByMobile", params);
        Log.i(TAG, "getFriendByMobile json:" + json);

        Type type = new TypeToken<BaseEntry<com.evrinor.web.model.ResponseModel.Friends.FriendInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
