package com.lanvora.app.web;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvora.app.ui.SslErrorDialog;
import com.lanvora.app.web.jsbridge.BridgeWebView;

/**
 * The WebViewClient of the app's web pages: pages load in the view itself, and an SSL error asks
 * the user whether to go on.
 */
public class AppWebViewClient extends WebViewClient {

    protected Activity activity;

    public AppWebViewClient(Activity activity, BridgeWebView webView) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        new SslErrorDialog(activity, handler);
    }
}
