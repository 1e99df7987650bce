/*
 * Checks MainActivity's bottom tabs and its update check. assertSelected verifies tab state by
 * comparing each tab's icon, text colour and fragment against the parallel arrays TABS, FRAGMENTS,
 * ON and OFF. The update tests read the dialog opened by the version reply, then start
 * UpdateService by hand and step the main looper one task at a time through waitForEach,
 * collecting each distinct notification text until the service stops itself.
 */
package com.lanvora.app;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvora.app.activity.MainActivity;
import com.lanvora.app.activity.RecommendActivity;
import com.lanvora.app.config.StorageDirs;
import com.lanvora.app.fragment.FavoriteFragment;
import com.lanvora.app.fragment.HomeFragment;
import com.lanvora.app.fragment.NewsFragment;
import com.lanvora.app.fragment.UserFragment;
import com.lanvora.app.service.UpdateService;
import com.lanvora.app.ui.NormalDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, and the update check of MainActivity with UpdateService. */
public class MainTabsTest extends AppHarness {
    /**
     * TABS, FRAGMENTS, ON and OFF are indexed by the same tab position, so an entry added or moved
     * in one must be matched in all four.
     */
    private static final int[] TABS = {R.id.MainFragment_HomeTab, R.id.MainFragment_NewsTab,
            R.id.MainFragment_FavoriteTab, R.id.MainFragment_UserTab};
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, NewsFragment.class,
            FavoriteFragment.class, UserFragment.class};
    /**
     * ON holds each tab's highlighted icon and OFF its plain one, as resource ids compared with
     * the id the drawable was created from.
     */
    private static final int[] ON = {R.mipmap.menu_index1, R.mipmap.menu_news1, R.mipmap.menu_favorite1, R.mipmap.menu_user1};
    private static final int[] OFF = {R.mipmap.menu_index2, R.mipmap.menu_news2, R.mipmap.menu_favorite2, R.mipmap.menu_user2};

    @Test
    public void tabsSwitchFragmentsRecommendOpensBackAsksAndTabSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertSelected(controller.get(), 0);

        // The recommend tab opens RecommendActivity and leaves the selection where it was, hence
        // tab 0 is asserted again.
        controller.get().findViewById(R.id.MainFragment_RecommendTab).performClick();
        Intent recommend = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
        assertSelected(controller.get(), 0);

        // The sequence passes through 0 and ends on 3, so it covers going back to the first tab,
        // and the recreation below starts from the last tab.
        for (int i : new int[] {1, 2, 3, 0, 3}) {
            controller.get().findViewById(TABS[i]).performClick();
            assertSelected(controller.get(), i);
        }

        // Recreation rebuilds the activity; tab 3 must come back from saved state instead of
        // resetting to home.
        MainActivity main = controller.recreate().get();
        assertSelected(main, 3);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(exit).getMessage().toString());
        // The positive button finishes the activity; the looper is idled so the work the click
        // posts runs before the check.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionDialogStartsUpdateServiceThatDownloadsAndInstalls() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog opens from the version reply, which arrives on another thread, hence the
        // wait.
        waitFor(() -> updateDialogs().size() == 1);
        NormalDialog dialog = updateDialogs().get(0);
        JsonObject version = server.seed().getAsJsonObject("version");
        assertEquals("发现新版本1.1.0", dialog.getTitleView().getText().toString());
        assertEquals(version.get("updateContent").getAsString(), dialog.getContentView().getText().toString());
        assertEquals(View.VISIBLE, dialog.getCancelButton().getVisibility());

        assertEquals("立即升级", dialog.getOkButton().getText().toString());
        dialog.getOkButton().performClick();
        assertFalse(dialog.isShowing());
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // The download address is the local backend's url plus the file path, so the service
        // fetches from the in-process server.
        assertEquals(server.url() + "files/update.apk", start.getStringExtra("updateUrl"));

        // The device's storage; the download folder as a fresh process computes it for this test's storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ROOT_DIR is static, so it is set again here to point under this test's mounted external
        // storage.
        StorageDirs.ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.lanvora.app/";
        // Started by hand: the controller's startCommand idles the main looper, which could run the whole download.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        List<String> texts = new ArrayList<>();
        // Notification 99 is read right after the start, before any looper task runs, which is how
        // the first state is caught.
        texts.add(text(shadowOf(notifications).getNotification(99)));
        // One main-looper task at a time, so each state of the notification is seen.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A text is added only when it is new, so the list holds each distinct state in order of
        // first sight; the exact list asserted below allows no other text between the two.
        waitForEach(() -> {
            Notification shown = shadowOf(notifications).getNotification(99);
            if (shown != null && !texts.contains(text(shown))) {
                texts.add(text(shown));
            }
            return shadowOf(service).isStoppedBySelf();
        }, looper);
        assertEquals(List.of("等待下载", "100%"), texts);
        // The notification is cancelled once the download has finished.
        assertNull(shadowOf(notifications).getNotification(99));

        // The install is started from the service, so its intent is read from the application's
        // queue rather than from main's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lanvora.app.fileprovider", install.getData().getAuthority());
        try (InputStream apk = BackendServer.class.getResourceAsStream("files/update.apk")) {
            // The saved file must equal the backend's resource byte for byte.
            assertArrayEquals(apk.readAllBytes(), Files.readAllBytes(Paths.get(StorageDirs.ROOT_DIR, "brightdale.apk")));
        }

        // A sticky restart after the process was killed brings no intent: the service stops.
        UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
        // A null intent stands for the sticky restart; the service must stop itself instead of
        // downloading.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void forcedUpdateHidesCancelAndUpToDateShowsNoDialog() {
        JsonObject version = server.seed().getAsJsonObject("version");
        version.addProperty("minVersionCode", "2"); // the app's versionCode 1 is below it
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> updateDialogs().size() == 1);
        NormalDialog forced = updateDialogs().get(0);
        // With cancel and its divider hidden, OK is the only button left on a forced dialog.
        assertEquals(View.GONE, forced.getCancelButton().getVisibility());
        assertEquals(View.GONE, forced.getDividerView().getVisibility());
        assertEquals(View.VISIBLE, forced.getOkButton().getVisibility());

        version.addProperty("versionCode", "1"); // the app's own version
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The stand-in answers in order: the update check went out before the home list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The count stays at 1 because the forced dialog from the first activity is still among
        // the shown dialogs; the second activity added none.
        assertEquals(1, updateDialogs().size());
    }

    /** Tab i is highlighted with its fragment shown; the others are plain and their fragments hidden. */
    private static void assertSelected(MainActivity main, int selected) {
        // Idling first commits pending fragment transactions, so getFragments and isHidden reflect
        // the last click.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> added = main.getSupportFragmentManager().getFragments();
        for (int i = 0; i < TABS.length; i++) {
            LinearLayout tab = main.findViewById(TABS[i]);
            ImageView icon = (ImageView) tab.getChildAt(0);
            // getCreatedFromResId gives the resource id that the icon's drawable was loaded from.
            assertEquals(i == selected ? ON[i] : OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int color = main.getColor(i == selected ? R.color.home_tab_selected : R.color.home_tab_general);
            assertEquals(color, ((TextView) tab.getChildAt(1)).getCurrentTextColor());
            for (Fragment fragment : added) {
                if (FRAGMENTS[i].isInstance(fragment)) {
                    // Only fragments already added are checked; each must be hidden unless its tab
                    // is the selected one.
                    assertEquals(i != selected, fragment.isHidden());
                }
            }
        }
        View content = main.findViewById(R.id.HomeFragment_mContent);
        // The selected tab's fragment must also sit inside HomeFragment_mContent.
        assertTrue(added.stream().anyMatch(f -> FRAGMENTS[selected].isInstance(f) && f.getView().getParent() == content));
    }

    private static List<NormalDialog> updateDialogs() {
        // Keeps only NormalDialog instances, so other dialogs, such as the exit AlertDialog, are
        // not counted.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NormalDialog)
                .map(d -> (NormalDialog) d).collect(Collectors.toList());
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null", which would then count as a state of
        // its own in the collected texts.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Like waitFor, but runs the main looper's tasks one by one, checking after each. */
    private static void waitForEach(java.util.function.BooleanSupplier condition, ShadowLooper looper) throws Exception {
        // Same 10-second limit as waitFor, but the failure comes through assertTrue.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // When nothing is queued it sleeps 10 ms so the download thread can post its next
            // task; otherwise it runs exactly one task and checks again.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }
}
