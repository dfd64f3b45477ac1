/*
 * Declares the requests for assisted credential handling between accounts: paged invitee and
 * invite lists, a count of new invitees, and account and assistant lookups. It also covers
 * inviting and agreeing, and binding a relation by shop. Each call returns a BaseEntry and may
 * throw UnsupportedEncodingException.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.assistincredential.Account;
import com.evrinor.web.model.ResponseModel.user.AssistantUserInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface AssistInCredentialApi {

    BaseEntry<ArrayList<Account>> getInviteeList(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry<Integer> getNewInviteeCount() throws UnsupportedEncodingException;

    BaseEntry<ArrayList<Account>> getInviteList(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry<Account> getAccount(int accountId) throws UnsupportedEncodingException;

    BaseEntry<AssistantUserInfo> getAssistantUserInfo(int accountId) throws UnsupportedEncodingException;

    BaseEntry<Account> getByAccount(int id) throws UnsupportedEncodingException;

    /**
     * invite takes an account id and agree takes an id. The bind-relation pair below follows the
     * same shape but starts from a shop id string.
     */
    BaseEntry<Account> invite(int accountId) throws UnsupportedEncodingException;

    BaseEntry<Account> agree(int id) throws UnsupportedEncodingException;

    BaseEntry<Account> getByHelper(int id) throws UnsupportedEncodingException;

    /**
     * The only call that takes both a shop id and the viewing account's id.
     */
    BaseEntry<CredentialUserShopInfo> getShop(String shopId, int viewAccountId) throws UnsupportedEncodingException;

    BaseEntry<Account> inviteBindRelation(String shopId) throws UnsupportedEncodingException;

    BaseEntry<Account> agreeBindRelation(int id) throws UnsupportedEncodingException;
}
