package com.lanvora.app;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.app.activity.base.BaseActivity;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.util.UserSession;
import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: the backend stand-in runs in-process on 127.0.0.1, started
 * fresh from its seed before each test on the one port that ApiUrls read when it was loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public static final String AGENT_PHONE = "13800000000";
    public static final String AGENT_PASSWORD = "abc12345";

    protected static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("api.host", server.url());
        } else {
            int port = server.port();
            server.stop();
            server = BackendServer.start(port);
        }
        BaseActivity.activities.clear();
        UserSession.clearLogin();
        // As in a fresh process, FileProvider reads its roots again, on this test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The host's part of the splash: the permissions it asks for are granted. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Signs the seed's agent in through user/pwdlogin and saves the session as LoginActivity does. */
    protected static void loginAgent() {
        login(AGENT_PHONE);
    }

    /** Signs a seed user in (the seed gives each AGENT_PASSWORD), as loginAgent does. */
    protected static void login(String telephone) {
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("password", AGENT_PASSWORD);
        HttpClient.post(ApiUrls.pwdLoginUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse resp) {
                try {
                    UserSession.saveLogin(resp.getDataToJson().getString("userInfo"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        waitFor(() -> UserSession.getUser() != null);
    }

    /** The data of a signed GET as the app sends it (user's session included), read at once. */
    protected static JSONObject data(String url, RequestParams params) {
        Request request = new Request.Builder().url(RequestSigner.buildUrl(url, params)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every view of this type under root, root included, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Runs the main looper for this long, so replies still on their way arrive. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
