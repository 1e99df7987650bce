/*
 * Checks the user tab of MainActivity before and after a login. Logged out, the tab shows a
 * placeholder name, the default head image and an empty code; logged in, it shows the agent's
 * name, invitation code and loaded head image. assertOpens clicks a view, checks which screen the
 * started intent targets and returns that intent, so the same entries are checked in both states
 * to see where each leads.
 */
package com.lanvora.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.app.activity.MainActivity;
import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.activity.UserAboutActivity;
import com.lanvora.app.activity.UserInfoActivity;
import com.lanvora.app.activity.UserInvitationActivity;
import com.lanvora.app.activity.UserMoneyActivity;
import com.lanvora.app.activity.UserRecommendActivity;
import com.lanvora.app.activity.UserShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The user tab of MainActivity, logged out and then logged in. */
public class UserPageTest extends AppHarness {

    @Test
    public void userTabShowsLoginPromptThenTheAgentAndOpensItsScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.MainFragment_UserTab).performClick();
        // Idling the main looper runs the tab switch and the page binding posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView head = main.findViewById(R.id.iv_user_head);
        TextView name = main.findViewById(R.id.tv_user_name);
        assertEquals("请登录", name.getText().toString());
        // getCreatedFromResId tells the default drawable apart from a loaded image.
        assertEquals(R.mipmap.default_user, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_user_code)).getText().toString());
        // While logged out, both head and name lead to the phone login.
        assertOpens(main, R.id.iv_user_head, PhoneInputActivity.class);
        assertOpens(main, R.id.tv_user_name, PhoneInputActivity.class);

        // back from a login, the page shows the agent
        loginAgent();
        // Pausing and resuming replays a return from the login screen, after which the page shows
        // the logged-in user.
        controller.pause().resume();
        waitFor(() -> "林晓".contentEquals(name.getText()));
        assertEquals("邀请码：YZ1001", ((TextView) main.findViewById(R.id.tv_user_code)).getText().toString());
        // The head image arrives separately from the text, so the test waits until it is no longer
        // the default resource.
        waitFor(() -> {
            Drawable drawable = head.getDrawable();
            return shadowOf(drawable).getCreatedFromResId() != R.mipmap.default_user;
        });

        assertOpens(main, R.id.iv_user_head, UserInfoActivity.class);
        assertOpens(main, R.id.tv_user_money, UserMoneyActivity.class);
        assertOpens(main, R.id.tv_user_invitation, UserInvitationActivity.class);
        assertOpens(main, R.id.tv_user_recommend, UserRecommendActivity.class);
        // The share screen receives the agent's QR code as a string extra.
        assertNotNull(assertOpens(main, R.id.tv_user_qr, UserShareActivity.class).getStringExtra("qrCode"));
        assertOpens(main, R.id.tv_user_about, UserAboutActivity.class);
    }

    private static Intent assertOpens(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        // getNextStartedActivity pops the intent, so each call sees only the click just made.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
