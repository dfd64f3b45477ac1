/*
 * Singleton friend search. queryItems fetches the sorted friend list and the unread log count,
 * keeping the count in mergeInfo. search filters allItems by matching each item's name unit with
 * PinyinMatcher, records where the matched keyword sits in the shop name, and sorts the hits with
 * the inherited comparator match. It remembers in keyBuffer the first input that found nothing, so
 * later inputs containing it return without searching until a null or a non-containing input
 * clears it.
 */
package com.evrinor.web.friendsearch;

import android.util.Log;

import cn.com.beltebex.lib.interfaces.ExError;

import com.tellenor.search.BaseSearch;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.FriendsMergeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Friend search whose source list is fetched from the server; the search state works on the
 * inherited fields allItems, items (current results) and keyBuffer (first input that found nothing).
 */
public class NetFriendSearch extends com.tellenor.search.TelleNor<FriendItem> {

	/**
	 * Created lazily by getInstance under both the class monitor and lock.
	 */
	private static NetFriendSearch instance = null;
    private static Object lock = new Object();

	
	/**
	 * Null until loadFriends gets past both requests; it is replaced on each such call, and its
	 * log count is set only for status "1" with non-null data.
	 */
	private FriendsMergeInfo mergeInfo = null;
	

    public static synchronized NetFriendSearch getInstance() {
    	synchronized (lock) {
	        if (instance == null) {
	        	instance = new NetFriendSearch();
	        }
	        return instance;
    	}
    }
    
    public FriendsMergeInfo getMergeInfo(){
    	return mergeInfo;
    }
    
    @Override
    public List queryItems() {
    	return loadFriends();
    }
    
	/**
	 * Runs the friend request first and then the unread count request. A status other than "1" or
	 * any exception yields an empty list, so a failure in the count request also drops the friends
	 * already fetched.
	 */
	public ArrayList<FriendItem> loadFriends(){
		FriendApi fapi=new FriendApiImpl();
		try {
			BaseEntry<ArrayList<FriendItem>> result=fapi.getFriendsSorted(null,1);
			BaseEntry<Integer> logCount = fapi.getUnreadLogCount();
			mergeInfo = new FriendsMergeInfo();
			if (logCount.getStatus().equals("1") && logCount.getData() != null)
				mergeInfo.setLogCnt(logCount.getData());
			if(result.getStatus().equals("1"))
				return result.getData();
			else
				return new ArrayList<FriendItem>();
		} catch (ExError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<FriendItem>();
	}
	
	
	/**
	 * A null input resets every item in allItems to SearchByNull, with no keywords, start -1 and
	 * length 0, makes all of them the results, and clears keyBuffer.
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
	            // The matcher fills telleNorUnit's matched keyword, which is read straight
	            // after, so it must run before getMatchKeyword() is called.
	            boolean ret = com.tellenor.util.PinyinMatcher.match(telleNorUnit, searchStr);
	            if (true == ret) {
	            	finfo.setSearchByType(BaseSearch.SearchByType.SearchByName);
	            	finfo.setMatchKeywords(telleNorUnit.getMatchKeyword().toString());
	            	// indexOf gives -1 when the matched keyword is not a literal part of the shop
	            	// name, and that -1 is stored as the start index.
	            	int startIndex = finfo.getShopName().indexOf(finfo.getMatchKeywords().toString());
					finfo.setMatchStartIndex(startIndex);
					finfo.setMatchLength(finfo.getMatchKeywords().length());
					items.add(finfo);
	            }
	        }
	        if (items.size() > 0) {
	            // Hits are sorted only when there are any; the comparator is the inherited match.
	            Collections.sort(items, match);
	        } else {
	        	// Only the first input without results is stored; later empty searches leave it
	        	// unchanged.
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
