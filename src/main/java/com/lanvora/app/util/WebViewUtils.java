package com.lanvora.app.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import com.lanvora.app.web.jsbridge.BridgeWebView;

import java.io.UnsupportedEncodingException;

public class WebViewUtils {

    /**
     * Turns on JavaScript and DOM storage, then loads the url. Nothing here throws the declared
     * exception; it is declared because the caller catches it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(BridgeWebView webView, String url) throws UnsupportedEncodingException {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }
}
