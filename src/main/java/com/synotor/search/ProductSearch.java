/*
 * Fetches a product list from the price-product API and filters it by pinyin-aware name matching.
 * queryItems calls fetchProducts with the keyword set through setKeyword. When the base class
 * passes the loaded list to onItemsLoaded, products whose state is not 1 are moved ahead of those
 * with state 1. search fills the inherited items list from allItems and sorts name matches with
 * the inherited match comparator; keyBuffer keeps the last unmatched input between calls.
 */
package com.synotor.search;

import android.util.Log;

import cn.com.beltebex.lib.interfaces.ExError;

import com.tellenor.search.BaseSearch;
import com.tellenor.search.TelleNor;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductSearch extends TelleNor<ProductInfo> {

    private static ProductSearch instance = null;
    private static Object lock = new Object();

    private String keyword = null;
    private String brandId = null;
    private String supplierId = null;
    private String status = null;
    private String sortOrder = null;

    @Override
    public List queryItems() {
        // Only the keyword has a setter. Brand, supplier, status and sort order are always sent as
        // null.
        return fetchProducts();
    }

    /**
     * Takes effect on the next fetchProducts call only.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * On status "1" the server data is returned as given. Any other status, or a caught exception,
     * returns a new empty list rather than null.
     */
    public ArrayList<ProductInfo> fetchProducts() {

        PriceProductApi client = new com.evrinor.web.api.impl.PriceProductApi();

        try {
            // The literal arguments "1", "1000" and the two empty strings are sent unchanged on
            // every request; keyword is passed as is, even when null.
            BaseEntry<ArrayList<ProductInfo>> entryArrayList = client.getProducts("1", "1000", "", "", keyword, brandId, supplierId, status, sortOrder);

            if (entryArrayList.getStatus().equals("1")) {
                return entryArrayList.getData();
            }
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<ProductInfo>();
    }


    // Products with state 1 are moved to the end of the list
    @Override
    public void onItemsLoaded(List<ProductInfo> list) {
        // The base handler runs first and sees the list in server order; the reordering below then
        // edits that same list object in place.
        super.onItemsLoaded(list);

        if (list != null && list.size() > 0) {
            List<ProductInfo> exceptionList = new ArrayList<ProductInfo>();
            List<ProductInfo> successList = new ArrayList<ProductInfo>();

            // Each group keeps its original relative order, e.g. states [1, 0, 1, 2] become [0, 2,
            // 1, 1]. A null or empty list is left as it is.
            for (ProductInfo productInfo : list) {
                if (productInfo.getState() == 1)
                {
                    successList.add(productInfo);
                } else
                    exceptionList.add(productInfo);
            }

            // The list is cleared and refilled rather than replaced, so every holder of this
            // reference sees the new order.
            list.clear();
            list.addAll(exceptionList);
            list.addAll(successList);
        }
    }


    @Override
    public void search(String search) {
        if (null == search) {
            if (null != items)
                items.clear();
            else
                items = new ArrayList<ProductInfo>();

            // Null input lists every product in allItems order, unsorted, and resets their match
            // fields.
            for (int i = 0; i < allItems.size(); i++) {
                ProductInfo ci = allItems.get(i);
                ci.setSearchByType(BaseSearch.SearchByType.SearchByNull);
                ci.clearMatchKeywords();
                ci.setMatchStartIndex(-1);
                ci.setMatchLength(0);
                items.add(ci);
            }
            ;
            keyBuffer.delete(0, keyBuffer.length());
            Log.i("BaseSearchHelper", "null==search,mFirstNoSearchResultInput.length()="
                    + keyBuffer.length());
        } else {

            // keyBuffer holds the first input that matched nothing. Input that still contains it returns
            // early and keeps the empty result.
            if (keyBuffer.length() > 0) {
                if (search.contains(keyBuffer.toString())) {
                    Log.i("BaseSearchHelper", "no need  to search,null!=search,mFirstNoSearchResultInput.length()=" + keyBuffer.length() + "[" + keyBuffer.toString() + "];searchlen=" + search.length() + "[" + search + "]");
                    return;
                } else {
                    Log.i("BaseSearchHelper", "delete  mFirstNoSearchResultInput, null!=search,mFirstNoSearchResultInput.length()=" + keyBuffer.length() + "[" + keyBuffer.toString() + "];searchlen=" + search.length() + "[" + search + "]");
                    keyBuffer.delete(0, keyBuffer.length());
                }
            }

            if (null != items)
                items.clear();
            else
                items = new ArrayList<ProductInfo>();

            // The objects in items are shared with allItems. Unmatched products keep whatever
            // match fields an earlier search set, but they are left out of items.
            for (int j = 0; j < allItems.size(); j++) {
                com.tellenor.model.PinyinSearchUnit stringTelleNorUint = allItems.get(j).getNameTelleNorUnit();
                final ProductInfo ci = allItems.get(j);
                if (true == com.tellenor.util.PinyinMatcher.match(stringTelleNorUint, search)) {
                    ci.setSearchByType(BaseSearch.SearchByType.SearchByName);
                    ci.setMatchKeywords(stringTelleNorUint.getMatchKeyword().toString());
                    // indexOf yields -1 if the keyword text is not found literally in getName().
                    ci.setMatchStartIndex(ci.getName().indexOf(ci.getMatchKeywords().toString()));
                    ci.setMatchLength(ci.getMatchKeywords().length());
                    items.add(ci);
                }
            }

            // An empty result records this input, e.g. "ab", so that "abc" returns early. A result
            // is sorted with match only when it is non-empty.
            if (items.size() <= 0) {
                if (keyBuffer.length() <= 0) {
                    keyBuffer.append(search);
                    Log.i("BaseSearchHelper", "no search result,null!=search,mFirstNoSearchResultInput.length()=" + keyBuffer.length() + "[" + keyBuffer.toString() + "];searchlen=" + search.length() + "[" + search + "]");
                }
            } else {
                Collections.sort(items, match);
            }
        }
    }

}
