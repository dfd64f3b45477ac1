/*
 * Formats numbers as text, either with digit grouping and fixed decimals through DecimalFormat, or
 * with two decimals that are dropped for whole results.
 */
package com.evrinor.web.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtil {
    public static String formatWithDefaults(double d) {
        return formatNumber(d, ",", 3, 2);
    }

    //    formatNumber(12345678.45678, ",", 3, 2) returns 12,345,678.46
    public static String formatNumber(double d, String groupingSeparator, int groupSize,
                                      int decimalPlaces) {

        StringBuilder hashes = new StringBuilder();
        for (int i = 0; i < groupSize; i++) {
            hashes.append("#");
        }
        // With groupSize 3 and two decimals the pattern is ###,##0.00. DecimalFormat takes the
        // group size from the digits after the separator, and groupSize must be at least 1 for the
        // substring call.
        StringBuilder pattern = new StringBuilder(hashes + groupingSeparator + hashes.substring(0, groupSize - 1) + "0.");
        for (int i = 0; i < decimalPlaces; i++) {
            pattern.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
        return decimalFormat.format(d);
    }

    /**
     * 保留两位小数；向上取两位后为整数时不带小数
     */
    public static String formatDecimal(double money){
        BigDecimal decimal=new BigDecimal(money);
        // The check rounds up to two places. 2.999 becomes 3.00, which is whole, so "3" is
        // returned; 2.5 stays 2.50 and is formatted from the original value.
        double pData= decimal.setScale(2, RoundingMode.UP).doubleValue();
        double now = Math.round(pData);
        double newPData = now - pData;
        if(newPData==0){
            return  String.valueOf((long)pData);
        }else{
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            return decimalFormat.format(money) ;
        }

    }
}
