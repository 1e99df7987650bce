package com.lanvora.app.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A WebView the page can talk to. The page sends a message with
 * {@code AppBridge.send(text)}; it goes to the default handler on the main thread. When the
 * message is a JSON object with a "handler" field, an answer given to the handler's callback is
 * passed to the page's function of that name.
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
                    if (defaultHandler == null) {
                        return;
                    }
                    final String answerHandler = answerHandlerOf(data);
                    defaultHandler.handle(data, new BridgeCallback() {
                        @Override
                        public void onCallBack(String answer) {
                            if (answerHandler != null) {
                                callHandler(answerHandler, JSONObject.quote(answer), null);
                            }
                        }
                    });
                }
            });
        }
    }

    private static String answerHandlerOf(String data) {
        try {
            String name = new JSONObject(data).optString("handler");
            return name.length() > 0 ? name : null;
        } catch (Exception e) {
            return null;
        }
    }
}
