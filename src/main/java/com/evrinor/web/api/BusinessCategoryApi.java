/*
 * Declares calls for business categories and shops: categories under a parent id or overall, the
 * caller's shop status, shop lists by category, by page or both, a shop's detail, whether buying
 * is allowed, collecting a shop, and a payment quota. All results are wrapped in BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.ResponseModel.businessshop.PayQuotaInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface BusinessCategoryApi {

    BaseEntry<ArrayList<BusinessCategoryInfo>> getCategories(int parentId) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<BusinessCategoryInfo>> getBusinessCategories() throws UnsupportedEncodingException;

    BaseEntry<Integer> getShopStatus() throws UnsupportedEncodingException;

    /**
     * Takes a count instead of a page index and size, unlike getShopList and
     * getShopListByCategory.
     */
    BaseEntry<ArrayList<BusinessShopInfo>> getShops(int categoryId, int count) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<BusinessShopInfo>> getShopList(int pageIndex, int pageSize) throws UnsupportedEncodingException;

    BaseEntry<ArrayList<BusinessShopInfo>> getShopListByCategory(int pageIndex, int pageSize, int categoryId) throws UnsupportedEncodingException;

    BaseEntry<BusinessShopInfo> getShopDetail(int id) throws UnsupportedEncodingException;

    BaseEntry<Boolean> checkCanBuy() throws UnsupportedEncodingException;

    /**
     * collect is an int flag passed together with the shop id and its category id.
     */
    BaseEntry collectShop(int id, int categoryId, int collect) throws UnsupportedEncodingException;

    BaseEntry<PayQuotaInfo> getPayQuota(String cardId, String bankCode, String cardType, String bCode) throws UnsupportedEncodingException;
}
