// Stand-in for the pinyin search library's sort-key utility (com.tellenor.util), not served by any registry:
// getSortKey(unit) is the sort pinyin of a search unit.
package com.tellenor.util;

public class SortKeyUtil {

    public static String getSortKey(com.tellenor.model.PinyinSearchUnit unit) {
        return PinyinUtil.getSortPinyin(unit);
    }
}
