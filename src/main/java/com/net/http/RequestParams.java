package com.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按放入顺序保存
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * The live map: RequestSigner changes it in place.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
