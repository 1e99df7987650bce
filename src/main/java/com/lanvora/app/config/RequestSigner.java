/*
 * Prepares request parameters: it adds the user id, session id and device code, encodes each value
 * with SignEncoder under SIGN_KEY, signs the encoded map and appends everything to a URL as a
 * query string. buildUrl runs the steps in that order, so the shared fields are encoded too and
 * the signature covers encoded values.
 */
package com.lanvora.app.config;

import com.net.http.core.util.SignUtil;
import com.net.http.RequestParams;
import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.entity.UserInfo;
import com.lanvora.app.util.DeviceIdUtil;
import com.lanvora.app.util.SignEncoder;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RequestSigner {
	public static String SIGN_KEY = "YOUR_SIGN_KEY";
	public static String PLATFORM = "android";
	
	/**
	 * 对应参数进行加密
	 */
	public static RequestParams encryptParams(RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		Map<String,String> map = params.getParams();
		// Each value is replaced by its encoding under the same key; keys are neither added nor
		// removed.
		for(Entry<String, String> entry:map.entrySet()) {
			map.put(entry.getKey(), SignEncoder.encode(entry.getValue(), SIGN_KEY));
		}
		return params;
	}

	/**
	 * 拼接公共参数、加密后的参数及签名到url
	 */
	public static String buildUrl(String uriAPI, RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		params = RequestSigner.addCommonParams(params);
		params = RequestSigner.encryptParams(params);
		Map<String,String> encryptParams = params.getParams();
		// Computed before "skin" is put, so the signature does not cover itself and is not
		// encoded.
		encryptParams.put("skin", SignUtil.sign(encryptParams,SIGN_KEY));
		if (encryptParams != null && encryptParams.size() > 0) {        
            // A URL with no "?" gets one. One that has a "?" gets "&" unless it already ends in
            // "?" or "&", so "x?a=1" becomes "x?a=1&".
            if (uriAPI.contains("?")) {
                if (!uriAPI.endsWith("?")&&!uriAPI.endsWith("&")) {
                    uriAPI = uriAPI + "&";
                }
            } else {
                uriAPI = uriAPI + "?";
            }
            StringBuilder tempParams = new StringBuilder();
            Set<Entry<String, String>> set = encryptParams.entrySet();
            int pos = 0;
            for (Entry<String, String> entry : set) {
                tempParams.append(entry.getKey()).append("=").append(entry.getValue());
                // Pairs follow the map's iteration order, with "&" between them and none after the
                // last.
                if (pos + 1 < set.size()) {
                    tempParams.append("&");
                }
                pos++;
            }
            uriAPI = uriAPI + tempParams.toString();
        }
		return uriAPI;
	}
	
	/**
	 * 添加公共参数
	 */
	public static RequestParams addCommonParams(RequestParams params) {
		if (params == null){
			params = new RequestParams();
		}
		UserInfo user = MyApplication.getInstance().loadUserInfo();
		// Guests, and users without an id, are sent as userId "0" and sessionId "0".
		String userId = "0";
		String sessionId = "0";
		if (user != null && user.getUserId() != null) {
			userId = user.getUserId();
			sessionId = user.getSessionId();
		}
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("deviceCode", DeviceIdUtil.getDeviceId(MyApplication.getInstance()));
		return params;
	}
}
