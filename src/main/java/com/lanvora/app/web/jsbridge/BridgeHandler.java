package com.lanvora.app.web.jsbridge;

/**
 * Receives a message the page sends through BridgeWebView, on the main thread.
 */
public interface BridgeHandler {

    /**
     * @param data     the message text the page sent
     * @param callback null: BridgeWebView gives the page no answer path
     */
    void handle(String data, BridgeCallback callback);
}
