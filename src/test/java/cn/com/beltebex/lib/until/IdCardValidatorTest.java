package cn.com.beltebex.lib.until;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void idCardNeedsValidBirthDateAndCheckCharacter() {
        assertTrue(IdCardValidator.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardValidator.isValidIdCard("440304200002291236"));
        assertTrue(IdCardValidator.isValidIdCard("110105491231002"));
        // wrong check character
        assertFalse(IdCardValidator.isValidIdCard("110105194912310021"));
        // month 13 and 29 February of a common year, each with a matching check character
        assertFalse(IdCardValidator.isValidIdCard("110105194913310021"));
        assertFalse(IdCardValidator.isValidIdCard("440304199902291236"));
        // wrong length, letters in the digits
        assertFalse(IdCardValidator.isValidIdCard("11010519491231002"));
        assertFalse(IdCardValidator.isValidIdCard("1101051949123100AX"));
    }

    @Test
    public void mobileNumberIsElevenDigitsFromThirteen() {
        assertTrue(IdCardValidator.isMobileNumber("13800138000"));
        assertTrue(IdCardValidator.isMobileNumber("19912345678"));
        assertFalse(IdCardValidator.isMobileNumber("12800138000"));
        assertFalse(IdCardValidator.isMobileNumber("1380013800"));
        assertFalse(IdCardValidator.isMobileNumber("138001380001"));
        assertFalse(IdCardValidator.isMobileNumber("1380013800a"));
    }

    @Test
    public void passwordMayNotHoldChinese() {
        assertTrue(IdCardValidator.isWithoutChinese("abc123!"));
        assertFalse(IdCardValidator.isWithoutChinese("abc密码"));
    }
}
