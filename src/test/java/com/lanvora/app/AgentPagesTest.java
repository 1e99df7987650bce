/*
 * Robolectric tests for the agent's pages, each reached by open, which logs in, shows the my tab,
 * waits for the invite code to load, taps an entry and builds the activity from the Intent it
 * started. Lists are read through layOut, which gives a RecyclerView a fixed screen size so that
 * it creates its view holders, and through row, which joins a row's six texts. Server data arrives
 * asynchronously, so each check first waits for the values it depends on.
 */
package com.lanvora.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvora.app.activity.MainActivity;
import com.lanvora.app.activity.UserAboutActivity;
import com.lanvora.app.activity.UserInvitationActivity;
import com.lanvora.app.activity.UserMoneyActivity;
import com.lanvora.app.activity.UserShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's commission, invitations, share and about pages, opened from the my page. */
public class AgentPagesTest extends AppHarness {

    /**
     * The total tab's 26730.00 equals the 16880.00 being paid out plus the 9850.00 withdrawn, and
     * its 3 records are the 2 plus the 1.
     */
    @Test
    public void commissionTabsShowTheirStateAndDial() {
        Activity money = open(R.id.tv_user_money, UserMoneyActivity.class);
        ViewGroup tabs = money.findViewById(R.id.layout_tab);
        RecyclerView list = money.findViewById(R.id.recyclerView);
        String[][] expected = {{"总佣金", "26730.00", "3"}, {"发放中", "16880.00", "2"}, {"已提佣", "9850.00", "1"}};
        for (int i = 0; i < 3; i++) {
            // The first tab is shown on opening, so only the later tabs are tapped.
            if (i > 0) {
                tabs.getChildAt(i).performClick();
            }
            String[] e = expected[i];
            // Each tab loads its own data, so the amount is awaited before the label and the
            // record count are checked.
            waitFor(() -> e[1].equals(text(money, R.id.tv_money)));
            assertEquals(e[0], text(money, R.id.tv_money_label));
            assertEquals(Integer.parseInt(e[2]), list.getAdapter().getItemCount());
        }
        // The loop ends on the withdrawn tab, so row 0 is a withdrawn record; tapping its phone
        // opens the dialer on that number.
        View row = layOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已提佣", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        row.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(money).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911110006", dial.getDataString());
    }

    @Test
    public void invitationsListCountsPagesAndSearch() {
        Activity page = open(R.id.tv_user_invitation, UserInvitationActivity.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The first page holds 10 invitations; the second adds one more, giving 11.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Until layOut runs, the list has no view holders to read.
        assertEquals("陈一鸣 13800000002 老顾客 2 1 1", row(layOut(list), 0));
        assertEquals("王可欣 13800000003 渠道公司员工 1 0 0", row(list, 1));
        list.layout(0, 0, 1080, 400); // a screen shorter than the page, so the list scrolls
        list.scrollBy(0, 100000); // the end of the list asks for page 2
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100000); // and shows it
        assertNotNull(list.findViewHolderForAdapterPosition(10));

        EditText search = page.findViewById(R.id.et_search);
        // the user's tap focuses the box (Robolectric keeps the focus the activity reports apart)
        shadowOf(page).setCurrentFocus(search);
        search.setText("王");
        // The search runs on the keyboard's search action, not as the text changes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("王可欣 13800000003 渠道公司员工 1 0 0", row(layOut(list), 0));

        // A search with no match empties the list and shows a toast.
        search.setText("nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("没有相关记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareShowsInviteQrAndSharesToWechat() throws Exception {
        Activity share = open(R.id.tv_user_qr, UserShareActivity.class);
        // The invite code is checked by decoding the displayed QR image, so the test verifies what
        // is drawn and not just the data behind it.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // the transparent modules show the page's white behind them
            pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i];
        }
        // The encoded link is the server URL with the agent's invite code appended.
        String link = server.url() + "?inviteCode=YZ1001";
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText());

        // opened before the my page's info has arrived: no share data, no code, and no crash
        Activity early = Robolectric.buildActivity(UserShareActivity.class).setup().get();
        // With no user info loaded yet, the page must leave the QR image empty.
        assertNull(((ImageView) early.findViewById(R.id.iv_qr_code)).getDrawable());

        // Before the messaging app's package is installed, sharing shows an install toast and
        // starts nothing.
        share.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        // Installing a bare PackageInfo into the shadow package manager is enough for the page to
        // treat the app as present.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(wechat);
        String text = "邀请您加入云舟经纪人\n注册即可推荐客户，成交即得佣金\n" + link;
        // The two entries and the two target screens are paired by index.
        int[] entries = {R.id.tv_share_wechat, R.id.tv_share_moments};
        String[] screens = {"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI"};
        for (int i = 0; i < 2; i++) {
            share.findViewById(entries[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(screens[i], sent.getComponent().getClassName());
            assertEquals("邀请您加入云舟经纪人", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aboutOpensAndItsBackCloses() {
        Activity about = open(R.id.tv_user_about, UserAboutActivity.class);
        assertNull(about.getActionBar()); // the page draws its own header
        // The page's own back button closes it.
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());
    }

    /** Logs in, opens the my page's entry and starts the screen with the Intent it started. */
    private static Activity open(int entry, Class<? extends Activity> screen) {
        loginAgent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.MainFragment_UserTab).performClick();
        // The my tab's info loads asynchronously; the invite code text shows that it has arrived,
        // which the share page depends on.
        waitFor(() -> {
            View code = main.findViewById(R.id.tv_user_code);
            return code != null && text(main, R.id.tv_user_code).equals("邀请码：YZ1001");
        });
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Each entry must start the expected screen before it is built from the same Intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Measuring exactly at 1080 by 1920 and then laying out makes the RecyclerView bind its
        // visible rows; before that, findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The row's name, phone, description and three counts, joined by single spaces, in that order.
     */
    private static String row(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.tv_name, R.id.tv_phone, R.id.tv_des, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3}) {
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
