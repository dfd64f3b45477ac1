/*
 * Declares the account and invitation requests: paged lists of directly linked accounts and shops,
 * the level below them, and inactive shops. It also covers share info, registering an inviter
 * code, looking up a shop by mobile number, and changing a shop's inviter. Each call returns a
 * BaseEntry and may throw UnsupportedEncodingException.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;
import com.evrinor.web.model.ResponseModel.invite.MessageInfo;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface AccountApi {

    /**
     * pageIndex and pageSize page the result, as in the other list calls here.
     */
    BaseEntry<ArrayList<UserAccountInfo>> getImmediateAccountList(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<ImmediateShopInfo>> getImmediateShopList(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<ImmediateShopInfo>> getGrandChildrenList(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry<ShareInfo> getShareInfo() throws UnsupportedEncodingException;

    BaseEntry<ShareInfo> getShareInfoByTerminal(String terminal) throws UnsupportedEncodingException;

    BaseEntry addRegisterInviter(String inviterCode) throws UnsupportedEncodingException;

    BaseEntry<InviterInfo> getDefaultShopByMobile(String mobile) throws UnsupportedEncodingException;

    BaseEntry changeInviter(int shopId, int newInviterUserId) throws UnsupportedEncodingException;

    /**
     * The only paged call that also takes a shopId to scope the list.
     */
    BaseEntry<ArrayList<MessageInfo>> getInactiveShopList(int pageIndex, int pageSize, int shopId) throws UnsupportedEncodingException;
}
