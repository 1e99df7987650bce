/*
 * Hosts one web page in a BridgeWebView. initBaseUi reads the url and other extras; initWebView
 * then configures the view, installs the page and chrome clients, and adds a default bridge
 * handler that turns JSON messages from the page into WebBridge.dispatch calls. onActivityResult
 * returns data to the page: after a native login it calls the page's loginHandler with the
 * session, and after a file pick it answers the pending fileCallback. Back first walks the web
 * history, while finish and onDestroy take the views apart.
 */
package com.lanvora.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.bridge.WebBridge;
import com.lanvora.app.entity.Constants;
import com.lanvora.app.entity.UserInfo;
import com.lanvora.app.util.JsDialogChromeClient;
import com.lanvora.app.util.UriPathUtil;
import com.lanvora.app.util.WebViewUtils;
import com.lanvora.app.web.AppWebViewClient;
import com.lanvora.app.web.jsbridge.BridgeCallback;
import com.lanvora.app.web.jsbridge.BridgeHandler;
import com.lanvora.app.web.jsbridge.BridgeWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

//单页展示网页
public class WebActivity extends ActionBarFragment{
    private BridgeWebView webView;
    private String url;
    private String id;
    private String pic;
    private String imageUrl = "";
    private String title = "";
    private String shareUrl = "";



    /**
     * Holds the page's pending file chooser callback between onShowFileChooser and
     * onActivityResult; it is reset to null after every answer.
     */
    private ValueCallback fileCallback;
    private final int fileChooserRequestCode = 1000;
    private ProgressBar progressBar;
    private LinearLayout mainLayout;


    JsDialogChromeClient chromeClient = new JsDialogChromeClient(this){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress below 100 shows the bar at that value; 100 hides it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String titleString) {
            // Null titles and titles containing = are skipped, so the previous title stays.
            if(titleString != null && !titleString.contains("=")){
                updateTitle(titleString);
                enableTitleMarquee(true);
            }
        }

        //5.0以上的回调接口
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Any earlier chooser still waiting is answered with null first, so no callback is
            // left unanswered when a new one replaces it. Returning true tells the WebView that
            // the app shows the chooser itself.
            if(fileCallback != null){
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent,"请选择文件"),fileChooserRequestCode);
            return true;
        }

    };

    private void setJsBridgeHandler(Activity activity){

        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                Log.i("handler", data);
                try{
                    JSONObject jsonObject = new JSONObject(data);

                    // action falls back to the whole message when the JSON has no action key, and
                    // handler stays null without a handler key. Data that is not JSON throws, and
                    // the exception is only logged, so nothing is dispatched.
                    String action = data;
                    String handler = null;

                    if(jsonObject.has("action")){
                        action = jsonObject.getString("action");
                    }
                    if(jsonObject.has("handler")){
                        handler = jsonObject.getString("handler");
                    }

                    handleAction(action,handler);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void handleAction(String action,String handlerName){

        // Empty actions are dropped; exceptions from dispatch are logged here and go no further.
        if(!TextUtils.isEmpty(action)){
            try{
                new WebBridge().dispatch(this,action,handlerName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private void initWebView(){
        try {
            // If setup throws, finish is requested, but the clients below are still installed on
            // the view.
            WebViewUtils.setupWebView(webView,url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            finish();
        }

        webView.setWebViewClient(new AppWebViewClient(this,webView){

        });
        webView.setWebChromeClient(chromeClient);
        setJsBridgeHandler(this);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_web;
    }

    /**
     * Removes every view from the window, the WebView included, before the normal finish runs.
     */
    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        mainLayout = findViewById(R.id.layout_main);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        //获取intent参数
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            try {
                if(bundle.containsKey("url")){
                    url = bundle.getString("url");
                }

                // Defaults to an empty string when the key is absent.
                shareUrl = bundle.containsKey("shareUrl") ? bundle.getString("shareUrl") : "";

                // id and pic are read only as a pair; if either key is missing, both stay null.
                if(bundle.containsKey("id") && bundle.containsKey("pic")){
                    pic = bundle.getString("pic");
                    id = bundle.getString("id");
                }

                if(bundle.containsKey("imageUrl")){
                    imageUrl =bundle.getString("imageUrl");
                }

                Log.i("debugurl",url);
            }catch (Exception e){
                // Any error while reading the extras is logged, and initWebView still runs, with
                // url possibly null.
                e.printStackTrace();
            }
        }
        initWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录回调
        if(requestCode == Constants.REQUEST_NATIVE_LOGIN){
            if(resultCode == RESULT_OK){
                if(MyApplication.isLoggedIn()){
                    UserInfo userInfo = MyApplication.loadUserInfo();
                    // JSONObject.put drops the key when given null, so a missing session id leaves
                    // sessionId absent and the check below skips the call. The page receives the
                    // object wrapped in parentheses, as in ({"userId":...,"sessionId":...}).
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId",userInfo.getUserId());
                        jsonObject.put("sessionId",userInfo.getSessionId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(jsonObject.has("sessionId")){
                        webView.callHandler("loginHandler", "(" + jsonObject.toString() + ")", new BridgeCallback() {
                            @Override
                            public void onCallBack(String data) {
                                Log.i("loginHandler", "onCallBack");
                            }
                        });
                    }

                }
            }
        }
        //文件上传回调
        if(requestCode == fileChooserRequestCode){
            if(fileCallback != null){
                Uri result = null;
                // A cancelled pick, a failed pick or one with no data yields null.
                if(data != null && resultCode == Activity.RESULT_OK){
                    result = data.getData();
                }

                if(result != null){
                    // The content Uri is resolved to a file path and passed back as a file Uri; a
                    // path that cannot be resolved is answered with null.
                    String path = UriPathUtil.getRealPathFromUri(WebActivity.this, result);
                    if(TextUtils.isEmpty(path)){
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    }else{
                        result = Uri.fromFile(new File(path));
                        // Lollipop and later expect an array of Uris, matching the callback type
                        // of onShowFileChooser; earlier versions take a single Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            fileCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            fileCallback.onReceiveValue( result);
                        }
                        fileCallback = null;
                    }

                }else{
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is no
        // history left.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The btn_back view takes the same path as the system back key.
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy; the null check covers a destroy that runs before
        // the view was bound.
        if(webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
    }


}
