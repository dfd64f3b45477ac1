/*
 * Fetches the branch banks of one province and city from the web API and filters them by
 * pinyin-aware name matching. The constructor fixes province and city, and queryItems uses them
 * for a single request. search fills the inherited items list from allItems: with every entry
 * reset on null input, otherwise with the name matches sorted by the inherited asc comparator.
 * keyBuffer keeps the last unmatched input across search calls.
 */
package com.synotor.search;

import android.content.Context;
import android.util.Log;

import cn.com.beltebex.lib.interfaces.ExError;

import com.tellenor.search.BaseSearch;
import com.tellenor.search.TelleNor;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BranchBankSearch extends TelleNor<BranchBankInfo> {

    Context context;

    String province, city;

    /**
     * Each instance is bound to one province and city; a different region needs a new instance.
     */
    public BranchBankSearch(Context context, String province, String city) {

        this.context = context;
        this.province = province;
        this.city = city;
    }

    @Override
    public List<BranchBankInfo> queryItems() {
        // A new client is created on each call. A status other than "1", or any exception
        // including ExError, ends in a null return rather than an empty list.
        WebApi client = new HttpApiClient();
        try {
            BaseEntry<ArrayList<BranchBankInfo>> branchBank = client.getBranchBanks(province, city);
            if (branchBank.getStatus().equals("1")) {
                System.out.println("getBranchBank success!" + branchBank.getData().size());
                return branchBank.getData();
            }
        } catch (ExError exError) {
            exError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void search(String search) {
        if (null == search) {
            if (null != items)
                items.clear();
            else
                items = new ArrayList<BranchBankInfo>();

            // Null input restores the full list in allItems order without sorting and resets every
            // entry's match fields.
            for (int i = 0; i < allItems.size(); i++) {
                BranchBankInfo bi = allItems.get(i);
                bi.setSearchByType(BaseSearch.SearchByType.SearchByNull);
                bi.clearMatchKeywords();
                bi.setMatchStartIndex(-1);
                bi.setMatchLength(0);
                items.add(bi);
            }
            // Clearing keyBuffer means the next non-null search always runs in full.
            keyBuffer.delete(0, keyBuffer.length());
            Log.i("BaseSearchHelper", "null==search,mFirstNoSearchResultInput.length()=" + keyBuffer.length());
        } else {

            // keyBuffer holds the first input that found nothing. Input that still contains it, for
            // example "gsy" after "gs" failed, returns early and keeps the empty result.
            if (keyBuffer.length() > 0) {
                if (search.contains(keyBuffer.toString())) {
                    Log.i("BaseSearchHelper", "no need  to search,null!=search,mFirstNoSearchResultInput.length()=" + keyBuffer.length() + "[" + keyBuffer.toString() + "];searchlen=" + search.length() + "[" + search + "]");
                    return;
                } else
                    Log.i("BaseSearchHelper", "delete  mFirstNoSearchResultInput, null!=search,mFirstNoSearchResultInput.length()=" + keyBuffer.length() + "[" + keyBuffer.toString() + "];searchlen=" + search.length() + "[" + search + "]");
                keyBuffer.delete(0, keyBuffer.length());
            }


            if (null != items)
                items.clear();
            else
                items = new ArrayList<BranchBankInfo>();

            // Matched entries get the keyword and the index where it starts in getName().
            // Unmatched entries keep stale match fields from earlier searches but are not placed
            // in items, whose objects are shared with allItems.
            for (int j = 0; j < allItems.size(); j++) {
                com.tellenor.model.PinyinSearchUnit stringTelleNorUint = allItems.get(j).getNameTelleNorUnit();
                final BranchBankInfo bi = allItems.get(j);
                if (true == com.tellenor.util.PinyinMatcher.match(stringTelleNorUint, search)) {
                    bi.setSearchByType(BaseSearch.SearchByType.SearchByName);
                    bi.setMatchKeywords(stringTelleNorUint.getMatchKeyword().toString());
                    // indexOf gives -1 if the keyword text does not appear literally in the name.
                    bi.setMatchStartIndex(bi.getName().indexOf(bi.getMatchKeywords().toString()));
                    bi.setMatchLength(bi.getMatchKeywords().length());
                    items.add(bi);
                }
            }

            // An empty result records this input, so a longer input that contains it skips the
            // loop. Results are sorted only when at least one entry matched.
            if (items.size() <= 0) {
                if (keyBuffer.length() <= 0) {
                    keyBuffer.append(search);
                    Log.i("BaseSearchHelper", "no search result,null!=search,mFirstNoSearchResultInput.length()=" + keyBuffer.length() + "[" + keyBuffer.toString() + "];searchlen=" + search.length() + "[" + search + "]");
                }
            } else {
                Collections.sort(items, asc);
            }
        }
    }
}
