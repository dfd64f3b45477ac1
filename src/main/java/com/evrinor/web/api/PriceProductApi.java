/*
 * Declares the product catalogue calls: categories and tags, product listing and search, product,
 * detail and SKU editing, enable state, share data and view-log statistics. Products are keyed by
 * a string productId and SKUs by a string skuNo. shopId is an int in fetchPriceTags but a String
 * in the other calls that take it. Each call wraps its payload in BaseEntry and declares
 * UnsupportedEncodingException.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.RequestParameter.priceproduct.ContentParams;
import com.evrinor.web.model.RequestParameter.priceproduct.ProductParams;
import com.evrinor.web.model.RequestParameter.priceproduct.SaveSkuInfoParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ExtInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceTagInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SharePrice;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogStatistics;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogWithViewerInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface PriceProductApi {
    // 获取商品分类列表
    BaseEntry<ArrayList<CategoryInfo>> fetchCategories() throws UnsupportedEncodingException;

    // 获取报价标签信息
    BaseEntry<ArrayList<PriceTagInfo>> fetchPriceTags(int shopId,int staffId,String keyword) throws UnsupportedEncodingException;
    // 保存报价商品
    BaseEntry saveProduct(ProductParams productParams, ArrayList<String> priceTagId, int stockNum) throws UnsupportedEncodingException;
    /**
     * Removes a SKU by skuNo alone, without a productId.
     */
    BaseEntry removeSku(String skuNo) throws UnsupportedEncodingException;
    //上架或者下架商品的状态
    BaseEntry updateProductStatus(String productId,int isEnable) throws UnsupportedEncodingException;
    //查看商品浏览日志
    BaseEntry<ArrayList<ViewLogInfo>> fetchProductViewLogs(String productId, int friendId,int type) throws UnsupportedEncodingException;
    //保存商品 SKU
    BaseEntry saveSkuInfo(String productId, SaveSkuInfoParams saveSkuInfoParams) throws UnsupportedEncodingException;
    //获取商品的SKU
    BaseEntry<ArrayList<SkuInfo>> fetchSkus(String productId,Boolean flag) throws UnsupportedEncodingException;
    /**
     * Takes wxCode, qrCode and platFormName and returns its result as a String payload.
     */
    BaseEntry<String> getMPCode(String wxCode,String qrCode,String platFormName) throws UnsupportedEncodingException;
    //查看商品的列表信息
    BaseEntry<ArrayList<ProductInfo>> fetchProducts(String friendId, String orderBy, String uid, String categoryId,String parentId,String enumType,String shopId) throws UnsupportedEncodingException;
    /**
     * Paging values and price bounds are all strings, so the signature enforces neither numeric
     * form nor that minPrice is at most maxPrice. Note that maxPrice comes before minPrice in the
     * argument order.
     */
    BaseEntry<ArrayList<ProductInfo>> getProducts(String pageIndex, String pageSize, String state, String category,String keyword,String tag,String priceType,String maxPrice,String minPrice) throws UnsupportedEncodingException;
    //保存商品的详情内容
    BaseEntry saveProductDetail(String productId, String price, ArrayList<String> skuInfo, ArrayList<ContentParams> contentParams, ArrayList<String> attr, int isEnable,String messageId) throws UnsupportedEncodingException;
    /**
     * Takes a list of tags for one id, whereas setSkuPrice passes its tag as a single string.
     */
    BaseEntry setSkuTag(String id, ArrayList<String> tags) throws UnsupportedEncodingException;
    /**
     * Sets the state of a single SKU.
     */
    BaseEntry setSkuState(String skuNo, int state) throws UnsupportedEncodingException;
    // 获取今日被浏览商品数量，被 xx 个人浏览，在销售中的商品数量及全部商品的总个数
    BaseEntry<ViewLogStatistics> fetchViewLogStatistics() throws UnsupportedEncodingException;
    //判断商品是否分享
    BaseEntry<Boolean> isProductShareable(String shopId) throws UnsupportedEncodingException;
    /**
     * All seven values are strings, including price and imgs, so several images must fit in one
     * string. Argument order is the only guard against swaps.
     */
    BaseEntry setSkuPrice(String skuNo, String id, String name, String price, String tag, String pGuid, String imgs) throws UnsupportedEncodingException;

    //只获取商品标签
    BaseEntry<ArrayList<String>> fetchProductTags() throws UnsupportedEncodingException;
    /**
     * Returns ExtInfo for one productId.
     */
    BaseEntry<ExtInfo> fetchProductExtInfo(String productId) throws UnsupportedEncodingException;
    /**
     * Deletes by productId and returns a raw BaseEntry with no typed payload.
     */
    BaseEntry deletePriceProduct(String productId) throws UnsupportedEncodingException;

    /**
     * Returns the last update time as a String payload, keyed by id.
     */
    BaseEntry<String> getLastUpdatePriceTime(String id) throws UnsupportedEncodingException;

    //获取商品分享描述
    BaseEntry<SharePrice> fetchSharePrice(String productId) throws UnsupportedEncodingException;

    /**
     * Searches by keyword only. Unlike getProducts, it takes no paging or filter values.
     */
    BaseEntry<ArrayList<ProductInfo>> searchProductList(String keyword) throws UnsupportedEncodingException;
    //获取商品详情
    BaseEntry<ProductDetailInfo> fetchProductDetail(String productId) throws UnsupportedEncodingException;

    /**
     * Returns one ViewLogWithViewerInfo object, whereas fetchProductViewLogs returns a list
     * filtered by friendId and type.
     */
    BaseEntry<ViewLogWithViewerInfo> fetchViewLogWithViewers(String productId) throws UnsupportedEncodingException;

    // 商品总数
    BaseEntry<Integer> getCount() throws UnsupportedEncodingException;
}
