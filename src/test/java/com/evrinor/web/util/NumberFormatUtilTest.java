package com.evrinor.web.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatUtilTest {

    @Test
    public void groupsThousandsWithTwoDecimals() {
        assertEquals("12,345,678.46", NumberFormatUtil.formatWithDefaults(12345678.45678));
        assertEquals("0.50", NumberFormatUtil.formatWithDefaults(0.5));
    }

    @Test
    public void decimalAmountDropsFractionOnlyWhenWhole() {
        assertEquals("3", NumberFormatUtil.formatDecimal(3));
        assertEquals("2", NumberFormatUtil.formatDecimal(1.999));
        assertEquals("12.50", NumberFormatUtil.formatDecimal(12.5));
        assertEquals("2.00", NumberFormatUtil.formatDecimal(2.001));
    }
}
