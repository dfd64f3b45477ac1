// Stand-in for the pinyin search library's BaseSearch (com.tellenor.search), not served by any registry:
// the searchable item. Subclasses give getTelleNorString(); it keeps the sort key, how and where the last
// search matched (type, keyword, start, length) and the text unit of its name.
package com.tellenor.search;

import com.tellenor.model.PinyinSearchUnit;

public abstract class BaseSearch<T> {

    public enum SearchByType {
        SearchByNull, SearchByName
    }

    // Search state only: transient, so it is neither sent with the item as JSON nor expected from it
    // (items made by Gson without a constructor get it on first use).
    protected transient String mSortKey;
    protected transient int mMatchStartIndex = -1;
    protected transient int mMatchLength;
    private transient SearchByType mSearchByType;
    private transient StringBuffer mMatchKeywords;
    private transient PinyinSearchUnit mNameUnit;

    public abstract String getTelleNorString();

    public PinyinSearchUnit getNameTelleNorUnit() {
        String name = getTelleNorString();
        if (mNameUnit == null || !mNameUnit.getText().equals(name == null ? "" : name)) {
            mNameUnit = new PinyinSearchUnit(name);
        }
        return mNameUnit;
    }

    public String getSortKey() {
        return mSortKey;
    }

    public void setSortKey(String sortKey) {
        mSortKey = sortKey;
    }

    public SearchByType getSearchByType() {
        return mSearchByType == null ? SearchByType.SearchByNull : mSearchByType;
    }

    public void setSearchByType(SearchByType searchByType) {
        mSearchByType = searchByType;
    }

    public StringBuffer getMatchKeywords() {
        if (mMatchKeywords == null) {
            mMatchKeywords = new StringBuffer();
        }
        return mMatchKeywords;
    }

    public void setMatchKeywords(String matchKeywords) {
        clearMatchKeywords();
        mMatchKeywords.append(matchKeywords);
    }

    public void clearMatchKeywords() {
        getMatchKeywords().delete(0, mMatchKeywords.length());
    }

    public int getMatchStartIndex() {
        return mMatchStartIndex;
    }

    public void setMatchStartIndex(int matchStartIndex) {
        mMatchStartIndex = matchStartIndex;
    }

    public int getMatchLength() {
        return mMatchLength;
    }

    public void setMatchLength(int matchLength) {
        mMatchLength = matchLength;
    }
}
