package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.quickreply.CategoryInfo;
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

    /**
     * scene and type take the same values as getQuickReplyList.
     */
    BaseEntry addQuickReply(String content, int scene, int type, String categoryGuid) throws UnsupportedEncodingException;

    /**
     * Only content and category can change. Scene and type stay as they were added.
     */
    BaseEntry updateQuickReply(int id, String content, String categoryGuid) throws UnsupportedEncodingException;

    /**
     * Removes by the int reply id.
     */
    BaseEntry removeReply(int id) throws UnsupportedEncodingException;

    /**
     * Order of the replies: reply id to its position.
     */
    BaseEntry saveReplyOrder(HashMap<Integer, Integer> sorts) throws UnsupportedEncodingException;

    /**
     * Reply categories of the shop, in their saved order.
     */
    BaseEntry<ArrayList<CategoryInfo>> getCategoryList() throws UnsupportedEncodingException;

    /**
     * Returns the created category, with the id that updateCategoryName and deleteCategory take.
     */
    BaseEntry<CategoryInfo> addCategory(String name) throws UnsupportedEncodingException;

    BaseEntry<CategoryInfo> updateCategoryName(int id, String name) throws UnsupportedEncodingException;

    /**
     * Removes by the int category id.
     */
    BaseEntry deleteCategory(int id) throws UnsupportedEncodingException;

    /**
     * Drops the shop's own categories, back to the default ones.
     */
    BaseEntry resetCategories() throws UnsupportedEncodingException;

    /**
     * Order of the categories: category id to its position.
     */
    BaseEntry saveCategoryOrder(HashMap<Integer, Integer> sorts) throws UnsupportedEncodingException;
}
