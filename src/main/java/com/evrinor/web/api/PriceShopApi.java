/*
 * Declares the shop-profile calls: reading the credential, the notice and the full shop info,
 * changing or deleting the notice, and updating four text-and-image sections. updateDescription,
 * updateContact, updateCollection and updateAfterSale share one shape: an int type, text content
 * and an UpImage list.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;
import com.evrinor.web.model.ResponseModel.priceshop.PriceCredentialInfo;
import com.evrinor.web.model.ResponseModel.priceshop.PriceShopInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface PriceShopApi {
    // 获取报价店铺凭证
    BaseEntry<PriceCredentialInfo> fetchCredential() throws UnsupportedEncodingException;

    BaseEntry updateDescription(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException;

    /**
     * Takes only the content and no id, matching deleteNotice, which takes no arguments at all.
     */
    BaseEntry modifyNotice(String content) throws UnsupportedEncodingException;

    // 获取报价通知信息
    BaseEntry<NoticeInfo> fetchNotice() throws UnsupportedEncodingException;

    BaseEntry updateContact(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException;

    BaseEntry deleteNotice() throws UnsupportedEncodingException;

    BaseEntry updateCollection(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException;

    // 获取完整的报价店铺信息，包括店铺标签、状态、简介等
    BaseEntry<PriceShopInfo> fetchShopInfo() throws UnsupportedEncodingException;

    BaseEntry updateAfterSale(int type, String content, ArrayList<UpImage> imageList) throws UnsupportedEncodingException;
}
