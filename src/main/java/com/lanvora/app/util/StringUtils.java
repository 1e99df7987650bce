/*
 * Null-tolerant string helpers, mostly for showing 11-digit phone numbers masked or grouped in
 * 3-4-4 form.
 */
package com.lanvora.app.util;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * "13812345678" -> "138****5678"; null gives "", shorter input stays as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so a 12-character input
        // ends with five visible characters.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * "13812345678" -> "138 1234 5678"; null gives "", shorter input stays as it is.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
