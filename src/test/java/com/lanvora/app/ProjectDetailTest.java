/*
 * Opens ProjectDetailActivity for a seeded project id and checks what the screen fills in, what
 * hides when a project lacks rules or news, the favourite heart, and the intent each link starts.
 * open lays the window out at screen size before the activity resumes, then waits until the name
 * arrives, so the description's line count is measured against a real width. click taps a view and
 * returns the next started intent, and labels joins a tag row's texts with commas so a whole row
 * is checked in one assertion.
 */
package com.lanvora.app;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.app.activity.LocationActivity;
import com.lanvora.app.activity.ProjectDetailActivity;
import com.lanvora.app.activity.ProjectPicturesActivity;
import com.lanvora.app.activity.ProjectTypeActivity;
import com.lanvora.app.activity.ProjectTypeDetailActivity;
import com.lanvora.app.activity.RecommendActivity;
import com.lanvora.app.activity.WebActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project detail screen (ProjectDetailActivity) as a house row opens it. */
public class ProjectDetailTest extends AppHarness {

    /** Native graphics measure the text, so the description's line count is real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheProjectOfTheStandIn() {
        Activity a = open("1");
        assertEquals("云舟·湖畔里", text(a, R.id.tv_name));
        assertEquals("32800", text(a, R.id.tv_price));
        assertEquals("全民营销,佣金1.5%", labels(a.findViewById(R.id.layout_top_tags)));
        assertEquals("地铁房,精装修,品牌房企", labels(a.findViewById(R.id.layout_tags)));
        assertEquals("杭州市西湖区文一西路88号", text(a, R.id.tv_location));
        assertEquals("客户签约并首付到账后，按成交总价的1.5%结算佣金，30日内发放。", text(a, R.id.tv_commission_des));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_commission_des).getVisibility());
        assertEquals("2024-10-18", text(a, R.id.tv_time));
        assertEquals("1280户", text(a, R.id.tv_number));
        assertEquals("实验小学 约500米", text(a, R.id.tv_school));
        a.findViewById(R.id.tv_info_more).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_house_info).getVisibility());
        // Seven pictures, which the later "3/7" viewer index relies on.
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.layout_pic)).getChildCount());
        ViewGroup types = a.findViewById(R.id.layout_house_type);
        // One child row per house type.
        assertEquals(3, types.getChildCount());
        assertEquals("A户型 三室两厅一卫", ((TextView) types.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("建面约89㎡", ((TextView) types.getChildAt(0).findViewById(R.id.tv_des)).getText().toString());
        assertEquals("二期加推三个楼栋，主力户型89-143㎡。", text(a, R.id.tv_news));

        // the long description is clipped to three lines until "more" expands it
        TextView des = a.findViewById(R.id.tv_des);
        View more = a.findViewById(R.id.layout_des_more);
        assertEquals(3, des.getMaxLines());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Expanding raises the line limit above three and hides the more button.
        assertTrue(des.getMaxLines() > 3);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void withoutRulesOrNewsThoseLinesHide() {
        Activity a = open("12");
        // Project 12 has no commission text or news; the commission line is removed from the
        // layout while the news link only turns invisible and keeps its space.
        assertEquals(View.GONE, a.findViewById(R.id.tv_commission_des).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_news_more).getVisibility());
    }

    @Test
    public void heartTogglesTheFavouriteOnTheStandIn() {
        loginAgent();
        ImageView heart = open("1").findViewById(R.id.iv_favorite);
        assertTrue(heart.isSelected());
        // The drawable's source resource shows which icon is drawn, not just the selected flag.
        assertEquals(R.mipmap.menu_favorite1, shadowOf(heart.getDrawable().getCurrent()).getCreatedFromResId());
        heart.performClick();
        waitFor(() -> !heart.isSelected());
        assertEquals(R.mipmap.menu_favorite2, shadowOf(heart.getDrawable().getCurrent()).getCreatedFromResId());
        // A fresh screen loads again from the server, proving the uncollect was stored.
        View reloaded = open("1").findViewById(R.id.iv_favorite);
        assertFalse(reloaded.isSelected());
        reloaded.performClick();
        waitFor(reloaded::isSelected);
        // Toggling back restores the favourite, and a third open confirms the server kept it.
        assertTrue(open("1").findViewById(R.id.iv_favorite).isSelected());
    }

    @Test
    public void linksOpenTheirScreensWithTheProject() throws Exception {
        Activity a = open("1");
        Intent location = click(a, R.id.tv_location);
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        // Coordinates arrive as strings with four decimals.
        assertEquals("30.2890", location.getStringExtra("latitude"));
        assertEquals("120.0910", location.getStringExtra("longitude"));
        assertEquals("云舟·湖畔里", location.getStringExtra("projectName"));
        assertEquals("杭州市西湖区文一西路88号", location.getStringExtra("address"));

        Intent news = click(a, R.id.tv_news_more);
        assertEquals(WebActivity.class.getName(), news.getComponent().getClassName());
        // The news link's URL is fetched directly to check the server returns that project's
        // article.
        String page = new OkHttpClient().newCall(new Request.Builder().url(news.getStringExtra("url")).build()).execute().body().string();
        assertTrue(page.contains("湖畔里二期加推在即"));

        assertProject(click(a, R.id.tv_pic_more), ProjectPicturesActivity.class);
        assertProject(click(a, R.id.tv_house_type_more), ProjectTypeActivity.class);
        Intent recommend = click(a, R.id.tv_recommend);
        assertProject(recommend, RecommendActivity.class);
        assertEquals("云舟·湖畔里", recommend.getStringExtra("projectName"));

        ((ViewGroup) a.findViewById(R.id.layout_house_type)).getChildAt(1).performClick();
        Intent type = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectTypeDetailActivity.class.getName(), type.getComponent().getClassName());
        // The second house-type row opens its detail with houseId 102.
        assertEquals("102", type.getStringExtra("houseId"));

        ((ViewGroup) a.findViewById(R.id.layout_pic)).getChildAt(2).findViewById(R.id.iv_pic).performClick();
        TextView index = ShadowDialog.getLatestDialog().findViewById(R.id.tv_bigimage_index);
        // Tapping the third picture opens the big-image dialog, whose index counts from 1 out of
        // the seven pictures.
        assertEquals("3/7", index.getText().toString());
    }

    private static Activity open(String projectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class);
        intent.putExtra("projectId", projectId);
        ActivityController<ProjectDetailActivity> screen = Robolectric.buildActivity(ProjectDetailActivity.class, intent).create();
        // as on a device, the screen is laid out before the reply comes (the description's lines count then)
        View root = screen.get().getWindow().getDecorView();
        DisplayMetrics size = root.getResources().getDisplayMetrics();
        root.measure(MeasureSpec.makeMeasureSpec(size.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size.heightPixels, MeasureSpec.EXACTLY));
        root.layout(0, 0, size.widthPixels, size.heightPixels);
        // The remaining lifecycle steps run one by one after the manual layout, ending with the
        // activity resumed on top.
        Activity a = screen.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        // The name fills only once the project reply has arrived.
        waitFor(() -> text(a, R.id.tv_name).length() > 0);
        return a;
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click reads only its own.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertProject(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("projectId"));
    }

    private static String labels(ViewGroup row) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child is cast to TextView, so the row may hold only text views.
            all.append(i > 0 ? "," : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return all.toString();
    }
}
