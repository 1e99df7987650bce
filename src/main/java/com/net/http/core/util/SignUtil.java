package com.net.http.core.util;

import com.lanvora.app.util.HashUtils;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * MD5 of the "name=value" pairs sorted by name and joined with "&", followed by key.
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return HashUtils.hash(sb.append(key).toString());
    }
}
