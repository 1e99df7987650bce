/*
 * Base of request callbacks. HttpClient calls start before sending and end before exactly one of
 * onSuccess, onFailure or onError, all of which run on the main thread. start and end are
 * package-private, so only that package drives them, and the optional loading dialog lives between
 * the two calls.
 */
package com.net.http;

import android.app.Activity;

import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.LoadingDialog;
import com.lanvora.app.util.ToastUtils;

/**
 * 请求回调，都在主线程调用
 */
public abstract class HttpCallback {

    private final boolean showLoading;

    private LoadingDialog loadingDialog;

    public HttpCallback() {
        this(false);
    }

    /**
     * @param showLoading 请求期间在顶层Activity上显示LoadingDialog
     */
    public HttpCallback(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * errorCode为"0"
     */
    public abstract void onSuccess(HttpResponse response);

    /**
     * 服务器返回了其他errorCode
     */
    public void onFailure(HttpResponse response) {
        ToastUtils.showToast(response.getErrorMsg());
    }

    /**
     * 没有可用的返回（网络、超时、无法解析）
     */
    public void onError(Exception e, String message) {
        ToastUtils.showToast(message);
    }

    void start() {
        Activity activity = MyApplication.getTopActivity();
        // The dialog is skipped when there is no top activity or when that activity is finishing.
        if (showLoading && activity != null && !activity.isFinishing()) {
            loadingDialog = new LoadingDialog(activity, null);
            loadingDialog.show();
        }
    }

    void end() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared so that a reused callback starts without a stale dialog.
        loadingDialog = null;
    }
}
