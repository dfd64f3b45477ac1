// Stand-in for the pinyin search library's PinyinUtil (com.tellenor.util), not served by any registry:
// the pinyin readings of a text's characters (pinyin4j, lower case, no tones) and the sort pinyin of a text
// (first reading of each character joined).
package com.tellenor.util;

import com.tellenor.model.PinyinSearchUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** For each character, its distinct readings; a character that is not Chinese reads as itself. */
    public static List<List<String>> readings(String text) {
        List<List<String>> result = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            List<String> list = new ArrayList<>();
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyins = null;
            }
            if (pinyins != null) {
                for (String p : pinyins) {
                    if (!list.contains(p)) {
                        list.add(p);
                    }
                }
            }
            if (list.isEmpty()) {
                list = Collections.singletonList(String.valueOf(Character.toLowerCase(ch)));
            }
            result.add(list);
        }
        return result;
    }

    public static String getSortPinyin(PinyinSearchUnit unit) {
        if (unit == null || unit.getText().length() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (List<String> reading : unit.getReadings()) {
            sb.append(reading.get(0));
        }
        return sb.toString();
    }
}
