package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.QuickReplyInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Quick replies of the shop.
 */
public interface QuickReplySortApi {

    /**
     * Replies of one scene (QuickReplyInfo.SCENE_*) and type (QuickReplyInfo.TYPE_*).
     */
    BaseEntry<ArrayList<QuickReplyInfo>> getQuickReplyList(int scene, int type) throws UnsupportedEncodingException;

    BaseEntry addQuickReply(String content, int scene, int type, String categoryGuid) throws UnsupportedEncodingException;

    BaseEntry updateQuickReply(int id, String content, String categoryGuid) throws UnsupportedEncodingException;

    BaseEntry removeReply(int id) throws UnsupportedEncodingException;

    /**
     * Order of the replies: reply id to its position.
     */
    BaseEntry saveReplyOrder(HashMap<Integer, Integer> sorts) throws UnsupportedEncodingException;
}
