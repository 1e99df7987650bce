package com.lanvora.app;

import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.StringUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the account forms rest on, at the edges the screen tests do not reach. */
public class FormRulesTest extends AppHarness {

    @Test
    public void regexRules() {
        // phone: exactly 11 digits (10 and 7 digits: AccountTest)
        assertFalse(RegexUtils.isPhoneNumber("138000000001"));
        assertFalse(RegexUtils.isPhoneNumber("1380000000a"));
        // password: 8-16 letters and digits, both kinds (only digits or only letters: AccountTest)
        assertTrue(RegexUtils.isValidPassword("abcdefgh12345678"));
        assertFalse(RegexUtils.isValidPassword("abc1234"));
        assertFalse(RegexUtils.isValidPassword("abcdefgh123456789"));
        assertFalse(RegexUtils.isValidPassword("abc_12345"));
        // ID card: 15 or 18 digits
        assertTrue(RegexUtils.isIdCard("330106900101123"));
        assertTrue(RegexUtils.isIdCard("330106199001011234"));
        assertFalse(RegexUtils.isIdCard("33010619900101123"));
        assertFalse(RegexUtils.isIdCard("33010619900101123X"));
        // staff number: letters and digits, at least one
        assertTrue(RegexUtils.isAlphanumeric("QD2088"));
        assertFalse(RegexUtils.isAlphanumeric(""));
    }

    @Test
    public void phoneMasks() {
        assertEquals("", StringUtils.maskPhone(null));
        assertEquals("1380000", StringUtils.maskPhone("1380000"));
        assertEquals("138****5678", StringUtils.maskPhone("13812345678"));
        assertEquals("", StringUtils.formatPhone(null));
        assertEquals("1380000", StringUtils.formatPhone("1380000"));
        assertEquals("138 1234 5678", StringUtils.formatPhone("13812345678"));
    }
}
