/*
 * Tests the splash activity: the permission request at start, the dialog shown on denial, and the
 * countdown to MainActivity once permissions are granted. tick advances the paused main looper's
 * clock, so posted countdown steps run without real waiting. assertMainOpened reads the next
 * started activity and checks that the splash is finishing. Each test starts from a known
 * permission state, either by clearing the permission manager's static field through reflection or
 * by calling grantPermissions first.
 */
package com.lanvora.app;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.app.activity.LoadingActivity;
import com.lanvora.app.activity.MainActivity;
import com.lanvora.app.ui.NormalDialog;
import com.lanvora.app.util.PermissionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen, LoadingActivity. */
public class SplashTest extends AppHarness {

    @Test
    public void deniedPermissionsShowTheMessageDialog() throws Exception {
        // The permission list is kept for the process: start as a fresh process does.
        Field pending = PermissionManager.class.getDeclaredField("pendingPermissions");
        pending.setAccessible(true);
        // The field is static, so set(null, null) clears it for the class; setAccessible lifts the
        // access check on the declared field.
        pending.set(null, null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        // Storage and location are requested together in one request, in this order.
        assertArrayEquals(asked, request.requestedPermissions);

        // The result is delivered by hand with both permissions denied, as the system would after
        // its prompt.
        loading.onRequestPermissionsResult(request.requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        NormalDialog dialog = (NormalDialog) ShadowDialog.getLatestDialog();
        assertEquals("程序正常运行需要获取文件、 位置权限", dialog.getContentView().getText().toString());
        dialog.getCancelButton().performClick();
        // Cancel on the message dialog closes the splash.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void grantedSplashCountsDownThenOpensMain() {
        grantPermissions();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ImageView image = loading.findViewById(R.id.iv_loading);
        TextView skip = loading.findViewById(R.id.tv_time);
        // system/initialize answers the splash image, shown from the stand-in, and screenBgTime 3.
        waitFor(() -> image.getDrawable() != null);
        // The skip label stays invisible until the first tick.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        // A screenBgTime of 3 counts down once a second: 2s after one second, 1s after two, with
        // nothing opened yet; the third second opens main.
        for (String text : new String[] {"跳过(2s)", "跳过(1s)"}) {
            tick(1000);
            assertEquals(text, skip.getText().toString());
            assertEquals(View.VISIBLE, skip.getVisibility());
            assertNull(shadowOf(loading).getNextStartedActivity());
        }
        tick(1000);
        assertMainOpened(loading);
    }

    @Test
    public void skipOpensMainAtOnceAndNoSplashReplyOpensItAfterThreeSeconds() throws Exception {
        grantPermissions();
        LoadingActivity skipped = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ImageView image = skipped.findViewById(R.id.iv_loading);
        waitFor(() -> image.getDrawable() != null);
        tick(1000);
        // Skipping after one second opens main at once, and five more seconds show that the
        // countdown no longer opens anything.
        skipped.findViewById(R.id.tv_time).performClick();
        assertMainOpened(skipped);
        tick(5000);
        assertNull("the countdown opens nothing more", shadowOf(skipped).getNextStartedActivity());

        // With the server stopped, the splash gets no reply and opens main after three seconds
        // instead: nothing at 2900 ms, main at 3000.
        server.stop();
        LoadingActivity waiting = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        tick(2900);
        assertNull(shadowOf(waiting).getNextStartedActivity());
        tick(100);
        assertMainOpened(waiting);
    }

    @Test
    public void leavingWithBackDuringTheCountdownOpensNothing() {
        grantPermissions();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ImageView image = loading.findViewById(R.id.iv_loading);
        waitFor(() -> image.getDrawable() != null);
        // Back during the countdown shows an alert, and its positive button confirms leaving.
        loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor with zero runs only the tasks already due, which lets the finish take effect.
        tick(0);
        assertTrue(loading.isFinishing());
        // The countdown's remaining steps must not start main once the splash has finished.
        tick(5000);
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    private static void tick(long millis) {
        // Advances the main looper's clock by millis, running every task due by then in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertMainOpened(LoadingActivity loading) {
        // getNextStartedActivity pops the intent, so a later null check sees only activities
        // started after this one.
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}
