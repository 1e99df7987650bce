package com.lanvora.app.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * A WebView the page can talk to. The page sends a message with
 * {@code AppBridge.send(text)}; it goes to the default handler on the main thread.
 */
public class BridgeWebView extends WebView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsInterface(), "AppBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Runs the page's function {@code handlerName} with {@code data} (a JavaScript expression)
     * and hands the result, as JSON text, to the callback.
     */
    public void callHandler(String handlerName, String data, final BridgeCallback callback) {
        evaluateJavascript(handlerName + "(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.onCallBack(value);
                }
            }
        });
    }

    public class JsInterface {

        @JavascriptInterface
        public void send(final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (defaultHandler != null) {
                        defaultHandler.handle(data, null);
                    }
                }
            });
        }
    }
}
