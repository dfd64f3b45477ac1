/*
 * Fetches city-area records from a web API and filters them against a search string by pinyin name
 * matching, rebuilding the shown list from the full list on each call. queryItems supplies the
 * data, and search reads it from allItems and writes the results into items, both inherited
 * fields. keyBuffer is shared between calls: it remembers an input that matched nothing, so that
 * later inputs containing it are not searched again.
 */
package com.synotor.search;

import android.content.Context;
import android.util.Log;

import cn.com.beltebex.lib.interfaces.ExError;

import com.tellenor.model.PinyinSearchUnit;
import com.tellenor.search.BaseSearch;
import com.tellenor.search.TelleNor;
import com.tellenor.util.PinyinMatcher;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityAreaSearch extends TelleNor<ServerCityAreas> {

	Context context;
	
	public CityAreaSearch(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public List<ServerCityAreas> queryItems() {
		// Requests every city area with an empty argument and returns the data only when the
		// status is "1"; any other status or any exception yields null, so callers must handle
		// null.
		WebApi ws = new HttpApiClient();
		try {
			BaseEntry<ArrayList<ServerCityAreas>> bb = ws.getCityAreas("");
			if(bb.getStatus().equals("1")){
				System.out.println("getBranchBank success!"  + bb.getData().size());
				return bb.getData();
			}
		} catch (ExError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void search(String search) {
		// A null search resets each item's match state, puts every item from allItems into items,
		// and empties keyBuffer so the next search starts fresh.
		if (null == search) {
			if (null != items) {
				items.clear();
			} else {
				items = new ArrayList<ServerCityAreas>();
			}
			for (int i = 0; i < allItems.size(); i++) {
				ServerCityAreas item = allItems.get(i);
				// search不用查，直接把所有item初始化，加到要显示的List里面去
				item.setSearchByType(BaseSearch.SearchByType.SearchByNull);
				item.clearMatchKeywords();
				item.setMatchStartIndex(-1);
				item.setMatchLength(0);
				items.add(item);
			}
			keyBuffer.delete(0, keyBuffer.length());
			Log.i("BaseSearchHelper", "null==search,mFirstNoSearchResultInput.length()="
					+ keyBuffer.length());
		} else {
			// If keyBuffer holds "zz", an earlier input that found nothing, and "zzx" arrives, the
			// method returns early and items keeps its last, empty contents. An input that does
			// not contain the buffered text clears the buffer and is searched normally.
			if (keyBuffer.length() > 0) {
				if (true == search.contains(keyBuffer.toString())) {
					Log.i("BaseSearchHelper", "no need  to search,null!=search,mFirstNoSearchResultInput.length()="
							+ keyBuffer.length()
							+ "["
							+ keyBuffer.toString()
							+ "];searchlen="
							+ search.length() + "[" + search + "]");
					return;
				} else {
					Log.i("BaseSearchHelper", "delete  mFirstNoSearchResultInput, null!=search,mFirstNoSearchResultInput.length()="
							+ keyBuffer.length()
							+ "["
							+ keyBuffer.toString()
							+ "];searchlen="
							+ search.length() + "[" + search + "]");
					keyBuffer.delete(0, keyBuffer.length());
				}
			}

			if (null != items) {
				items.clear();
			} else {
				items = new ArrayList<ServerCityAreas>();
			}
			final int listlen = allItems.size();
			for (int i = 0; i < listlen; i++) {
				// 按姓名查
				PinyinSearchUnit name = allItems.get(i).getNameTelleNorUnit();
				final ServerCityAreas item = allItems.get(i);
				if (true == PinyinMatcher.match(name, search)) {
					item.setSearchByType(BaseSearch.SearchByType.SearchByName);
					item.setMatchKeywords(name.getMatchKeyword().toString());
					// String.indexOf gives -1 when the match keyword is not a literal substring of
					// the area name.
					item.setMatchStartIndex(item.getAreaName().indexOf(
							item.getMatchKeywords().toString()));
					item.setMatchLength(item.getMatchKeywords().length());
					items.add(item);
				} 
			}

			if (items.size() > 0) {
				// Matches are ordered by the inherited comparator asc.
				Collections.sort(items, asc);
			} else {
				// Stores the failing input only when no input is buffered yet.
				if (keyBuffer.length() <= 0) {
					keyBuffer.append(search);
					Log.i("BaseSearchHelper", "no search result,null!=search,mFirstNoSearchResultInput.length()="
									+ keyBuffer.length()
									+ "["
									+ keyBuffer.toString()
									+ "];searchlen="
									+ search.length()
									+ "["
									+ search
									+ "]");
				}
			}
		}
	}

}
