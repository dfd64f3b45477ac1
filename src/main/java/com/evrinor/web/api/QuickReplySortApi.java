package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Quick replies of the shop.
 */
public interface QuickReplySortApi {

    /**
     * Replies of one scene (QuickReplyInfo.SCENE_*) and type (QuickReplyInfo.TYPE_*).
     */
    BaseEntry<ArrayList<QuickReplyInfo>> getQuickReplyList(int scene, int type) throws UnsupportedEncodingException;
}
