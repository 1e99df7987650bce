/*
 * Runs HttpClient against the harness server and checks which callback each outcome reaches and
 * how RequestSigner.buildUrl builds a query. The first test covers a success, a server-side
 * failure, a refused connection and a call that needs login, checking each result's callback, its
 * thread and its toast. The call helper wraps a send in a callback that records every invocation,
 * waits for the first one, then idles a while longer so that a late second callback also appears
 * in the joined string. The get helper fetches a built URL with a bare OkHttp client, so the
 * server's JSON verdict can be read without the app's handling.
 */
package com.lanvora.app;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.activity.UserAboutActivity;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.util.SignEncoder;
import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network layer com.net.http against the stand-in, and the signing rules it rests on. */
public class NetworkTest extends AppHarness {

    @Test
    public void repliesReachTheRightCallbackOnTheMainThread() throws Exception {
        // The initialize reply carries screenBgUrl, which onSuccess records; the exact match also
        // proves no second callback fired, since call joins every recorded call with " | ".
        assertEquals("onSuccess " + server.url() + "files/splash.png",
                call(cb -> HttpClient.request(ApiUrls.initializeUrl, new RequestParams(), cb)));

        RequestParams wrong = new RequestParams();
        // A wrong password is answered as a failure rather than a connection error, so it must
        // reach onFailure, and the same message must be the latest toast.
        wrong.put("telephone", AGENT_PHONE);
        wrong.put("password", AGENT_PASSWORD + "x");
        assertEquals("onFailure 手机号或密码错误", call(cb -> HttpClient.post(ApiUrls.pwdLoginUrl, wrong, cb)));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        int closed;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves a
        // local port nothing listens on, so the request below fails to connect instead of waiting
        // for a reply.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + closed + "/api/system/initialize";
        // Connection errors reach onError with a fixed network message, not onFailure.
        assertEquals("onError 网络异常，请稍后重试", call(cb -> HttpClient.request(dead, new RequestParams(), cb)));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Logged out, a call that needs login is not sent (its reply would follow the error) and login opens.
        UserAboutActivity top = Robolectric.buildActivity(UserAboutActivity.class).setup().get();
        // The extra true marks the request as needing login; with no session the callback gets
        // onError with the login prompt.
        assertEquals("onError 请先登录",
                call(cb -> HttpClient.request(ApiUrls.initializeUrl, true, new RequestParams(), cb)));
        assertEquals(PhoneInputActivity.class.getName(),
                shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buildUrlJoinsEncodedValuesAndASkinTheStandInAccepts() throws Exception {
        // Unset user and session ids are sent as the encoding of "0" under SIGN_KEY, so the
        // expected prefix is built with the same encoder rather than a fixed string.
        String zero = SignEncoder.encode("0", RequestSigner.SIGN_KEY);
        assertTrue(RequestSigner.buildUrl(ApiUrls.initializeUrl, null)
                .startsWith(ApiUrls.initializeUrl + "?userId=" + zero + "&sessionId=" + zero + "&deviceCode="));
        // For illustrateInfoUrl the first added field is joined with "&" rather than "?", as this
        // prefix requires.
        assertTrue(RequestSigner.buildUrl(ApiUrls.illustrateInfoUrl, null)
                .startsWith(ApiUrls.illustrateInfoUrl + "&userId=" + zero + "&"));

        // latestinfo answers the client value it decoded; the long value's encoding has no line breaks.
        String url = null;
        // Three values: plain ASCII, one with non-ASCII characters and spaces, and one repeated
        // twelve times, long enough that an encoder which wraps lines would insert a break, which
        // the newline check catches.
        for (String value : new String[] {"android", "云舟·湖畔里 A户型", "杭州市西湖区文一西路88号云舟·湖畔里".repeat(12)}) {
            RequestParams params = new RequestParams();
            params.put("client", value);
            url = RequestSigner.buildUrl(ApiUrls.versionLatestUrl, params);
            String encoded = SignEncoder.encode(value, RequestSigner.SIGN_KEY);
            assertTrue(url.startsWith(ApiUrls.versionLatestUrl + "?client=" + encoded + "&userId="));
            // Only the encoding may appear in the URL, never the raw value.
            assertFalse(url.contains(value));
            assertFalse(url.contains("\n"));
            JsonObject reply = get(url);
            // errorCode 0 and the echoed client prove the server decoded the value back exactly,
            // the long one included.
            assertEquals("0", reply.get("errorCode").getAsString());
            assertEquals(value, reply.getAsJsonObject("data").getAsJsonObject("versionInfo").get("client").getAsString());
        }
        // The skin covers the values: another value under the same skin is refused.
        String other = url.replaceFirst("client=[^&]*", "client=" + SignEncoder.encode("ios", RequestSigner.SIGN_KEY));
        // The refusal is read from errorMsg through get, so no HttpClient callback or toast takes
        // part.
        assertEquals("签名校验失败", get(other).get("errorMsg").getAsString());
    }

    /** Sends through HttpClient and returns what reached the callback ("onX detail", joined by " | "). */
    private static String call(Consumer<HttpCallback> send) {
        // A list rather than a flag, so a duplicate callback shows up in the result.
        List<String> calls = new ArrayList<>();
        send.accept(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // optString tolerates a success reply without screenBgUrl.
                record("onSuccess " + response.getDataToJson().optString("screenBgUrl"));
            }

            @Override
            public void onFailure(HttpResponse response) {
                // super runs first so the base class's own handling still takes place, which the
                // toast assertions depend on.
                super.onFailure(response);
                record("onFailure " + response.getErrorMsg());
            }

            @Override
            public void onError(Exception e, String message) {
                super.onError(e, message);
                record("onError " + message);
            }

            private void record(String call) {
                // A call delivered off the main thread is tagged, so the exact-string assertions
                // fail and show where it ran.
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " (not on the main thread)");
            }
        });
        // Waits for the first callback, then idles 300 ms more so a duplicate or late callback is
        // caught before the list is joined.
        waitFor(() -> !calls.isEmpty());
        settle(300);
        return String.join(" | ", calls);
    }

    private static JsonObject get(String url) throws Exception {
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
