/*
 * Singleton friend search over a list handed in through setSourceList. It runs the same
 * null-reset, pinyin match, sort and no-result skip as the server-backed search, using the
 * inherited allItems, items and keyBuffer. keyBuffer keeps the first input that found nothing, so
 * longer inputs containing it return early.
 */
package com.evrinor.web.friendsearch;

import android.util.Log;

import com.tellenor.search.BaseSearch;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.FriendsMergeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search over a caller-supplied list; queryItems() yields nothing, so items come only through
 * setSourceList.
 */
public class StubFriendSearch extends com.tellenor.search.TelleNor<FriendItem> {

	private static StubFriendSearch instance = null;
    private static Object lock = new Object();

	private FriendsMergeInfo mergeInfo = null;

	
    /**
     * Creates the single instance on first call, under both the class monitor and lock.
     */
    public static synchronized StubFriendSearch getInstance() {
    	synchronized (lock) {
	        if (instance == null) {
	        	instance = new StubFriendSearch();
	        }
	        return instance;
    	}
    }
    
    /**
     * Stores the given list itself as allItems, so search updates the caller's FriendItem objects.
     * items and keyBuffer are left as they were, so an input remembered for the old list can still
     * skip searches on the new one.
     */
    public void setSourceList(ArrayList<FriendItem> newSourceList2) {
    	this.allItems = newSourceList2;   	
    }
    
    /**
     * Returns a new empty list on each call.
     */
    @Override
    public List queryItems() {
    	return getEmptyList();
    }
    
	public ArrayList<FriendItem> getEmptyList(){
		return new ArrayList<FriendItem>();

	}
	
	
	/**
	 * Null resets every item to unmatched and returns all of them. Any other input first checks
	 * keyBuffer, then matches each item's name unit, storing the matched keyword, its position in
	 * the shop name (-1 if absent) and its length.
	 */
	@Override
    public void search(String searchStr) {
        if (null == searchStr) {
        	//没有要查询的关键字时，还原所有FriendItem的查询状态为未查询到
        	if (items != null) {
				// 如果不是空的，则清空
        		items.clear();
			} else {
				// 如果为空，就new一个出来
				items = new ArrayList<FriendItem>();
			}
        	for(int i = 0; i < allItems.size(); i++) {
        		FriendItem fi = allItems.get(i);
        		fi.setSearchByType(BaseSearch.SearchByType.SearchByNull);
        		fi.clearMatchKeywords();
        		fi.setMatchStartIndex(-1);
        		fi.setMatchLength(0);
        		items.add(fi);
        	}
        	
        	this.keyBuffer.delete(0, this.keyBuffer.length());
        	Log.i("BaseSearchHelper","null==search," +
        			"mFirstNoSearchResultInput.length()=" + keyBuffer.length());
        } else {
        	//如果没有搜索结果的输入可以判断，当前请求的输入如果超过了没有搜索结果的输入就不进行搜索了？
        	//如果当前请求的输入在老请求前面则需要删除老的可以
        	if(this.keyBuffer.length() > 0) {
        		// Example: with keyBuffer "ab", input "abc" returns at once and keeps the old
        		// results, while "a" clears the buffer and searches.
        		if(searchStr.contains(this.keyBuffer.toString())) {
        			Log.i("BaseSearchHelper","no need  to search," +
                			"null!=search," +
                			"mFirstNoSearchResultInput.length()=" + this.keyBuffer.length() + "[" +
                			this.keyBuffer.toString() + "];" +
                			"searchlen=" + searchStr.length() +"[" +searchStr + "]");
        			return;
        		} else {
        			//这里需要重置
        			Log.i("BaseSearchHelper","delete  mFirstNoSearchResultInput, " +
                			"null!=search," +
                			"mFirstNoSearchResultInput.length()=" + this.keyBuffer.length() + "[" +
                			this.keyBuffer.toString() + "];" +
                			"searchlen=" + searchStr.length() +"[" +searchStr + "]");
        			this.keyBuffer.delete(0, this.keyBuffer.length());
        		}
        	}
    		if (items != null) {
				// 如果不是空的，则清空
    			items.clear();
			} else {
				// 如果为空，就new一个出来
				items = new ArrayList<FriendItem>();
			}
    		
	        int size = allItems.size();
	        for (int i = 0; i < size; i++) {
	        	com.tellenor.model.PinyinSearchUnit telleNorUnit = allItems.get(i).getNameTelleNorUnit();
	        	FriendItem finfo = allItems.get(i);
	            // The matcher sets the keyword read by getMatchKeyword() on the next lines, so this call must
	            // come first.
	            boolean ret = com.tellenor.util.PinyinMatcher.match(telleNorUnit, searchStr);
	            if (true == ret) {
	            	finfo.setSearchByType(BaseSearch.SearchByType.SearchByName);
	            	finfo.setMatchKeywords(telleNorUnit.getMatchKeyword().toString());
	            	int startIndex = finfo.getShopName().indexOf(finfo.getMatchKeywords().toString());
					finfo.setMatchStartIndex(startIndex);
					finfo.setMatchLength(finfo.getMatchKeywords().length());
					items.add(finfo);
	            }
	        }
	        // An empty result records the input in keyBuffer only when nothing is stored yet.
	        if (items.size() > 0) {
	            Collections.sort(items, match);
	        } else {
	        	if (this.keyBuffer.length() <= 0) {
	        		//这里需要记录下第一次没有搜索结果的输入，后续输入输入更长的家
	        		//则没有必要进行搜索，因为不可能有结果，但是如果后续输入的短了
	        		//则有可能会有结果，则需要重置此结果
	        		this.keyBuffer.append(searchStr);
	        		Log.i("BaseSearchHelper","no search result,null!=search," +
		        			"mFirstNoSearchResultInput.length()=" + keyBuffer.length() + "[" +
		        			this.keyBuffer.toString() + "];" +
		        			"searchlen=" + searchStr.length() +"[" +searchStr + "]");
				}
	        }
        }
    }
   
}
