/*
 * Posts requests to the /Invite, /Account and /Shop endpoints for paged lists of accounts and
 * shops, share details, and adding or changing an inviter. Apart from getShareInfo, each method
 * builds its own RequestParams, posts it with the inherited requestPost, logs the reply and
 * decodes it with a TypeToken matching its return type, so a null or empty reply becomes null.
 * getShareInfo only forwards a fixed terminal value to getShareInfoByTerminal. The class holds no
 * fields, so the calls are independent and need no order.
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;
import com.evrinor.web.model.ResponseModel.invite.MessageInfo;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class InviteApiImpl extends HttpApiClient implements AccountApi {

    //获取直接用户对应的小店数量
    @Override
    public BaseEntry<ArrayList<UserAccountInfo>> getImmediateAccountList(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        // Only the page window is sent; unlike getInactiveShopList, no shop id is passed here.
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("pageIndex","" + pageIndex);
        requestParams.addParam("pageSize","" + pageSize);
        String json = requestPost("/Invite/GetImmediateAccountList",requestParams);
        Log.i(TAG, "getImmediateAccountList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<UserAccountInfo>>>() {
        }.getType();

        BaseEntry<ArrayList<UserAccountInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    //获取直接下级小店
    @Override
    public BaseEntry<ArrayList<ImmediateShopInfo>> getImmediateShopList(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("pageIndex","" + pageIndex);
        requestParams.addParam("pageSize","" + pageSize);
        // merchantType is fixed at "2" for this list and is not sent by the otherwise identical
        // getGrandChildrenList.
        requestParams.addParam("merchantType","2");
        String json = requestPost("/Invite/GetImmediateShopList",requestParams);
        Log.i(TAG, "getImmediateShopList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<ImmediateShopInfo>>>() {
        }.getType();

        BaseEntry<ArrayList<ImmediateShopInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    //获取我的孙小店
    @Override
    public BaseEntry<ArrayList<ImmediateShopInfo>> getGrandChildrenList(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("pageIndex","" + pageIndex);
        requestParams.addParam("pageSize","" + pageSize);
        // Decoded into the same ImmediateShopInfo list type as getImmediateShopList, so both lists
        // yield items of one model.
        String json = requestPost("/Invite/GetGrandChildrenList",requestParams);
        Log.i(TAG, "getGrandChildrenList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<ImmediateShopInfo>>>() {
        }.getType();

        BaseEntry<ArrayList<ImmediateShopInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    //获取邀请资料
    @Override
    public BaseEntry<ShareInfo> getShareInfo() throws UnsupportedEncodingException {
        // Fixed terminal "3"; callers that need another terminal value call getShareInfoByTerminal
        // themselves.
        return getShareInfoByTerminal("3");
    }

    //获取邀请资料
    @Override
    public BaseEntry<ShareInfo> getShareInfoByTerminal(String terminal) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("terminal",terminal);
        String json = requestPost("/Invite/GetShareInfo",requestParams);
        Log.i(TAG, "getShareInfo json:" + json);
        Type listType = new TypeToken<BaseEntry<ShareInfo>>() {
        }.getType();

        BaseEntry<ShareInfo> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    //注册时添加推广人
    @Override
    public BaseEntry addRegisterInviter(String inviterCode) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("inviterCode",inviterCode);
        // Posts to /Account rather than /Invite, and the raw BaseEntry token leaves any payload
        // unmapped to a model class.
        String json = requestPost("/Account/AddInviter",requestParams);
        Log.i(TAG, "addRegisterInviter json:" + json);
        Type listType = new TypeToken<BaseEntry>() {
        }.getType();

        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<InviterInfo> getDefaultShopByMobile(String mobile) throws UnsupportedEncodingException {
        RequestParams params = new RequestParams();
        // The mobile number is the only key sent; the reply's payload is mapped onto InviterInfo.
        params.addParam("mobile", mobile);
        String json = requestPost("/Shop/GetDefaultShopByMobile", params);
        Log.i(TAG, "getDefaultShopByMobile json:" + json);
        Type listType = new TypeToken<BaseEntry<InviterInfo>>() {
        }.getType();

        BaseEntry<InviterInfo> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry changeInviter(int shopId, int newInviterUserId) throws UnsupportedEncodingException
    {
        RequestParams requestParams = new RequestParams();
        // Both ids go out as decimal text, e.g. shopId 15 and newInviterUserId 302 become "15" and
        // "302"; nothing here checks them, so 0 is posted as "0".
        requestParams.addParam("shopId", "" + shopId);
        requestParams.addParam("newInviterUserId", "" + newInviterUserId);
        String json = requestPost("/Shop/ChangeInviter", requestParams);
        Log.i(TAG, "changeInviter json:" + json);
        Type listType = new TypeToken<BaseEntry>() {
        }.getType();
        BaseEntry baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }

    @Override
    public BaseEntry<ArrayList<MessageInfo>> getInactiveShopList(int pageIndex, int pageSize, int shopId) throws UnsupportedEncodingException {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("pageIndex", "" + pageIndex);
        requestParams.addParam("pageSize", "" + pageSize);
        // Besides the page window this call adds shopId, and its payload is decoded as a list of
        // MessageInfo rather than a shop model.
        requestParams.addParam("shopId", "" + shopId);
        String json = requestPost("/Invite/GetInactiveShopList", requestParams);
        Log.i(TAG, "getInactiveShopList json:" + json);
        Type listType = new TypeToken<BaseEntry<ArrayList<MessageInfo>>>() {
        }.getType();
        BaseEntry<ArrayList<MessageInfo>> baseEntry = new Gson().fromJson(json, listType);
        return baseEntry;
    }
}
