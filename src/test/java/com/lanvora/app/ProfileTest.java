/*
 * Checks UserInfoActivity and the screens it opens; each test signs a seeded user in through
 * profile, which waits until the name field is filled so later reads see server data. Dialogs are
 * taken from ShadowDialog's latest dialog, pickers by collecting NumberPicker views from its
 * window, and submit clicks every text view with a given label. held asks the user-info endpoint
 * afresh and returns one field of userInfo, so each edit is checked both on screen and on the
 * server. Results from child screens are delivered to the profile with receiveResult, as the
 * device would on return.
 */
package com.lanvora.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvora.app.activity.UserAlterPhoneActivity;
import com.lanvora.app.activity.UserBindHigherActivity;
import com.lanvora.app.activity.UserInfoActivity;
import com.lanvora.app.activity.WebActivity;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.StorageDirs;
import com.lanvora.app.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen with its pickers, avatar, phone, bank card and higher level. */
public class ProfileTest extends AppHarness {
    private static final String BOUND_USER = "13800000002"; // no bank card, invited by the agent

    @Test
    public void profileShowsTheUsersDataLocksTheNameAndLogsOut() {
        UserInfoActivity info = profile(AGENT_PHONE);
        // The avatar counts as shown only when the view holds the exact bitmap the loader cached
        // for that URL.
        waitForImage(info.findViewById(R.id.iv_head), server.url() + "files/head.png");
        // The phone is shown in groups of 3, 4 and 4 digits.
        assertEquals("138 0000 0000", text(info, R.id.tv_phone));
        assertEquals("员工", text(info, R.id.tv_profession));
        assertEquals("员工号", text(info, R.id.tv_idCard_des));
        assertEquals("YZ1024", text(info, R.id.et_idCard));
        assertEquals("已绑定", text(info, R.id.tv_bind_identification_state));
        assertEquals("未绑定", text(info, R.id.tv_bind_higher_level_state));

        info.findViewById(R.id.et_name).performClick();
        // With a bank card bound, tapping the name shows a notice instead of an editor.
        assertEquals("您已绑定银行卡，不可修改姓名", text(dialog(), R.id.tv_dialog_content));

        info.findViewById(R.id.btn_logout).performClick();
        // Logging out clears the session user and closes the screen.
        assertNull(UserSession.getUser());
        assertTrue(info.isFinishing());
    }

