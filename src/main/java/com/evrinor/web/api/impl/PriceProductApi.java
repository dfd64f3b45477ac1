/*
 * Client wrappers for the price-product, price-tag and /WxOpen code endpoints, each turning Java
 * arguments into string form parameters and returning the server's JSON reply as a BaseEntry. Most
 * methods follow the same path: fill a fresh RequestParams, post it through the inherited
 * requestPost, log the raw reply under TAG, then deserialize it with a new Gson and a TypeToken
 * for the expected payload type. Lists and parameter objects are flattened into JSON strings with
 * Gson before they are added. Ints and Booleans are sent as their text forms. Many optional fields
 * are left out when null or empty rather than sent blank. No state is kept between calls, and
 * getCount reuses fetchProducts and counts its list locally.
 */
package com.evrinor.web.api.impl;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PriceProductApi extends HttpApiClient implements com.evrinor.web.api.PriceProductApi {

    /**
     * Saves one SKU for product pId. A null skuParams returns null before any request is made, so
     * callers must handle a null result as well as a parsed failure.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry saveSkuInfo(String pId, SaveSkuInfoParams skuParams) throws UnsupportedEncodingException {
        if (skuParams == null)
            return null;

        RequestParams reqParams = new RequestParams();
        reqParams.addParam("pId", pId);

        // The single SKU is wrapped in a one-element list so that skus is serialized as a JSON
        // array, e.g. [{...}] holding the fields of skuParams, rather than as a bare object.
        ArrayList<SaveSkuInfoParams> skuParamsList = new ArrayList<>();
        skuParamsList.add(skuParams);
        reqParams.addParam("skus", new Gson().toJson(skuParamsList));

        String string = requestPost("/PriceProduct/SaveSku", reqParams);
        Log.i(TAG, "SaveSku json:" + string);
        // The anonymous TypeToken subclass captures the target type. Here it is the bare
        // BaseEntry, so no payload type is given to Gson.
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        com.evrinor.web.model.ResponseModel.BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    // 删除产品的sku
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry removeSku(String skuNo) throws UnsupportedEncodingException {
        // Removes one SKU by its skuNo. The reply is read as a bare BaseEntry.
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("skuNo", skuNo);

        String string = requestPost("/PriceProduct/RemoveSku", reqParams);
        Log.i(TAG, "removeSku json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Posts cGuid to /PriceProduct/HavingUnion and hands the parsed reply back as
     * BaseEntry<Boolean>.
     */
    @Override
    public BaseEntry<Boolean> isProductShareable(String cGuid) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("cGuid", cGuid);

        String string = requestPost("/PriceProduct/HavingUnion", reqParams);
        Log.i(TAG, "havingUnion json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<Boolean> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    //新增商品型录
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry saveProduct(ProductParams product, ArrayList<String> contacts, int displayPrice) throws UnsupportedEncodingException {
        // Creates a product. The whole ProductParams object is sent as one JSON string under
        // product.
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("product", new Gson().toJson(product));
        // categorys is left out entirely when contacts is null or empty, instead of being sent as
        // an empty array.
        if(contacts!=null&&contacts.size()>0)
            reqParams.addParam("categorys", new Gson().toJson(contacts));
        // The int displayPrice travels as decimal text under sort, e.g. 1 becomes "1".
        reqParams.addParam("sort", displayPrice+"");

        String string = requestPost("/PriceProduct/AddProduct", reqParams);
        Log.i(TAG, "addProduct json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

   //更新商品型录
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry saveProductDetail(String id, String name,
                                                                       ArrayList<String> cover,ArrayList<ContentParams> content,ArrayList<String> contacts,int displayPrice,String describe) throws UnsupportedEncodingException {
        // Updates the product with the given id. Unlike saveProduct, preview, content and
        // categorys are always serialized and sent, so an empty list goes out as [].
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("id", id);
        reqParams.addParam("name", name);
        reqParams.addParam("preview", new Gson().toJson(cover));
        reqParams.addParam("content", new Gson().toJson(content));
        reqParams.addParam("categorys", new Gson().toJson(contacts));
        // Here displayPrice is sent under state, while saveProduct sends its displayPrice argument
        // under sort.
        reqParams.addParam("state", displayPrice+"");
        // TextUtils.isEmpty is true for both null and "", so describe is sent only when it has at
        // least one character.
        if(!TextUtils.isEmpty(describe))
        {
            reqParams.addParam("describe", describe);
        }

        String string = requestPost("/PriceProduct/UpdateProduct", reqParams);
        Log.i(TAG, "updateProduct json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Takes no filters. The reply payload is read as a list of CategoryInfo.
     */
    @Override
    public BaseEntry<ArrayList<CategoryInfo>> fetchCategories() throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        String string = requestPost("/PriceProduct/GetCategorys", reqParams);
        Log.i(TAG, "getCategorys json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<CategoryInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<CategoryInfo>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    @Override
    public BaseEntry<ExtInfo> fetchProductExtInfo(String cGuid) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();


        // ext is serialized to the JSON array [1], and the cGuid argument is sent under the key
        // pGuid.
        ArrayList<Integer> exts = new ArrayList<>();
        exts.add(1);
        reqParams.addParam("pGuid", cGuid);
        reqParams.addParam("ext", new Gson().toJson(exts));

        String string = requestPost("/PriceProduct/GetProductExt", reqParams);
        Log.i(TAG, "getProductExtForCategorys json:" + string);
        Type type = new TypeToken<BaseEntry<ExtInfo>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ExtInfo> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Fetches the product list with optional filters. Every filter except keyword is added only
     * when it holds text, so passing "" for all of them, as getCount does, sends only an empty
     * keyword.
     */
    @Override
    public BaseEntry<ArrayList<ProductInfo>> fetchProducts(String state,
                                                           String category, String keyword, String tag,
                                                           String priceType, String maxPrice, String minPrice) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        // state has an extra rule: "0" is treated like no value, so "0", "" and null all leave the
        // state key out.
        if (state != null && !state.equals("") && !state.equals("0"))
            reqParams.addParam("state", state);

        if (category != null && !category.equals(""))
            reqParams.addParam("category", category);

        // keyword is added unconditionally, even when null or empty, unlike the filters around it.
        reqParams.addParam("keyword", keyword);

        if (tag != null && !tag.equals(""))
            reqParams.addParam("tag", tag);

        if (priceType != null && !priceType.equals(""))
            reqParams.addParam("priceType", priceType);

        if (maxPrice != null && !maxPrice.equals(""))
            reqParams.addParam("maxPrice", maxPrice);

        if (minPrice != null && !minPrice.equals(""))
            reqParams.addParam("minPrice", minPrice);

        String string = requestPost("/PriceProduct/GetProductList", reqParams);
        Log.i(TAG, "getProductList json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<ProductInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<ProductInfo>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    //搜索商品型录
    @Override
    public BaseEntry<ArrayList<ProductInfo>> searchProductList(String keyword) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        reqParams.addParam("keyword", keyword);

        String string = requestPost("/PriceProduct/Search", reqParams);
        Log.i(TAG, "searchProductList json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<ProductInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<ProductInfo>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * 获取产品列表
     */
    @Override
    public BaseEntry<ArrayList<ProductInfo>> getProducts(String pageIndex,
                                                            String pageSize, String state, String category, String keyword,
                                                            String tag, String priceType, String maxPrice, String minPrice) throws UnsupportedEncodingException {
        // Paged form of the same query, posted to /PriceProduct/GetProducts. pageIndex and
        // pageSize are passed through as the given strings, and the filter rules match
        // fetchProducts, including dropping state "0" and always sending keyword.
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("pageIndex", pageIndex);
        reqParams.addParam("pageSize", pageSize);
        if (state != null && !state.equals("") && !state.equals("0"))
            reqParams.addParam("state", state);

        if (category != null && !category.equals(""))
            reqParams.addParam("category", category);

        reqParams.addParam("keyword", keyword);
        if (tag != null && !tag.equals(""))
            reqParams.addParam("tag", tag);

        if (priceType != null && !priceType.equals(""))
            reqParams.addParam("priceType", priceType);

        if (maxPrice != null && !maxPrice.equals(""))
            reqParams.addParam("maxPrice", maxPrice);

        if (minPrice != null && !minPrice.equals(""))
            reqParams.addParam("minPrice", minPrice);

        String string = requestPost("/PriceProduct/GetProducts", reqParams);
        Log.i(TAG, "getProducts json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<ProductInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<ProductInfo>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * 获取价卡列表
     */
    @Override
    public BaseEntry<ArrayList<PriceTagInfo>> fetchPriceTags(int pageIndex,int pageSize, String pGuid) throws UnsupportedEncodingException {
        // Pages through the price tags of one product. The ints become decimal strings, e.g. page
        // 2 of size 20 sends "2" and "20", and pGuid is sent under the key cGuid.
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("pageIndex",pageIndex + "" );
        reqParams.addParam("pageSize", pageSize + "");
        reqParams.addParam("cGuid", pGuid);

        String string = requestPost("/PriceTag/GetTags", reqParams);
        Log.i(TAG, "getProductDetail json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<PriceTagInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<PriceTagInfo>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }


    /**
     * Reads one product's detail by pGuid, with the payload typed as ProductDetailInfo.
     */
    @Override
    public BaseEntry<ProductDetailInfo> fetchProductDetail(String pGuid) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("pGuid", pGuid);

        String string = requestPost("/PriceProduct/GetProductDetail", reqParams);
        Log.i(TAG, "getProductDetail json:" + string);
        Type type = new TypeToken<BaseEntry<ProductDetailInfo>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ProductDetailInfo> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }



    /**
     * Lists a product's SKUs through the V2 endpoint. allSpecs must not be null, because toString
     * is called on it to send "true" or "false".
     */
    @Override
    public BaseEntry<ArrayList<SkuInfo>> fetchSkus(String pGuid,Boolean allSpecs) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("pGuid", pGuid);
        reqParams.addParam("allSpecs", allSpecs.toString());

        String string = requestPost("/PriceProduct/GetSkusV2", reqParams);
        Log.i(TAG, "getSkus json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<SkuInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<SkuInfo>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Deletes the product with the given id. Only the BaseEntry envelope is parsed.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry deletePriceProduct(String id) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("id", id);

        String string = requestPost("/PriceProduct/DeleteProduct", reqParams);
        Log.i(TAG, "deletePriceProduct json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Sets a product's state. The int status is sent as decimal text, e.g. 3 becomes "3".
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry updateProductStatus(String id, int status) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("id", id);
        reqParams.addParam("state", status + "");

        String string = requestPost("/PriceProduct/SetProductState", reqParams);
        Log.i(TAG, "setProductState json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * The id argument is sent as pGuid. The time comes back as the raw String payload, with no
     * date parsing here.
     */
    @Override
    public BaseEntry<String> getLastUpdatePriceTime(String id) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("pGuid", id);

        String string = requestPost("/PriceProduct/LastUpdatePriceTime", reqParams);
        Log.i(TAG, "lastUpdatePriceTime json:" + string);
        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<String> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Sets the price of one SKU, either by linking a tag or by a literal price, together with its
     * price id, price name, pGuid and properties.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry setSkuPrice(String skuNo, String id, String name, String price, String tag,String pGuid,String imgs) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("skuNo", skuNo);
        reqParams.addParam("priceId", id);
        reqParams.addParam("priceName", name);

        // A non-empty tag wins: when both are given, only tagGuid is sent and price is dropped,
        // and when both are null or empty neither key is sent. E.g. tag "" with price "9.9" sends
        // price=9.9 and no tagGuid.
        if (tag != null && !tag.equals("")) {
            reqParams.addParam("tagGuid", tag);
        } else if (price != null && !price.equals("")) {
            reqParams.addParam("price", price);
        }
        reqParams.addParam("pGuid", pGuid);
        // imgs is passed through unchanged under properties, with no JSON encoding here.
        reqParams.addParam("properties",imgs);

        String string = requestPost("/PriceProduct/SetSkuPrice", reqParams);
        Log.i(TAG, "setSkuPrice json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * 获取产品分享图片
     */
    @Override
    public BaseEntry<String> getMPCode(String wxCode, String qrCode, String platFormName) throws UnsupportedEncodingException {
        // wxCode is sent under the key type, and the reply payload is read as a String.
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("type", wxCode);

        // dataName is sent only when platFormName is neither null nor empty.
        if (!TextUtils.isEmpty(platFormName))
            reqParams.addParam("dataName", platFormName);

        //一直都传此值
        reqParams.addParam("terminalType","15");

        // data carries qrCode and is left out when qrCode is null or empty.
        if (qrCode != null && !qrCode.equals(""))
            reqParams.addParam("data", qrCode);

        String string = requestPost("/WxOpen/GetMPCode", reqParams);
        Log.i(TAG, "getMPCode json:" + string);
        Type type = new TypeToken<BaseEntry<String>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<String> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    //获取产品访问数据
    @Override
    public BaseEntry<ArrayList<ViewLogInfo>> fetchProductViewLogs(String openId, int pageIndex, int pageSize) throws UnsupportedEncodingException {
        // The paging ints become decimal strings. viewerOpenId is optional here, unlike
        // fetchViewLogWithViewers, which always sends it.
        RequestParams reqParams = new RequestParams();

        reqParams.addParam("pageIndex", pageIndex + "");
        reqParams.addParam("pageSize", pageSize + "");

        if (!TextUtils.isEmpty(openId))
            reqParams.addParam("viewerOpenId", openId);

        String string = requestPost("/PriceProduct/GetViewLogs", reqParams);
        Log.i(TAG, "getViewLogs json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<ViewLogInfo>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<ViewLogInfo>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Fetches the view-log details for one viewer. openId is added without any emptiness check.
     */
    @Override
    public BaseEntry<ViewLogWithViewerInfo> fetchViewLogWithViewers(String openId) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        reqParams.addParam("viewerOpenId", openId);

        String string = requestPost("/PriceProduct/GetOpenDetail4ViewLog", reqParams);
        Log.i(TAG, "getOpenDetail4ViewLog json:" + string);
        Type type = new TypeToken<BaseEntry<ViewLogWithViewerInfo>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ViewLogWithViewerInfo> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Takes no parameters. The payload is read as ViewLogStatistics.
     */
    @Override
    public BaseEntry<ViewLogStatistics> fetchViewLogStatistics() throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        String string = requestPost("/PriceProduct/GetViewLogStatistics", reqParams);
        Log.i(TAG, "getViewLogStatistics json:" + string);
        Type type = new TypeToken<BaseEntry<ViewLogStatistics>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ViewLogStatistics> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * The openId argument is sent under the key pGuid, not under viewerOpenId as in the view-log
     * calls.
     */
    @Override
    public BaseEntry<SharePrice> fetchSharePrice(String openId) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        reqParams.addParam("pGuid", openId);

        String string = requestPost("/PriceProduct/GetSharePrice", reqParams);
        Log.i(TAG, "getSharePrice json:" + string);
        Type type = new TypeToken<BaseEntry<SharePrice>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<SharePrice> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * The SKU tag names come back as a plain list of strings.
     */
    @Override
    public BaseEntry<ArrayList<String>> fetchProductTags() throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();

        String string = requestPost("/PriceProduct/GetSkuTags", reqParams);
        Log.i(TAG, "getSkuTags json:" + string);
        Type type = new TypeToken<BaseEntry<ArrayList<String>>>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry<ArrayList<String>> baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * Sends the tags for the SKU whose number is id. tags is serialized as a JSON array, e.g.
     * ["a","b"].
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry setSkuTag(String id, ArrayList<String> tags) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("skuNo", id);
        reqParams.addParam("tags", new Gson().toJson(tags));

        String string = requestPost("/PriceProduct/SetSkuTag", reqParams);
        Log.i(TAG, "setSkuTag json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * id is the SKU number and is sent as skuNo. state goes out as decimal text.
     */
    @Override
    public com.evrinor.web.model.ResponseModel.BaseEntry setSkuState(String id, int state) throws UnsupportedEncodingException {
        RequestParams reqParams = new RequestParams();
        reqParams.addParam("skuNo", id);
        reqParams.addParam("state", state + "");

        String string = requestPost("/PriceProduct/SetSkuState", reqParams);
        Log.i(TAG, "setSkuState json:" + string);
        Type type = new TypeToken<BaseEntry>() {
        }.getType();
        Gson gson = new Gson();
        BaseEntry baseEntry = gson.fromJson(string, type);
        return baseEntry;
    }

    /**
     * The number of the shop's products: the unfiltered /PriceProduct/GetProductList, counted.
     */
    @Override
    public BaseEntry<Integer> getCount() throws UnsupportedEncodingException {
        // Counting is done on the client: fetchProducts is called with every filter empty, and the
        // size of the returned list becomes the Integer payload.
        BaseEntry<ArrayList<ProductInfo>> products = fetchProducts("", "", "", "", "", "", "");
        BaseEntry<Integer> baseEntry = new BaseEntry<>();
        // A null reply, e.g. when Gson had no JSON to parse, yields an empty BaseEntry whose
        // status, msg and data are never set.
        if (products == null)
            return baseEntry;
        baseEntry.setStatus(products.getStatus());
        baseEntry.setMsg(products.getMsg());
        // status must be non-null here. The count is set only when status equals "1", so any other
        // status passes through with its msg but no data. E.g. "1" with a list of 3 gives 3, and
        // "1" with null data gives 0.
        if (products.getStatus().equals("1")) {
            baseEntry.setData(products.getData() != null ? products.getData().size() : 0);
        }
        return baseEntry;
    }
}
