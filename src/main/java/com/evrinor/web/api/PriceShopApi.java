package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.priceshop.NoticeInfo;
import com.evrinor.web.model.ResponseModel.priceshop.PriceCredentialInfo;
import com.evrinor.web.model.ResponseModel.priceshop.PriceShopInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Shop endpoints that upload images share the signature shopId, filename and a list of UpImage.
 */
public interface PriceShopApi {
    // 获取报价店铺凭证
    BaseEntry<PriceCredentialInfo> fetchCredential() throws UnsupportedEncodingException;

    // 上传报价店铺头像
    BaseEntry updateDescription(int shopId, String filename, ArrayList<UpImage> post) throws UnsupportedEncodingException;

    // 修改报价店铺信息
    BaseEntry modifyNotice(String shopInfo) throws UnsupportedEncodingException;

    // 获取报价通知信息
    BaseEntry<NoticeInfo> fetchNotice() throws UnsupportedEncodingException;

    // 上传报价店铺封面照片
    BaseEntry updateContact(int shopId, String filename, ArrayList<UpImage> post) throws UnsupportedEncodingException;

    // 关闭报价店铺
    BaseEntry deleteNotice() throws UnsupportedEncodingException;

    // 上传报价店铺描述照片
    BaseEntry updateCollection(int shopId, String filename, ArrayList<UpImage> post) throws UnsupportedEncodingException;

    // 获取完整的报价店铺信息，包括店铺标签、状态、简介等
    BaseEntry<PriceShopInfo> fetchShopInfo() throws UnsupportedEncodingException;

    // 上传报价店铺附件图片
    BaseEntry updateAfterSale(int shopId, String filename, ArrayList<UpImage> post) throws UnsupportedEncodingException;
}
