/*
 * Wraps the four friend invite link calls of the server. Each method builds a fresh RequestParams,
 * posts it through the inherited requestPost to a /FriendInviteLink path, logs the raw reply and
 * has Gson turn it into a BaseEntry typed for that call. The class keeps no fields, so the methods
 * share no state and can be called in any order.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.InviteLinkApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkDetailInfo;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class FriendInviteLinkApiImpl extends HttpApiClient implements InviteLinkApi{

   //添加邀请连接
    @Override
    public BaseEntry<InviteLinkDetailInfo> addLink(String friendName, String groupGuid) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("friendName",friendName);
        requestParams.addParam("groupGuid",groupGuid);
        String json = requestPost("/FriendInviteLink/AddLink",requestParams);
        Log.i(TAG, "addLink json:" + json);
        // The anonymous TypeToken subclass keeps the generic argument at runtime; with the bare
        // BaseEntry class Gson would not know to build an InviteLinkDetailInfo for the payload.
        Type listType = new TypeToken<BaseEntry<InviteLinkDetailInfo>>() {
        }.getType();

        // Gson returns null for a null or empty reply and throws its unchecked JsonSyntaxException
        // for malformed text, so in those cases the caller gets no BaseEntry at all.
        BaseEntry<InviteLinkDetailInfo> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    //删除邀请链接
    @Override
    public BaseEntry delLink(String guid) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("guid",guid);
        String json = requestPost("/FriendInviteLink/DelLink",requestParams);
        Log.i(TAG, "delLink json:" + json);
        Type listType = new TypeToken<BaseEntry>() {
        }.getType();

        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    // 获取邀请链接列表
    @Override
    public BaseEntry<ArrayList<InviteLinkInfo>> getList(int status, int pageIndex, int pageSize) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        // Values below -1 drop the filter: -2 sends no status key at all, while -1 is sent as the
        // text "-1" and 0 as "0".
        if(status >= -1){
            requestParams.addParam("status","" + status);
        }
        // Paging values always go out as decimal text, e.g. pageIndex 1 and pageSize 20 become "1"
        // and "20".
        requestParams.addParam("pageIndex","" + pageIndex);
        requestParams.addParam("pageSize","" + pageSize);
        String json = requestPost("/FriendInviteLink/GetList",requestParams);
        Log.i(TAG, "getList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<InviteLinkInfo>>>() {
        }.getType();

        BaseEntry<ArrayList<InviteLinkInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    //获取邀请链接明细
    @Override
    public BaseEntry<InviteLinkDetailInfo> getDetail(String guid) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("guid",guid);
        String json = requestPost("/FriendInviteLink/GetDetail",requestParams);
        Log.i(TAG, "getDetail json:" + json);
        Type listType = new TypeToken<BaseEntry<InviteLinkDetailInfo>>() {
        }.getType();

        BaseEntry<InviteLinkDetailInfo> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }
}
