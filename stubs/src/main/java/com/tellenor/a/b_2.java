// Stand-in for the pinyin search library's text unit under its shrunk name (com.tellenor.a.b_2), not served
// by any registry: a text with the pinyin readings of each of its characters (via pinyin4j), and c() the
// part of the text that the last search matched.
package com.tellenor.a;

import com.tellenor.util.PinyinUtil;

import java.util.List;

public class b_2 {
    private final String text;
    private final List<List<String>> readings;
    private final StringBuffer matchKeyword = new StringBuffer();

    public b_2(String text) {
        this.text = text == null ? "" : text;
        this.readings = PinyinUtil.readings(this.text);
    }

    public String a() {
        return text;
    }

    public List<List<String>> b() {
        return readings;
    }

    public StringBuffer c() {
        return matchKeyword;
    }
}
