/*
 * Turns content into a URL-safe signature string. It Base64-encodes a seconds timestamp followed
 * by the content, then adds a repeating key derived from deviceKey to each character. Finally it
 * Base64-encodes that text again as UTF-8 and maps the output to the URL-safe alphabet without
 * padding.
 */
package com.lanvora.app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * encode背后的密码库
 *
 */
public class SignEncoder {

    /**
     * 加密sign
     *
     * @param content   加密的内容
     * @param deviceKey 用于生成密钥的字符串
     */
    public static String encode(String content, String deviceKey) {
        return encodeWithTimestamp(content, deviceKey, 0L);
    }

    public static String encodeWithTimestamp(String content, String deviceKey, long timestamp) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // 由 deviceKey 生成密钥
      String deviceEncryption =  HashUtils.hash(deviceKey);
        int deviceEncryptionLength = deviceEncryption.length();

        //使用base64加密之前的认证信息，返回String类型
        String encryAuthenticationInfo = encryptWithBase64(timestamp, content);
        int encryAuthenticationInfoLength = encryAuthenticationInfo.length();

        //循环重复密钥，直到与认证信息等长
        StringBuilder keyStringBuilder = new StringBuilder();
        // Repeats the key up to the info length, so key "abc" over 7 characters gives "abcabca".
        for (int i = 0, j = 0; i < encryAuthenticationInfoLength; i++, j++) {
            if (j == deviceEncryptionLength) {
                j = 0;
            }
            keyStringBuilder.append(deviceEncryption.charAt(j));
        }

        //每个字符加上对应密钥字符模256的值
        StringBuilder finalResultStringBuilder = new StringBuilder();
        for (int i = 0; i < encryAuthenticationInfoLength; i++) {
            // % binds tighter than +, so only the key character is reduced; sums can exceed 255,
            // for example 'Q' 81 + 'a' 97 = 178, and such characters become two bytes in the UTF-8
            // encoding below.
            int charInt =encryAuthenticationInfo.charAt(i) + keyStringBuilder.toString().charAt(i)%256;
            finalResultStringBuilder.append(String.valueOf((char)charInt));
        }
        //最终使用base64字符串，不折行
        String finalString = null;
        try {
            finalString = Base64.encodeToString(finalResultStringBuilder.toString().trim().getBytes("utf-8"), Base64.NO_WRAP).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URL-safe form: + becomes -, / becomes _, and = padding is dropped.
        return finalString.replace("+", "-")
                .replace("/", "_")
                .replace("=", "");
    }

    /**
     * 把时间和信息使用base64加密
     */
    private static String encryptWithBase64(long timestamp, String content) {
        //认证信息=时间戳+信息
      String currentTime =  timestamp > 0 ? (timestamp / 1000L) + "" : "0000000000";
        String authenticationInfo = (currentTime + content).trim();
        //Base64编码
       return  Base64.encodeToString(authenticationInfo.getBytes(), Base64.DEFAULT).trim();
    }
}
