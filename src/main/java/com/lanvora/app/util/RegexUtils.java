/*
 * String format checks, each calling one helper that compiles the pattern and requires it to match
 * the entire input.
 */
package com.lanvora.app.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 校验只含字母和数字的格式
     */
    public static boolean isAlphanumeric(String content) {
        String pattern = "^[a-zA-Z0-9]+$";
        return matches(pattern, content);
    }

    public static boolean matches(String pattern, String content) {
        return Pattern.compile(pattern).matcher(content).matches();
    }

    /**
     * 校验8到16位字母加数字密码格式
     */
    public static boolean isValidPassword(String value) {
        // The lookaheads reject all-digit and all-letter strings: "abcd1234" passes, while
        // "12345678" and "abcdefgh" fail.
        return matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", value);
    }

    /**
     * 验证手机号码
     */
    public static boolean isPhoneNumber(String value) {
        return matches("[0-9]{11}", value);
    }

    /**
     * 校验15或18位身份证
     */
    public static boolean isIdCard(String value) {
        // Accepts digits only, so an 18-character ID ending in X fails.
        String pattern = "(^\\d{18}$)|(^\\d{15}$)";
        return matches(pattern, value);
    }
}
