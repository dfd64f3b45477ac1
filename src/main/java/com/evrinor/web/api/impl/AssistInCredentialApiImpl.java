/*
 * Wraps the assist-in-credential endpoints as blocking calls, with one method per server path.
 * Every method builds a fresh RequestParams and posts it with the inherited requestPost. It then
 * logs the returned text under TAG and lets a new Gson turn that text into a BaseEntry of the
 * declared payload type. The class declares no fields, so the methods share no state of their own
 * and can be called in any order. Integer arguments are sent as their decimal text, so pageIndex 3
 * becomes "3".
 */
package com.evrinor.web.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.ResponseModel.user.AssistantUserInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AssistInCredentialApiImpl extends HttpApiClient implements AssistInCredentialApi {
    /**
     * Returns one page of invitees as a list of Account. Page numbering and size limits are left
     * to the server and are not checked here.
     */
    @Override
    public BaseEntry<ArrayList<Account>> getInviteeList(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("pageindex",pageIndex+"");
        map.addParam("pageSize",pageSize+"");
        String json = requestPost("/AssistInCredential/InviteeList",  map);
        Log.i(TAG, "inviteeList json:" + json);
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseEntry<ArrayList<Account>> at run time. Passing BaseEntry.class instead would leave
        // Gson without the element type, and the list would then hold maps rather than Account
        // objects.
        Type type = new TypeToken<BaseEntry<ArrayList<Account>>>() {}.getType();
        // Gson returns null when the text is null or empty, and throws JsonSyntaxException on
        // malformed text. Neither case is caught here, so callers must handle both.
        return new Gson().fromJson(json, type);
    }

    /**
     * Posts no parameters at all and reads the payload as a boxed Integer.
     */
    @Override
    public BaseEntry<Integer> getNewInviteeCount() throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        String json = requestPost("/AssistInCredential/NewInviteeCount",  map);
        Log.i(TAG, "NewInviteeCount json:" + json);
        Type type = new TypeToken<BaseEntry<Integer>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Uses the same keys and result type as getInviteeList; only the server path differs.
     */
    @Override
    public BaseEntry<ArrayList<Account>> getInviteList(int pageIndex, int pageSize) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("pageindex",pageIndex+"");
        map.addParam("pageSize",pageSize+"");
        String json = requestPost("/AssistInCredential/InviteList",  map);
        Log.i(TAG, "inviteList json:" + json);
        Type type = new TypeToken<BaseEntry<ArrayList<Account>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Unlike the rest of this class, this call goes to the Account path instead of
     * AssistInCredential, but it still parses the reply as Account.
     */
    @Override
    public BaseEntry<Account> getAccount(int accountId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("accountId",accountId+"");
        String json = requestPost("/Account/GetAccountByAccountId",  map);
        Log.i(TAG, "getAccount json:" + json);
        Type type = new TypeToken<BaseEntry<Account>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Sends accountId and parses the reply as AssistantUserInfo instead of Account.
     */
    @Override
    public BaseEntry<AssistantUserInfo> getAssistantUserInfo(int accountId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("accountId",accountId+"");
        String json = requestPost("/AssistInCredential/GetAssistantInfo",  map);
        Log.i(TAG, "getAssistantUserInfo json:" + json);
        Type type = new TypeToken<BaseEntry<AssistantUserInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Sends its argument under the key id, not accountId. GetByAccount, Agree, GetByHelper and
     * AgreeBindRelation each build this key separately, so renaming it in one method leaves the
     * others unchanged.
     */
    @Override
    public BaseEntry<Account> getByAccount(int id) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("id",id+"");
        String json = requestPost("/AssistInCredential/GetByAccount",  map);
        Log.i(TAG, "getByAccount json:" + json);
        Type type = new TypeToken<BaseEntry<Account>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Sends the target as accountId and reads the reply as an Account.
     */
    @Override
    public BaseEntry<Account> invite(int accountId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("accountId",accountId+"");
        String json = requestPost("/AssistInCredential/Invite",  map);
        Log.i(TAG, "invite json:" + json);
        Type type = new TypeToken<BaseEntry<Account>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<Account> agree(int id) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("id",id+"");
        String json = requestPost("/AssistInCredential/Agree",  map);
        Log.i(TAG, "agree json:" + json);
        Type type = new TypeToken<BaseEntry<Account>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<Account> getByHelper(int id) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("id",id+"");
        String json = requestPost("/AssistInCredential/GetByHelper",  map);
        Log.i(TAG, "agree json:" + json);
        Type type = new TypeToken<BaseEntry<Account>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * viewAccountId goes out under the key id, while shopId is passed through as given without any
     * emptiness check. The reply is parsed as CredentialUserShopInfo.
     */
    @Override
    public BaseEntry<CredentialUserShopInfo> getShop(String shopId, int viewAccountId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("shopId",shopId);
        map.addParam("id",viewAccountId+"");
        String json = requestPost("/AssistInCredential/GetShop",  map);
        Log.i(TAG, "getShop json:" + json);
        Type type = new TypeToken<BaseEntry<CredentialUserShopInfo>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * The bind-relation pair addresses its target differently: the invite uses the shopId text,
     * while the agreement uses a numeric id.
     */
    @Override
    public BaseEntry<Account> inviteBindRelation(String shopId) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("shopId",shopId);
        String json = requestPost("/AssistInCredential/InviteBindRelation",  map);
        Log.i(TAG, "inviteBindRelation json:" + json);
        Type type = new TypeToken<BaseEntry<Account>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    @Override
    public BaseEntry<Account> agreeBindRelation(int id) throws UnsupportedEncodingException {
        RequestParams map = new RequestParams();
        map.addParam("id",id+"");
        String json = requestPost("/AssistInCredential/AgreeBindRelation",  map);
        Log.i(TAG, "agreeBindRelation json:" + json);
        Type type = new TypeToken<BaseEntry<Account>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
