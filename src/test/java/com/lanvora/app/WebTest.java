/*
 * Drives WebActivity under Robolectric against a page served by the harness's server. Every test
 * first calls openPage, which builds the activity with the page address in the "url" extra and
 * keeps the web view and its ShadowWebView in the fields below. The tests then act as the page or
 * the user: they call the activity's WebChromeClient and WebViewClient directly, send JSON through
 * the AppBridge JavaScript interface, and feed results back with ShadowActivity.receiveResult.
 * Outcomes are read from the shadows: the last loaded URL, the last evaluated script, goBack calls
 * and the latest AlertDialog.
 */
package com.lanvora.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.activity.WebActivity;
import com.lanvora.app.util.UserSession;
import com.lanvora.app.web.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity shows a page, runs its bridge messages, hands it files and goes back through it. */
public class WebTest extends AppHarness {

    /**
     * Set by openPage to the server's address for files/promo.html. The activity must load exactly
     * this URL, and the tests hand it back as the page URL.
     */
    private String url;
    private WebActivity activity;
    private BridgeWebView webView;
    private ShadowWebView shadowWeb;

    /**
     * Must run before anything reads the fields. setup() takes the activity through create, start
     * and resume, and the tests rely on the web view's clients and the AppBridge interface being
     * set by then.
     */
    private void openPage() {
        url = server.url() + "files/promo.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
        shadowWeb = shadowOf(webView);
    }

    @Test
    public void loadsPageWithProgressAndTitle() {
        openPage();
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // Progress below 100 must show the bar with that value. At 100 the bar must be GONE, not
        // merely INVISIBLE.
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        TextView title = activity.findViewById(R.id.ActionBarFrgment_mTitle);
        chrome.onReceivedTitle(webView, "云舟经纪人招募");
        assertEquals("云舟经纪人招募", title.getText().toString());
        // a title that is still the address (has "=") is not taken
        chrome.onReceivedTitle(webView, "promo.html?a=1");
        // The rejected title leaves the earlier one in place rather than clearing the view.
        assertEquals("云舟经纪人招募", title.getText().toString());
    }

    @Test
    public void pageLoginHandsSessionToLoginHandler() {
        openPage();
        ShadowActivity shadowActivity = shadowOf(activity);
        ((BridgeWebView.JsInterface) shadowWeb.getJavascriptInterface("AppBridge")).send("{\"type\":\"login\"}");
        // Idling runs whatever the bridge call posted to the main looper, so the started login
        // screen is looked for only afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is started for a result, so its answer is delivered through
        // receiveResult with this same intent.
        ShadowActivity.IntentForResult login = shadowActivity.getNextStartedActivityForResult();
        assertEquals(PhoneInputActivity.class.getName(), login.intent.getComponent().getClassName());

        // A cancelled login must evaluate no script at all, so the last evaluated script stays
        // null.
        shadowActivity.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowWeb.getLastEvaluatedJavascript());

        // loginAgent from the harness runs before the OK result because the expected script is
        // checked against UserSession.getUser()'s session id.
        loginAgent();
        shadowActivity.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        String js = shadowWeb.getLastEvaluatedJavascript();
        // Only the prefix and the contained fields are checked. Field order and any further fields
        // in the JSON argument to loginHandler are left free.
        assertTrue(js, js.startsWith("loginHandler(("));
        assertTrue(js, js.contains("\"userId\":\"1\""));
        assertTrue(js, js.contains("\"sessionId\":\"" + UserSession.getUser().getSessionId() + "\""));
    }

    @Test
    public void fileChooserResultGoesToPage() {
        openPage();
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        // A one-element array lets the lambda record what the page's callback received, since a
        // captured local must be effectively final. Null there means the chooser was cancelled.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> page = value -> received[0] = value;
        // The file is only named, never written; only its file: URI is compared.
        File file = new File(activity.getCacheDir(), "photo.jpg");
        // Returning true means the activity has taken the callback. It must then start a chooser
        // for a result that wraps an ACTION_GET_CONTENT intent.
        assertTrue(chrome.onShowFileChooser(webView, page, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An OK result whose data is one URI must reach the page as an array holding exactly that
        // URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertArrayEquals(new Uri[]{Uri.fromFile(file)}, received[0]);

        // a cancelled chooser answers the page with null
        chrome.onShowFileChooser(webView, page, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);

        // the documents picker's URIs: a media document by its id, an external-storage document by its path
        Robolectric.setupContentProvider(Media.class, "media");
        // Each pair is a document URI and the file path it must resolve to. %3A is ':' and %2F is
        // '/', so the ids are image:7 and primary:Download/a.pdf. The first is expected to resolve
        // through Media's _id 7 row. The second is expected to resolve by joining the path after
        // "primary:" to the external storage directory.
        String[][] documents = {{"content://com.android.providers.media.documents/document/image%3A7", "/sdcard/DCIM/7.jpg"},
                {"content://com.android.externalstorage.documents/document/primary%3ADownload%2Fa.pdf",
                        Environment.getExternalStorageDirectory() + "/Download/a.pdf"}};
        for (String[] document : documents) {
            chrome.onShowFileChooser(webView, page, null);
            chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(document[0])));
            assertArrayEquals(new Uri[]{Uri.fromFile(new File(document[1]))}, received[0]);
        }
    }

    /** MediaStore's tables, holding one picture: _id 7. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are the caller's projection. The one value added fits a single
            // requested column, the file path. Example: EXTERNAL_CONTENT_URI with selection
            // "_id=?" and args {"7"} gives one row "/sdcard/DCIM/7.jpg"; any other query gives an
            // empty cursor.
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && "_id=?".equals(selection) && "7".equals(args[0])) {
                rows.addRow(new Object[]{"/sdcard/DCIM/7.jpg"});
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as loaded. The remaining overrides exist only because
            // ContentProvider requires them.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pageDialogsAnswerTheScriptAndCertificateErrorsNeverProceed() {
        openPage();
        // Records, in order, what reached the prompt's result callback and the certificate
        // handler. The confirm uses a no-op callback and is checked through its shadow instead.
        List<String> answers = new ArrayList<>();
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        // The prompt's callback records whether it was confirmed and the string it got. The
        // default value passed here must appear prefilled in the dialog's input.
        chrome.onJsPrompt(webView, url, "您的姓名", "张三",
                new JsPromptResult(r -> answers.add("prompt " + r.getResult() + " " + ((JsPromptResult) r).getStringResult())));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText found under the dialog's decor view is taken as the prompt's input.
        EditText input = views(prompt.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("张三", input.getText().toString());
        input.setText("李四");
        // Confirming after the edit must answer the script with the edited text, not the default.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(webView, url, "确认提交？", confirm);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed(); // back answers as cancel
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        // Records which of proceed or cancel the activity calls.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // The SslError is null, so the activity must show its dialog without reading the error.
        shadowWeb.getWebViewClient().onReceivedSslError(webView, handler, null);
        // Even the certificate dialog's positive button must lead to cancel and never to proceed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two entries in this order. The confirm adds nothing to the list, and any proceed
        // would break the match.
        assertEquals(List.of("prompt true 李四", "cancel"), answers);
    }

    @Test
    public void backGoesThroughPageHistoryFirst() {
        openPage();
        // the page was shown, then the user followed a link in it
        shadowWeb.pushEntryToHistory(url);
        shadowWeb.pushEntryToHistory(server.url() + "files/next.html");
        // With two history entries the web view can go back, so the first press calls goBack once
        // and the activity stays open.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After that goBack only one entry is left, so the shadow reports it cannot go back. The
        // second press must finish the activity without another goBack.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
