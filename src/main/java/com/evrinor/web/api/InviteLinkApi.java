/*
 * Declares invite-link calls: adding a link for a friend name and group, deleting one by guid,
 * paging links by status, and reading one link's detail.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkDetailInfo;
import com.evrinor.web.model.ResponseModel.friendinite.InviteLinkInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface InviteLinkApi {

    /**
     * Returns the same InviteLinkDetailInfo type as getDetail.
     */
    BaseEntry<InviteLinkDetailInfo> addLink(String friendName, String groupGuid) throws UnsupportedEncodingException;

    BaseEntry delLink(String guid) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<InviteLinkInfo>> getList(int status, int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry<InviteLinkDetailInfo> getDetail(String guid) throws UnsupportedEncodingException;
}
