package cn.com.beltebex.lib.until;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void idCardNeedsValidBirthDateAndCheckCharacter() {
        assertTrue(IdCardValidator.isValidIdCard("11010519491231002X"));
        // the old 15-digit form
        assertTrue(IdCardValidator.isValidIdCard("110105491231002"));
        // wrong check character
        assertFalse(IdCardValidator.isValidIdCard("110105194912310021"));
        // month 13, with a matching check character
        assertFalse(IdCardValidator.isValidIdCard("110105194913310021"));
    }

    @Test
    public void mobileNumberIsElevenDigitsFromThirteen() {
        assertTrue(IdCardValidator.isMobileNumber("13800138000"));
        assertFalse(IdCardValidator.isMobileNumber("12800138000"));
    }

    @Test
    public void passwordMayNotHoldChinese() {
        assertTrue(IdCardValidator.isWithoutChinese("abc123!"));
        assertFalse(IdCardValidator.isWithoutChinese("abc密码"));
    }
}
