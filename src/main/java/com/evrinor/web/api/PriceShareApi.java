package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceTagInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SearchProductInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SnapshotInfo;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The buyer side of a shared price list: the shops a viewer subscribed to, and each shop's
 * published snapshot (categories, tags, products, search, last update time).
 */
public interface PriceShareApi {
    // 订阅的店铺
    BaseEntry<ArrayList<SubscribeShopInfo>> getSubscribeShopList(String openId, int pageIndex, int pageSize) throws UnsupportedEncodingException;

    // 店铺快照的分类
    BaseEntry<ArrayList<CategoryInfo>> getCategories(String shopId) throws UnsupportedEncodingException;

    // 店铺快照的分类（含二级分类）
    BaseEntry<ArrayList<CategoryInfo>> getShopCategories(String shopId) throws UnsupportedEncodingException;

    // 店铺快照的最后更新时间
    BaseEntry<String> getLatestUpdateTime(String shopId) throws UnsupportedEncodingException;

    // 分类下的标签
    BaseEntry<ArrayList<PriceTagInfo>> getCategoryTags(String categoryGuid, String shopId) throws UnsupportedEncodingException;

    // 快照产品（按一级分类）
    BaseEntry<ArrayList<SnapshotInfo>> getSnapshots(String shopId, String pageIndex, String pageSize, String categoryGuid, String keyword, String tags, String minPrice, String maxPrice, String rootCategoryGuid) throws UnsupportedEncodingException;

    // 快照产品
    BaseEntry<ArrayList<SnapshotInfo>> getSnapshotList(String shopId, String pageIndex, String pageSize, String categoryGuid, String keyword, String tags, String minPrice, String maxPrice, String rootCategoryGuid) throws UnsupportedEncodingException;

    // 搜索快照产品
    BaseEntry<ArrayList<SearchProductInfo>> searchSnapshotProducts(String shopId, String keyword) throws UnsupportedEncodingException;
}