    @Test
    public void nameIsEditableUntilTheBankCardPageBindsACard() throws Exception {
        UserInfoActivity info = profile(BOUND_USER);
        assertEquals("未绑定", text(info, R.id.tv_bind_identification_state));
        // This user has no card, so tapping the name opens an editor filled with the stored name;
        // the new name shows once the server has saved it.
        info.findViewById(R.id.et_name).performClick();
        EditText input = dialog().findViewById(R.id.et_dialog_text);
        assertEquals("陈一鸣", input.getText().toString());
        input.setText("陈明");
        dialog().findViewById(R.id.dialog_okbtn).performClick();
        waitFor(() -> text(info, R.id.et_name).equals("陈明"));

        info.findViewById(R.id.layout_bind_identification).performClick();
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The bank-card page is a built web URL opened in WebActivity.
        assertTrue(url.startsWith(ApiUrls.checkCardUrl + "?"));
        // the page's own form posts back to its signed URL
        FormBody form = new FormBody.Builder().add("bankCard", "6222020000111122223").add("bankName", "招商银行").build();
        // Posting the form to that URL binds the card on the server the way the page itself would,
        // outside the app.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            assertTrue(page.body().string().contains("绑定成功"));
        }
        // Even a cancelled result makes the profile reload and show the card as bound.
        shadowOf(info).receiveResult(web, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(info, R.id.tv_bind_identification_state).equals("已绑定"));
    }

    @Test
    public void addressPickerSendsTheRegionIdsAndShowsTheirNames() {
        UserInfoActivity info = profile(AGENT_PHONE);
        info.findViewById(R.id.tv_address).performClick();
        // Three NumberPicker columns, set by value and read by the picker on submit.
        List<NumberPicker> columns = views(dialog().getWindow().getDecorView(), NumberPicker.class);
        assertEquals("广东省", columns.get(0).getDisplayedValues()[0]);
        columns.get(1).setValue(1);
        columns.get(2).setValue(2);
        submit("完成");
        waitFor(() -> text(info, R.id.tv_address).equals("广东省 深圳市 南山区"));
        // The server keeps the ids comma-joined in column order while the field shows the names.
        assertEquals("44,4403,440305", held("address"));
    }

    @Test
    public void identityPickerAppliesTheIdRules() {
        UserInfoActivity info = profile(AGENT_PHONE);
        pickIdentity(info, 0); // 老顾客: an ID card number of 15 or 18 digits
        assertEquals("老顾客", text(info, R.id.tv_profession));
        assertEquals("身份证号", text(info, R.id.tv_idCard_des));
        // Switching identity empties the number field.
        assertEquals("", text(info, R.id.et_idCard));
        // 17 digits is refused; 18 digits passes.
        enterId(info, "输入身份证号", "33010619900101123", "请输入正确的身份证号！");
        enterId(info, "输入身份证号", "330106199001011234", null);
        waitFor(() -> text(info, R.id.et_idCard).equals("330106199001011234"));
        // identityVal holds the id the server stores for the picked entry.
        assertEquals("9001", held("identityVal"));

        pickIdentity(info, 2); // 合作伙伴 > 渠道公司员工: an alphanumeric staff number
        assertEquals("渠道公司员工", text(info, R.id.tv_profession));
        assertEquals("员工号", text(info, R.id.tv_idCard_des));
        // The hyphen makes the first number fail the alphanumeric rule; the same characters
        // without it pass.
        enterId(info, "输入员工号", "QD-20", "请输入正确的员工号！");
        enterId(info, "输入员工号", "QD20", null);
        waitFor(() -> text(info, R.id.et_idCard).equals("QD20"));
        assertEquals("699749", held("identityVal"));

        pickIdentity(info, 3); // 自由经纪人: no number, saved at once
        // An identity without a number hides the ID row and is saved straight away, with no
        // dialog.
        assertEquals(View.GONE, info.findViewById(R.id.layout_idCard).getVisibility());
        waitFor(() -> held("identityVal").equals("9004"));
        assertEquals("自由经纪人", held("identityName"));
    }

    @Test
    public void galleryPictureIsCroppedAndUploadedAndTheCameraOpensOnceAllowed() throws Exception {
        // The device's storage, where a fresh process puts the photo folder.
        StorageDirs.IMAGE_TMP_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.lanvora.app/images/imageTmp/";
        UserInfoActivity info = profile(AGENT_PHONE);
        info.findViewById(R.id.iv_head).performClick();
        // Item 0 of the avatar chooser starts the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A content URI returned as the gallery result makes the activity start a crop of that
        // image.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The crop asks for an output 300 pixels wide.
        assertEquals(300, crop.getIntExtra("outputX", 0));
        // The crop's output URI names a file; writing known bytes there does the crop app's part,
        // so the upload can be compared byte for byte.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        byte[] bytes = "cropped avatar".getBytes();
        Files.write(cropped.toPath(), bytes);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        // The stored head path moves away from the seeded head.png once the upload is saved.
        waitFor(() -> !held("headPath").endsWith("/files/head.png"));
        String headPath = held("headPath");
        try (Response head = new OkHttpClient().newCall(new Request.Builder().url(headPath).build()).execute()) {
            // The file served at the new path must equal the bytes written.
            assertArrayEquals(bytes, head.body().bytes());
        }
        waitForImage(info.findViewById(R.id.iv_head), headPath);

        info.findViewById(R.id.iv_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照 asks for the camera first
        ShadowActivity.PermissionsRequest ask = shadowOf(info).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, ask.requestedPermissions);
        // The grant is delivered by calling the callback directly; only then is the capture intent
        // started.
        info.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(info).getNextStartedActivity().getAction());
    }

    @Test
    public void phoneChangeChecksNumberAndCodeThenReturns() {
        UserInfoActivity info = profile(AGENT_PHONE);
        info.findViewById(R.id.tv_phone).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        Activity alter = Robolectric.buildActivity(UserAlterPhoneActivity.class, intent).setup().get();
        EditText phone = alter.findViewById(R.id.et_phone);
        EditText code = alter.findViewById(R.id.et_code);
        phone.setText("1390000123");
        alter.findViewById(R.id.btn_getCode).performClick();
        // A ten-digit number is refused at once, so its toast is read without waiting.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        alter.findViewById(R.id.btn_getCode).performClick();
        // A number that is already registered is refused by the server, hence the wait.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13900001234");
        alter.findViewById(R.id.btn_getCode).performClick();
        // The server's SMS record gives the code sent to the new number.
        waitFor(() -> server.sms().lastCode("13900001234") != null);
        code.setText("123");
        alter.findViewById(R.id.btn_submit).performClick();
        // A three-digit code is refused at once.
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        code.setText(server.sms().lastCode("13900001234"));
        alter.findViewById(R.id.btn_submit).performClick();
        waitFor(alter::isFinishing);
        // On success the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(alter).getResultCode());

        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, null);
        // That result makes the profile reload and show the new number in its groups.
        waitFor(() -> text(info, R.id.tv_phone).equals("139 0000 1234"));
    }

    @Test
    public void bindHigherLevelRefusesShortAndUnknownCodesThenBinds() {
        UserInfoActivity info = profile(AGENT_PHONE);
        info.findViewById(R.id.layout_bind_higher_level).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        // invited is "0" while the agent has no higher level, so the bind form is shown.
        assertEquals("0", intent.getStringExtra("invited"));
        Activity bind = Robolectric.buildActivity(UserBindHigherActivity.class, intent).setup().get();
        EditText code = bind.findViewById(R.id.et_code);
        code.setText(" YZ1 ");
        bind.findViewById(R.id.btn_submit).performClick();
        // A too-short code is refused with a toast, before any dialog.
        assertEquals("请输入正确邀请码", ShadowToast.getTextOfLatestToast());

        // Keeping the current latest dialog lets the wait notice the new one, since a server
        // refusal shows a dialog rather than a toast.
        Dialog before = dialog();
        code.setText("YZ9999");
        bind.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> dialog() != before);
        Dialog refused = dialog();
        assertEquals("绑定失败", text(refused, R.id.tv_dialog_title));
        assertEquals("邀请码不存在", text(refused, R.id.tv_dialog_content));
        refused.findViewById(R.id.dialog_cancelbtn).performClick();
        // Cancelling the refusal closes the dialog but leaves the bind screen open for another
        // code.
        assertFalse(refused.isShowing() || bind.isFinishing());

        code.setText("YZ1002");
        bind.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> dialog() != refused);
        assertEquals("绑定成功", text(dialog(), R.id.tv_dialog_title));
        dialog().findViewById(R.id.dialog_cancelbtn).performClick();
        // Cancelling the success dialog finishes the screen with RESULT_OK.
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, null);
        // After the reload the state line shows the bound higher level's name in parentheses.
        waitFor(() -> text(info, R.id.tv_bind_higher_level_state).equals("已绑定(周凯)"));
    }

    @Test
    public void boundUserSeesTheInviter() {
        UserInfoActivity info = profile(BOUND_USER);
        assertEquals("已绑定(林晓)", text(info, R.id.tv_bind_higher_level_state));
        info.findViewById(R.id.layout_bind_higher_level).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        // invited "1" makes the screen hide the bind form and show the inviter's details.
        assertEquals("1", intent.getStringExtra("invited"));
        Activity bind = Robolectric.buildActivity(UserBindHigherActivity.class, intent).setup().get();
        assertEquals(View.GONE, bind.findViewById(R.id.layout_bind).getVisibility());
        waitFor(() -> text(bind, R.id.tv_name).equals("林晓"));
        assertEquals("13800000000", text(bind, R.id.tv_phone));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_higher_info).getVisibility());
        waitForImage(bind.findViewById(R.id.iv_head), server.url() + "files/head.png");
    }

    /** Waits until the view shows the image the loader fetched from the URL. */
    private static void waitForImage(ImageView view, String url) {
        waitFor(() -> {
            // Matching the exact cached bitmap means a placeholder or another image never passes.
            List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
            return !loaded.isEmpty() && ((BitmapDrawable) view.getDrawable()).getBitmap() == loaded.get(0);
        });
    }

    /** Signs the user in and opens the profile once its data has arrived. */
    private static UserInfoActivity profile(String telephone) {
        login(telephone);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> text(info, R.id.et_name).length() > 0);
        return info;
    }

    /** Turns the identity picker's first wheel to the entry and submits. */
    private static void pickIdentity(UserInfoActivity info, int entry) {
        info.findViewById(R.id.tv_profession).performClick();
        // The wait covers both the dialog showing and all three wheels being present before the
        // first wheel is set.
        waitFor(() -> dialog().isShowing() && views(dialog().getWindow().getDecorView(), NumberPicker.class).size() == 3);
        views(dialog().getWindow().getDecorView(), NumberPicker.class).get(0).setValue(entry);
        submit("完成");
    }

    /** Types a number into the ID dialog and confirms; a refused one toasts and keeps the dialog. */
    private static void enterId(UserInfoActivity info, String title, String number, String refusal) {
        info.findViewById(R.id.et_idCard).performClick();
        Dialog dialog = dialog();
        assertEquals(title, text(dialog, R.id.tv_dialog_title));
        ((EditText) dialog.findViewById(R.id.et_dialog_text)).setText(number);
        dialog.findViewById(R.id.dialog_okbtn).performClick();
        if (refusal != null) {
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // Dismissing a refused dialog lets the next enterId open a fresh one.
            dialog.dismiss();
        }
    }

    private static void submit(String label) {
        // Clicks every text view carrying the label, not only the first.
        for (TextView view : views(dialog().getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(label)) {
                view.performClick();
            }
        }
    }

    private static String held(String field) {
        try {
            // Reads from the server on every call; checked exceptions are rethrown unchecked so
            // waitFor lambdas can call this.
            return data(ApiUrls.userInfoUrl, null).getJSONObject("userInfo").getString(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
