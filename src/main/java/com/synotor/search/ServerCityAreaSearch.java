/*
 * Fetches the sub-areas under one area code from the web API and filters them by pinyin-aware
 * matching on area names. The constructor stores the parent area, and queryItems requests its
 * children by getAreaCode(). search fills the inherited items list from allItems: with every entry
 * reset on null input, otherwise with the matches sorted by the inherited asc comparator.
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
import com.evrinor.web.model.ResponseModel.ServerCityAreas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerCityAreaSearch extends TelleNor<ServerCityAreas> {

    Context context;
    ServerCityAreas area;

    /**
     * areaItem is read only in queryItems, so it needs to be set by the time that runs.
     */
    public ServerCityAreaSearch(Context context, ServerCityAreas areaItem) {
        this.context = context;
        this.area = areaItem;
    }

    @Override
    public List<ServerCityAreas> queryItems() {
        // A null area, a status other than "1" or any exception all end in a null return. A
        // NullPointerException from area.getAreaCode() is caught by the general Exception clause.
        WebApi client = new HttpApiClient();
        try {
            BaseEntry<ArrayList<ServerCityAreas>> entryAreas = client.getCityAreas(area.getAreaCode());
            if (entryAreas.getStatus().equals("1")) {
                System.out.println("getBranchBank success!" + entryAreas.getData().size());
                return entryAreas.getData();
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
                items = new ArrayList<ServerCityAreas>();

            // Null input restores all areas in allItems order without sorting and clears each
            // entry's match fields.
            for (int i = 0; i < allItems.size(); i++) {
                ServerCityAreas bi = allItems.get(i);
                bi.setSearchByType(BaseSearch.SearchByType.SearchByNull);
                bi.clearMatchKeywords();
                bi.setMatchStartIndex(-1);
                bi.setMatchLength(0);
                items.add(bi);
            }
            // Clearing keyBuffer here means the next non-null search always runs in full.
            keyBuffer.delete(0, keyBuffer.length());
            Log.i("BaseSearchHelper", "null==search,mFirstNoSearchResultInput.length()=" + keyBuffer.length());
        } else {

            // keyBuffer holds the first input that matched nothing. If the new input still contains it,
            // for example "abc" after "ab" failed, the search returns at once and keeps the
            // current empty result.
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
                items = new ArrayList<ServerCityAreas>();

            // Objects in items are the same ones held in allItems. Unmatched areas keep match
            // fields from earlier searches but are not listed.
            for (int j = 0; j < allItems.size(); j++) {
                com.tellenor.model.PinyinSearchUnit stringTelleNorUint = allItems.get(j).getNameTelleNorUnit();
                final ServerCityAreas bi = allItems.get(j);
                if (true == com.tellenor.util.PinyinMatcher.match(stringTelleNorUint, search)) {
                    bi.setSearchByType(BaseSearch.SearchByType.SearchByName);
                    bi.setMatchKeywords(stringTelleNorUint.getMatchKeyword().toString());
                    // The match position is taken from getAreaName(); indexOf gives -1 if the
                    // keyword text does not appear literally there.
                    bi.setMatchStartIndex(bi.getAreaName().indexOf(bi.getMatchKeywords().toString()));
                    bi.setMatchLength(bi.getMatchKeywords().length());
                    items.add(bi);
                }
            }

            // An empty result records this input for the early return above; non-empty results are
            // sorted with asc.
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
