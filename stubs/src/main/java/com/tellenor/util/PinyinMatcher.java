// Stand-in for the pinyin search library's matcher (com.tellenor.util), not served by any registry.
// match(unit, search) tells whether the search text matches the unit's text, either literally
// (ignoring case) or by pinyin, where each character may be typed as its full reading or its first letter
// (the last one typed also by a start of its reading), starting at any character: "zs", "zhangs" and
// "zhangsan" all match 张三. The matched part of the text is put in unit.getMatchKeyword().
package com.tellenor.util;

import com.tellenor.model.PinyinSearchUnit;

import java.util.List;
import java.util.Locale;

public class PinyinMatcher {

    public static boolean match(PinyinSearchUnit unit, String search) {
        StringBuffer keyword = unit.getMatchKeyword();
        keyword.delete(0, keyword.length());
        if (search == null) {
            return false;
        }
        String text = unit.getText();
        String key = search.trim().toLowerCase(Locale.ROOT);
        if (key.length() == 0) {
            return false;
        }
        int literal = text.toLowerCase(Locale.ROOT).indexOf(key);
        if (literal >= 0) {
            keyword.append(text, literal, literal + key.length());
            return true;
        }
        List<List<String>> readings = unit.getReadings();
        for (int start = 0; start < readings.size(); start++) {
            int end = match(readings, start, key, 0);
            if (end > start) {
                keyword.append(text, start, end);
                return true;
            }
        }
        return false;
    }

    /** The character index after the match of key[pos..] from character ci on, or -1. */
    private static int match(List<List<String>> readings, int ci, String key, int pos) {
        if (pos == key.length()) {
            return ci;
        }
        if (ci >= readings.size()) {
            return -1;
        }
        String rest = key.substring(pos);
        for (String reading : readings.get(ci)) {
            if (rest.startsWith(reading)) {
                int end = match(readings, ci + 1, key, pos + reading.length());
                if (end >= 0) {
                    return end;
                }
            }
            if (reading.startsWith(rest)) {
                return ci + 1;
            }
            if (reading.charAt(0) == rest.charAt(0)) {
                int end = match(readings, ci + 1, key, pos + 1);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }
}
