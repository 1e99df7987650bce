/*
 * Robolectric tests that drive the account screens through their own views: typing sets text,
 * clicking calls performClick, and results between activities are fed back by hand with
 * receiveResult. One PhoneInputActivity per test, kept in entry, is the starting point: submit
 * types a number there and returns the Intent it starts, and each child page is built from that
 * Intent so it receives the same extras. Server replies arrive asynchronously, so steps that wait
 * on them poll with waitFor, and SMS codes are read from the harness server after it has recorded
 * them.
 */
package com.lanvora.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvora.app.activity.LoginActivity;
import com.lanvora.app.activity.PasswordGetCodeActivity;
import com.lanvora.app.activity.PasswordReSetActivity;
import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.activity.RegisterActivity;
import com.lanvora.app.activity.WebActivity;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.util.UserSession;
import com.net.http.RequestParams;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account entry, login, register and password reset. */
public class AccountTest extends AppHarness {
    /**
     * Not registered with the test server, so the entry page routes it to RegisterActivity, while
     * AGENT_PHONE leads to LoginActivity.
     */
    private static final String NEW_PHONE = "13912345678";

    /**
     * Null at the start of every test because JUnit makes a new instance per test method; submit
     * creates it on first use and later calls reuse it, so assertEntryClosesAfter can hand the
     * child's result back to the same page.
     */
    private PhoneInputActivity entry;

    /**
     * Login, a refused number and register all come from the same entry page.
     */
    @Test
    public void phoneInputRefusesBadNumberThenOpensLoginOrRegister() {
        Intent login = submit(AGENT_PHONE);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("+86", login.getStringExtra("areaCode"));
        assertEquals(AGENT_PHONE, login.getStringExtra("telephone"));
        // backing out of login leaves the number to edit
        shadowOf(entry).receiveResult(login, Activity.RESULT_CANCELED, null);
        // A cancelled result must not close the entry page, otherwise the user could not correct
        // the number.
        assertFalse(entry.isFinishing());

        // Ten digits, one short of a mobile number, so the number is refused locally with a toast.
        type(entry, R.id.et_phone, "1380000000");
        click(entry, R.id.btn_submit);
        assertEquals("输入的手机号不正确", ShadowToast.getTextOfLatestToast());
        // The login Intent was already taken at the first submit, so null here proves that the
        // refused number started nothing new.
        assertNull(shadowOf(entry).getNextStartedActivity());

        Intent register = submit(NEW_PHONE);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("+86", register.getStringExtra("areaCode"));
        assertEquals(NEW_PHONE, register.getStringExtra("telephone"));
    }

