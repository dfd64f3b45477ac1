/*
 * Fetches the customers of a group from the price-customer API, narrowed by an optional keyword,
 * and filters them by pinyin-aware name matching. setKeyword must be called before queryItems for
 * the keyword to reach the request; queryItems simply delegates to fetchCustomers. search fills
 * the inherited items list from allItems and sorts name matches with the inherited match
 * comparator rather than asc. keyBuffer keeps the last unmatched input between calls.
 */
package com.synotor.search;

import android.util.Log;

import cn.com.beltebex.lib.interfaces.ExError;

import com.tellenor.search.BaseSearch;
import com.tellenor.search.TelleNor;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerSearch extends TelleNor<CustomerInfo> {
  
  private static CustomerSearch instance = null;
  private static Object lock = new Object();
  
  private String keyword = null;
  
  @Override
  public List queryItems() {
    return fetchCustomers();
  }
  
  /**
   * Affects only the next fetch; the current items and allItems are left as they are.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
  
  /**
   * Returns the server data only when the status is "1". Any other status, or a caught exception,
   * yields a new empty list rather than null.
   */
  public ArrayList<CustomerInfo> fetchCustomers() {
    
    PriceCustomerApi client = new PriceCustomerApiImpl();
    
    try {
      // keyword is still null here if setKeyword was never called, and it is passed on as is.
      BaseEntry<ArrayList<CustomerInfo>> entryArrayList = client.fetchCustomersInGroup(keyword);
      
      if (entryArrayList.getStatus().equals("1")) {
        
        return entryArrayList.getData();
        
      }
    } catch (ExError exError) {
      exError.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ArrayList<CustomerInfo>();
  }
  
  @Override
  public void search(String search) {
    if (null == search) {
      if (null != items)
        items.clear();
      else
        items = new ArrayList<CustomerInfo>();

      // Null input lists all customers in allItems order, unsorted, with their match fields reset.
      for (int i = 0; i < allItems.size(); i++) {
        CustomerInfo ci = allItems.get(i);
        ci.setSearchByType(BaseSearch.SearchByType.SearchByNull);
        ci.clearMatchKeywords();
        ci.setMatchStartIndex(-1);
        ci.setMatchLength(0);
        items.add(ci);
      }
      keyBuffer.delete(0, keyBuffer.length());
      Log.i("BaseSearchHelper", "null==search,mFirstNoSearchResultInput.length()="
          + keyBuffer.length());
    } else {
      
      // keyBuffer holds the first input that matched nothing. Input that still contains it returns early
      // and keeps the empty result.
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
        items = new ArrayList<CustomerInfo>();
      
      for (int j = 0; j < allItems.size(); j++) {
        com.tellenor.model.PinyinSearchUnit stringTelleNorUint = allItems.get(j).getNameTelleNorUnit();
        final CustomerInfo ci = allItems.get(j);
        if (true == com.tellenor.util.PinyinMatcher.match(stringTelleNorUint, search)) {
          ci.setSearchByType(BaseSearch.SearchByType.SearchByName);
          ci.setMatchKeywords(stringTelleNorUint.getMatchKeyword().toString());
          // indexOf gives -1 when the keyword text is not found literally in getName().
          ci.setMatchStartIndex(ci.getName().indexOf(ci.getMatchKeywords().toString()));
          ci.setMatchLength(ci.getMatchKeywords().length());
          items.add(ci);
        }
      }
      
      // No match stores this input for the early return above; otherwise the results are ordered
      // with match.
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
