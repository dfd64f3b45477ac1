// Stand-in for the pinyin search library's sort-key helper under its shrunk name (com.tellenor.util.b_2),
// not served by any registry: b(unit) is the sort pinyin of a text unit.
package com.tellenor.util;

public class b_2 {

    public static String b(com.tellenor.a.b_2 unit) {
        return PinyinUtil.getSortPinyin(unit);
    }
}