    @Test
    public void codeLoginCountsDownChecksTheCodeAndSavesTheSession() {
        // Building LoginActivity from the entry's Intent gives it the area code and telephone
        // extras it sends with the code request.
        Intent intent = submit(AGENT_PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TextView getCode = login.findViewById(R.id.btn_getCode);
        getCode.performClick();
        // Blocks until the server has recorded a code for this number, which also proves that the
        // tap sent the request.
        String code = smsCode(AGENT_PHONE);
        // After 10 of the 60 seconds the button reads 50s and stays disabled; 51 more seconds
        // takes it past 60, so it re-enables.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("发送中(50s)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(getCode.isEnabled());

        // Four digits fail the local format check, so the toast appears at once, with no server
        // call and no waiting.
        type(login, R.id.et_code, "1234");
        click(login, R.id.btn_submit);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Any six-digit code other than the real one passes the local check and reaches the
        // server, which rejects it.
        type(login, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        click(login, R.id.btn_submit);
        // The server's reply is asynchronous, so the test polls for the error toast instead of
        // asserting at once.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // the code was sent for operate login: the stand-in takes it only for that
        type(login, R.id.et_code, code);
        // Only the code the server actually sent logs the user in and finishes the page.
        click(login, R.id.btn_submit);
        waitFor(login::isFinishing);
        assertEquals("1", UserSession.getUser().getUserId());
        assertNotNull(UserSession.getUser().getSessionId());
        // The login result travels back to the entry page, which must then close as well.
        assertEntryClosesAfter(login, intent);
    }

    @Test
    public void passwordLoginAndFindPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, submit(AGENT_PHONE)).setup().get();
        // The right header button switches the page from the SMS code layout to the password
        // layout.
        click(login, R.id.btn_right);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_by_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_login_by_phone).getVisibility());

        // Find password hands the current telephone on to the reset page.
        click(login, R.id.tv_find_password);
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordReSetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(AGENT_PHONE, reset.getStringExtra("telephone"));

        // Five characters fail the local password rule, so no request is made and the page stays
        // open.
        type(login, R.id.et_password, "abc12");
        click(login, R.id.btn_submit);
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, AGENT_PASSWORD);
        click(login, R.id.btn_submit);
        waitFor(login::isFinishing);
        // RESULT_OK is what lets a caller such as the entry page know that the login succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", UserSession.getUser().getUserId());
    }

    @Test
    public void registerChecksEachFieldPicksIdentityAndSavesTheSession() throws Exception {
        Intent intent = submit(NEW_PHONE);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The code is requested before any other field is filled in, as a user would do.
        click(reg, R.id.btn_getCode);
        String code = smsCode(NEW_PHONE);

        // The agreement link opens the in-app web page at the configured agreement URL.
        click(reg, R.id.tv_agreement);
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ApiUrls.illustrateInfoUrl, agreement.getStringExtra("url"));

        View submit = reg.findViewById(R.id.btn_submit);
        // Submit stays disabled until the agreement checkbox is ticked.
        assertFalse(submit.isEnabled());
        click(reg, R.id.checkbox);
        assertTrue(submit.isEnabled());

        // Each submit shows the toast for the first field that fails, so fixing fields in order
        // walks through every message: code, then password (digits only is refused), then name.
        type(reg, R.id.et_code, "123");
        expectToast(reg, "请输入正确的验证码");
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_password, "12345678");
        expectToast(reg, RuntimeEnvironment.getApplication().getString(R.string.password_tips));
        type(reg, R.id.et_password, "abc12345");
        expectToast(reg, "请输入真实姓名！");
        type(reg, R.id.et_name, "宋佳");

        // The ID field is hidden until an identity that needs one is picked.
        View idField = reg.findViewById(R.id.layout_idCard);
        assertEquals(View.GONE, idField.getVisibility());
        // A channel company employee needs an employee number, so the field appears with that
        // label and QD-1 is refused.
        pickIdentity(reg, "合作伙伴", "渠道公司员工");
        assertEquals("渠道公司员工", text(reg, R.id.tv_profession));
        assertEquals("员工号", text(reg, R.id.tv_idCard_des));
        type(reg, R.id.et_idCard, "QD-1");
        expectToast(reg, "请输入正确的员工号！");
        // Staff has only the first column, so no second column is turned, and it keeps the
        // employee-number label.
        pickIdentity(reg, "员工", null);
        assertEquals(View.VISIBLE, idField.getVisibility());
        assertEquals("员工号", text(reg, R.id.tv_idCard_des));

        // Switching to a returning customer relabels the field for an ID card number and clears
        // the text typed for the previous identity.
        pickIdentity(reg, "老顾客", null);
        assertEquals("身份证号", text(reg, R.id.tv_idCard_des));
        assertEquals("", text(reg, R.id.et_idCard));
        type(reg, R.id.et_idCard, "QD2089");
        expectToast(reg, "请输入正确的身份证号！");

        // A broker needs no ID, so the field hides again and submit can go ahead without it.
        pickIdentity(reg, "合作伙伴", "中介经纪人");
        assertEquals(View.GONE, idField.getVisibility());
        // Unticking the agreement disables submit again, and re-ticking restores it before the
        // real submit.
        click(reg, R.id.checkbox);
        assertFalse(submit.isEnabled());
        click(reg, R.id.checkbox);
        click(reg, R.id.btn_submit);
        waitFor(reg::isFinishing);
        assertEquals("15", UserSession.getUser().getUserId());
        // Reads the account back from the server to prove that the registration stored the name
        // and the identity value, not just a local session.
        JSONObject held = data(ApiUrls.userInfoUrl, new RequestParams()).getJSONObject("userInfo");
        assertEquals("宋佳", held.getString("userName"));
        assertEquals("699750", held.getString("identityVal"));
        assertEntryClosesAfter(reg, intent);
    }

    @Test
    public void passwordResetFromLoginSendsCodeChecksAndSavesTheSession() throws Exception {
        // Reset is reached the same way a user reaches it, through the login page's find-password
        // link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, submit(AGENT_PHONE)).setup().get();
        click(login, R.id.tv_find_password);
        PasswordReSetActivity reset = Robolectric.buildActivity(PasswordReSetActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        click(reset, R.id.btn_getCode);
        String code = smsCode(AGENT_PHONE);

        // Three digits fail the code format, and eight letters with no digit fail the password
        // rule, each before any request is sent.
        type(reset, R.id.et_code, "123");
        expectToast(reset, "请输入正确的验证码");
        type(reset, R.id.et_code, code);
        type(reset, R.id.et_pwd1, "abcdefgh");
        expectToast(reset, RuntimeEnvironment.getApplication().getString(R.string.password_tips));
        // the code was sent for operate uppwd: the stand-in resets only with that one
        type(reset, R.id.et_pwd1, "xyz98765");
        // The new password goes to the server together with the code that was sent for this
        // number.
        click(reset, R.id.btn_submit);
        waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("1", UserSession.getUser().getUserId());
        // A fresh password login with the new password proves that the server really changed it.
        RequestParams params = new RequestParams();
        params.put("telephone", AGENT_PHONE);
        params.put("password", "xyz98765");
        assertEquals("1", data(ApiUrls.pwdLoginUrl, params).getJSONObject("userInfo").getString("userId"));
    }

    @Test
    public void passwordGetCodeChecksNumberAndCodeThenClosesAfterReset() {
        PasswordGetCodeActivity page = Robolectric.buildActivity(PasswordGetCodeActivity.class).setup().get();
        // Seven digits are refused before any code is requested.
        type(page, R.id.et_phone, "1380000");
        click(page, R.id.btn_getCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_phone, AGENT_PHONE);
        click(page, R.id.btn_getCode);
        String code = smsCode(AGENT_PHONE);
        // The first recorded code request must carry the +86 area code, since this page has no
        // entry page to supply one.
        assertEquals("+86", server.requests("api/user/verificationcode").get(0).get("areaCode"));
        type(page, R.id.et_code, "123");
        expectToast(page, "请输入正确的验证码");
        // A malformed code opens nothing, so a user cannot skip to the reset step.
        assertNull(shadowOf(page).getNextStartedActivity());

        type(page, R.id.et_code, code);
        click(page, R.id.btn_submit);
        Intent reset = shadowOf(page).getNextStartedActivity();
        assertEquals(PasswordReSetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(AGENT_PHONE, reset.getStringExtra("telephone"));
        // The page waits for the reset page and closes only once it returns RESULT_OK.
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(reset, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    /** Types the number into PhoneInputActivity and returns the intent of the page it opens. */
    private Intent submit(String phone) {
        // Created lazily so that every submit in one test reuses the same entry page.
        if (entry == null) {
            entry = Robolectric.buildActivity(PhoneInputActivity.class).setup().get();
        }
        type(entry, R.id.et_phone, phone);
        click(entry, R.id.btn_submit);
        // The one-element array lets the polling lambda pass out the started Intent, since a
        // lambda can only read effectively final locals.
        Intent[] next = new Intent[1];
        // The entry page decides between login and register asynchronously, so the started Intent
        // is polled for rather than read once.
        waitFor(() -> (next[0] = shadowOf(entry).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The finished child's result goes back to PhoneInputActivity, which closes with RESULT_OK. */
    private void assertEntryClosesAfter(Activity child, Intent intent) {
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // Replays the child's result code on the entry page's request Intent, as the system would
        // when the child finishes.
        shadowOf(entry).receiveResult(intent, shadowOf(child).getResultCode(), null);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
    }

    private static String smsCode(String phone) {
        // The code is read only after the server has recorded it, so callers never see null.
        waitFor(() -> server.sms().lastCode(phone) != null);
        return server.sms().lastCode(phone);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Submit must be refused with exactly this toast and must leave the page open.
     */
    private static void expectToast(Activity activity, String toast) {
        click(activity, R.id.btn_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Opens the identity picker, turns its columns to these texts as a finger would, and submits. */
    private static void pickIdentity(Activity activity, String first, String second) {
        // The picker dialog appears asynchronously, so the wait covers its showing and its
        // NumberPicker columns.
        click(activity, R.id.tv_profession);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Running the pending main-looper work lays the dialog out, so the columns have the sizes
        // that drag measures from.
        shadowOf(Looper.getMainLooper()).idle();
        List<NumberPicker> columns = views(dialog.getWindow().getDecorView(), NumberPicker.class);
        drag(columns.get(0), first);
        // Identities that have only one column pass null and leave the second column alone.
        if (second != null) {
            drag(columns.get(1), second);
        }
        // The done button is found by its text, and clicking it must close the dialog.
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if ("完成".contentEquals(view.getText())) {
                view.performClick();
            }
        }
        assertFalse(dialog.isShowing());
    }

    /** Drags the wheel up or down row by row, slowly so it does not fling, until text is in the middle. */
    private static void drag(NumberPicker column, String text) {
        // Positive when the target row is below the current one; the finger must then move up, so
        // y is reduced.
        int rows = Arrays.asList(column.getDisplayedValues()).indexOf(text) - column.getValue();
        float x = column.getWidth() / 2f;
        float y = column.getHeight() / 2f;
        // the wheel's row: three rows of text, the gaps shared out between them
        int textSize = (int) column.getTextSize();
        // For example, a height of 300 and a text size of 60 leave (300 - 180) / 3 = 40 for the
        // gap, so one row is 100 pixels.
        int row = textSize + (int) ((column.getHeight() - 3 * textSize) / 3f + 0.5f);
        long t = SystemClock.uptimeMillis();
        touch(column, t, MotionEvent.ACTION_DOWN, x, y);
        // A first 30 pixel step in the scroll direction gets past the touch slop, so the full move
        // that follows scrolls by whole rows.
        y -= Math.signum(rows) * 30;
        // One second between events keeps the velocity low, so the wheel does not fling past the
        // target row.
        touch(column, t += 1000, MotionEvent.ACTION_MOVE, x, y);
        y -= rows * row;
        touch(column, t += 1000, MotionEvent.ACTION_MOVE, x, y);
        touch(column, t + 1000, MotionEvent.ACTION_UP, x, y);
        // Lets the wheel finish settling on a row before its value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, column.getDisplayedValues()[column.getValue()]);
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // Down time is set 3000 ms before the event time; the event is recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(time - 3000, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
