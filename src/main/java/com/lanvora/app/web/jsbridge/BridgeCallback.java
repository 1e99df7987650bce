package com.lanvora.app.web.jsbridge;

/**
 * Carries an answer between the page and the app.
 */
public interface BridgeCallback {

    void onCallBack(String data);
}
