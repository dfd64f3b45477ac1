// Stand-in for the pinyin search library's BaseSearch (com.tellenor.search), not served by any registry:
// the searchable item. Subclasses give getTelleNorString(); it keeps the sort key, how and where the last
// search matched (type, keyword, start, length) and the text unit of its name.
package com.tellenor.search;

import com.tellenor.a.b_2;

public abstract class BaseSearch<T> {

    public enum SearchByType {
        SearchByNull, SearchByName
    }

    protected String mSortKey;
    protected int mMatchStartIndex = -1;
    protected int mMatchLength;
    private SearchByType mSearchByType = SearchByType.SearchByNull;
    private final StringBuffer mMatchKeywords = new StringBuffer();
    private transient b_2 mNameUnit;

    public abstract String getTelleNorString();

    public b_2 getNameTelleNorUnit() {
        String name = getTelleNorString();
        if (mNameUnit == null || !mNameUnit.a().equals(name == null ? "" : name)) {
            mNameUnit = new b_2(name);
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
        return mSearchByType;
    }

    public void setSearchByType(SearchByType searchByType) {
        mSearchByType = searchByType;
    }

    public StringBuffer getMatchKeywords() {
        return mMatchKeywords;
    }

    public void setMatchKeywords(String matchKeywords) {
        mMatchKeywords.delete(0, mMatchKeywords.length());
        mMatchKeywords.append(matchKeywords);
    }

    public void clearMatchKeywords() {
        mMatchKeywords.delete(0, mMatchKeywords.length());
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
