/*
 * Sends signed requests through one shared OkHttpClient and routes each reply back to the main
 * thread. request and post build the request; send runs start on the callback and enqueues the
 * call, which parses the body into HttpResponse with the shared gson. deliver then ends the
 * callback and picks onSuccess, onFailure or onError by errorCode. The needLogin overloads check
 * login first and do not send when it is missing, while download skips the callback lifecycle and
 * streams the body to a file, posting progress as it goes.
 */
package com.net.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.util.UserSession;
import com.net.http.core.callback.FileCallback;
import com.net.http.core.util.SignUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求：参数都经RequestSigner签名，回调都在主线程
 */
public class HttpClient {

    /**
     * One client serves every call, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    // Numbers in data keep their written form, so getDataToBean reads 1 as "1", not "1.0".
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    /**
     * GET RequestSigner.buildUrl(url, params)
     */
    public static void request(String url, RequestParams params, HttpCallback callback) {
        // The params travel in the query string built by RequestSigner, so signing happens there
        // rather than through sign.
        send(new Request.Builder().url(RequestSigner.buildUrl(url, params)).build(), callback);
    }

    public static void request(String url, boolean needLogin, RequestParams params, HttpCallback callback) {
        // When login is missing, checkLogin has already queued onError, so nothing else happens
        // here.
        if (checkLogin(needLogin, callback)) {
            request(url, params, callback);
        }
    }

    /**
     * POST the signed params as a form
     */
    public static void post(String url, RequestParams params, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // Each form field comes from the signed map, which includes the added skin entry.
        for (Map.Entry<String, String> entry : sign(params).entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    public static void post(String url, boolean needLogin, RequestParams params, HttpCallback callback) {
        if (checkLogin(needLogin, callback)) {
            post(url, params, callback);
        }
    }

    /**
     * multipart POST of the signed params plus each file under its key
     */
    public static void uploadFiles(String url, RequestParams params, Map<String, List<File>> files, HttpCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The signed fields go first; files are not part of the signature.
        for (Map.Entry<String, String> entry : sign(params).entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<File>> entry : files.entrySet()) {
            for (File file : entry.getValue()) {
                // Several files under one key become repeated parts that share that part name.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * GET streamed to callback's dir/fileName
     */
    public static void download(String url, final FileCallback callback) {
        // Unlike send, no start or end runs here, and each FileCallback call gets 0 as its last
        // argument.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final long total = body.contentLength();
                    File dir = new File(callback.getDir());
                    // The result of mkdirs is not checked, so a folder that cannot be made shows
                    // up when the output stream opens and lands in onError.
                    dir.mkdirs();
                    final File file = new File(dir, callback.getFileName());
                    InputStream in = body.byteStream();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long sum = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            // For example, 4096 of 16384 bytes gives 0.25; one main-thread post is
                            // made per buffer read.
                            final float fraction = sum * 1.0f / total;
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(fraction, total, 0);
                                }
                            });
                        }
                    }
                    // This is posted after the output stream closes, so the file is complete when
                    // onResponse sees it.
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file, 0);
                        }
                    });
                } catch (final Exception e) {
                    // Bad HTTP statuses, disk errors and read failures all arrive here as onError.
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Not logged in: opens login and ends the call through onError without sending.
     */
    private static boolean checkLogin(boolean needLogin, final HttpCallback callback) {
        if (!needLogin || MyApplication.isLoggedIn()) {
            return true;
        }
        // Opens the login screen, then ends the call with onError; start has not run, so no
        // loading dialog is involved.
        UserSession.gotoLogin();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(new IllegalStateException("请先登录"), "请先登录");
            }
        });
        return false;
    }

    /**
     * The same steps as RequestSigner.buildUrl: common params, encoded values, then skin.
     */
    private static Map<String, String> sign(RequestParams params) {
        // The order matters: common params are added before the values are encoded, and skin is
        // computed over that final map.
        params = RequestSigner.encryptParams(RequestSigner.addCommonParams(params));
        Map<String, String> map = params.getParams();
        // skin is put in after the signature is computed, so it is not itself an input to it.
        map.put("skin", SignUtil.sign(map, RequestSigner.SIGN_KEY));
        return map;
    }

    private static void send(Request request, final HttpCallback callback) {
        // start runs on the caller's thread, before the call is queued.
        callback.start();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and timeouts reach deliver with no response, so they end as
                // onError with the network message.
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an IOException, so the user sees the network
                    // message rather than the data one.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // A body that is not valid JSON makes gson throw a non-IO exception, which the
                    // catch turns into the data message.
                    HttpResponse result = gson.fromJson(body.string(), HttpResponse.class);
                    // gson returns null for an empty body, which this check turns into the network
                    // message.
                    if (result == null) {
                        throw new IOException("empty reply");
                    }
                    deliver(callback, result, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    private static void deliver(final HttpCallback callback, final HttpResponse response, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // end runs first, so the loading dialog is gone before any handler shows a toast
                // or opens a screen.
                callback.end();
                if (response == null) {
                    // An IOException (network, timeout, bad status or empty reply) gives the
                    // network message; any other exception gives the data message.
                    callback.onError(e, e instanceof IOException ? "网络异常，请稍后重试" : "数据异常");
                } else if ("0".equals(response.getErrorCode())) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // A new main-looper Handler is made for each post; posts made from one thread still run in
        // order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
