/*
 * Loads a bank list from a bundled JSON asset and filters it by pinyin-aware name matching for a
 * search box. getInstance keeps one shared BankInfoSearch and replaces its Context on every call,
 * so queryItems reads assets through whichever Context was passed last. queryItems parses the
 * asset with Gson and puts copies of the first 12 banks, tagged "#", ahead of the rest. search
 * then fills the inherited items list from allItems: on null input with every entry reset,
 * otherwise with the name matches sorted by the inherited asc comparator. keyBuffer carries the
 * last unmatched input from one search call to the next, so the order of calls matters.
 */
package com.synotor.search;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellenor.search.BaseSearch;
import com.tellenor.search.TelleNor;
import com.evrinor.web.model.ResponseModel.BankInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BankInfoSearch extends TelleNor<BankInfo> {

    static BankInfoSearch instance = null;

    /**
     * Lazily creates the shared instance; the context assignment sits outside the null check, so
     * each caller's Context replaces the previous one.
     */
    public static BankInfoSearch getInstance(Context context) {
        if (instance == null)
            instance = new BankInfoSearch();
        instance.context = context;
        return instance;
    }


    Context context;

    @Override
    public List<BankInfo> queryItems() {
        ArrayList<BankInfo> bankInfos = null;
        InputStream input;
        try {
            // Any IOException from here on jumps to the catch and leaves bankInfos null, so the
            // caller receives null rather than an empty list.
            input = context.getResources().getAssets().open("bankjson.json");

                /* Define the Reader */
            InputStreamReader inputReader = new InputStreamReader(input, "utf-8");


                    /* Define the Loop to read line by line */
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuffer stringBuffer = new StringBuffer();


            String line = "";
            // Lines are appended without separators; this works for JSON because line breaks there
            // are only whitespace.
            while ((line = bufReader.readLine()) != null) {
                stringBuffer.append(line);

            }
            inputReader.close();

            System.out.println("bankinfo:" + stringBuffer.toString());

            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // BankInfo objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<BankInfo>>() {
            }.getType();

            Gson gson = new Gson();
            bankInfos = gson.fromJson(stringBuffer.toString(), listType);

            // The first 12 banks are duplicated under the "#" section at the top of the list
            ArrayList<BankInfo> newbankInfos = new ArrayList<BankInfo>();
            // get(i) requires at least 12 parsed entries. A clone that throws
            // CloneNotSupportedException is skipped, which leaves fewer than 12 copies.
            for (int i = 0; i < 12; i++) {
                BankInfo bankInfo;
                try {
                    bankInfo = (BankInfo) bankInfos.get(i).clone();
                    bankInfo.setSearchString("#");
                    newbankInfos.add(bankInfo);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }
            // Inserting at index 0 puts the copies ahead of all originals. For example, 40 parsed
            // banks give 52 entries: 12 tagged "#" followed by the 40 originals with their own
            // search strings.
            bankInfos.addAll(0, newbankInfos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bankInfos;
    }

    @Override
    public void search(String search) {
        if (null == search) {
            if (null != items)
                items.clear();
            else
                items = new ArrayList<BankInfo>();

            // Null input lists every entry in allItems order, unsorted, and resets the match
            // fields left by any earlier search.
            for (int i = 0; i < allItems.size(); i++) {
                BankInfo bi = allItems.get(i);
                bi.setSearchByType(BaseSearch.SearchByType.SearchByNull);
                bi.clearMatchKeywords();
                bi.setMatchStartIndex(-1);
                bi.setMatchLength(0);
                items.add(bi);
            }
            keyBuffer.delete(0, keyBuffer.length());
            Log.i("BaseSearchHelper", "null==search,mFirstNoSearchResultInput.length()=" + keyBuffer.length());
        } else {

            // keyBuffer holds the first input that matched nothing. A longer input that still contains
            // it cannot match either, so the search returns early and the result stays empty.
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
                items = new ArrayList<BankInfo>();

            // The objects placed in items are the same ones held in allItems. Entries that do not
            // match are left out and keep whatever match fields an earlier search gave them, so
            // only entries in items carry current values.
            for (int j = 0; j < allItems.size(); j++) {
                com.tellenor.model.PinyinSearchUnit stringTelleNorUint = allItems.get(j).getNameTelleNorUnit();
                final BankInfo bi = allItems.get(j);
                if (true == com.tellenor.util.PinyinMatcher.match(stringTelleNorUint, search)) {
                    bi.setSearchByType(BaseSearch.SearchByType.SearchByName);
                    bi.setMatchKeywords(stringTelleNorUint.getMatchKeyword().toString());
                    // indexOf yields -1 when the matched keyword text does not occur literally in
                    // the name.
                    bi.setMatchStartIndex(bi.getName().indexOf(bi.getMatchKeywords().toString()));
                    bi.setMatchLength(bi.getMatchKeywords().length());
                    items.add(bi);
                }
            }

            // An empty result stores the input, e.g. "gs", so that "gsy" later returns early.
            // Going back to "g" no longer contains "gs", so the buffer is cleared and a full
            // search runs.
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
