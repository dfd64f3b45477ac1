// Stand-in for the pinyin search library's search unit (com.tellenor.model), not served by any registry: a
// text with the pinyin readings of each of its characters (via pinyin4j), and getMatchKeyword() the part of
// the text that the last search matched.
package com.tellenor.model;

import com.tellenor.util.PinyinUtil;

import java.util.List;

public class PinyinSearchUnit {
    private final String text;
    private final List<List<String>> readings;
    private final StringBuffer matchKeyword = new StringBuffer();

    public PinyinSearchUnit(String text) {
        this.text = text == null ? "" : text;
        this.readings = PinyinUtil.readings(this.text);
    }

    public String getText() {
        return text;
    }

    public List<List<String>> getReadings() {
        return readings;
    }

    public StringBuffer getMatchKeyword() {
        return matchKeyword;
    }
}
