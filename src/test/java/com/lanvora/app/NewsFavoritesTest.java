/*
 * Drives MainActivity's news and favourites tabs against the harness server on a 320dp-tall
 * screen, where a few rows overflow and scrolling to the end asks for the next page. showTab
 * clicks a bottom tab, idles the main looper and finds the shown fragment by type; rows reads the
 * adapter count, and title scrolls a row into view and waits for its holder before reading
 * tv_title. The news test covers tab switching, the new-article tip and its timeout, the article
 * link and paging, including a tab switch while a page is in flight. The favourites tests cover
 * paging, opening and unfavouriting a project, a reload on return and the logged-out path.
 */
package com.lanvora.app;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.app.activity.MainActivity;
import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.activity.ProjectDetailActivity;
import com.lanvora.app.activity.WebActivity;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.fragment.FavoriteFragment;
import com.lanvora.app.fragment.HomeFragment;
import com.lanvora.app.fragment.NewsFragment;
import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News and favourites. A short screen, so a few rows fill more than it and the list scrolls. */
@Config(qualifiers = "h320dp")
public class NewsFavoritesTest extends AppHarness {

    /**
     * Each test sets this before calling showTab, which reads it.
     */
    private MainActivity main;

    /** Taps a bottom tab of MainActivity and returns the shown fragment's view. */
    private View showTab(int tabId, Class<? extends Fragment> type) {
        main.findViewById(tabId).performClick();
        // Idling the main looper lets the tab's fragment transaction commit before the fragment
        // list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when no attached fragment has the type after the click.
        throw new AssertionError(type + " not shown");
    }

    private static int rows(RecyclerView list) {
        // In the news list the first row is the tab strip, so the article count is one less than
        // this.
        return list.getAdapter().getItemCount();
    }

    /** The title of adapter position i, scrolled into view. */
    private static String title(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // scrollToPosition only requests a layout; the holder exists once a later pass binds it,
        // hence the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void newsTabsPageTipsAndOpenSignedArticle() throws Exception {
        // The last visit, as the app saved it, was before two of the 走进云舟 articles came out.
        long lastVisit = LocalDateTime.of(2024, 9, 5, 0, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The time is stored as epoch seconds in a string under "time"; commit writes it
        // synchronously, before the news tab reads it.
        main.getSharedPreferences("newsLastTime", Context.MODE_PRIVATE).edit().putString("time", "" + lastVisit).commit();
        View news = showTab(R.id.MainFragment_NewsTab, NewsFragment.class);
        RecyclerView list = news.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list) == 1 + 3); // the tab strip, then typeId 1's articles, newest first
        assertEquals("佣金结算规则说明", title(list, 1));
        TextView tips = news.findViewById(R.id.tv_newTips);
        // Two articles are newer than the stored time, so the tip reports two.
        assertEquals("为您更新了2条资讯", tips.getText().toString());
        // idleFor advances the paused main-looper clock; the two checks bracket the tip hiding
        // between 3.9 s and 4.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(View.VISIBLE, tips.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, tips.getVisibility());

        ViewGroup tabs = news.findViewById(R.id.layout_tab);
        String[] newest = {"浦江源获评年度宜居楼盘", "国庆假期服务安排"};
        int[] firstPage = {3, 20}; // typeId 3 has 21 articles: a page of 20, then one more
        // Child 1 shows three articles and child 2 a first page of 20; each wait also checks the
        // first title, so a list of the right size left over from another tab does not pass.
        for (int tab = 1; tab <= 2; tab++) {
            tabs.getChildAt(tab).performClick();
            String first = newest[tab - 1];
            int count = firstPage[tab - 1];
            waitFor(() -> rows(list) == 1 + count && first.equals(title(list, 1)));
        }

        // Row 1 is the newest article of the tab now shown, child 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url.startsWith(ApiUrls.articleInfoUrl + "?"));
        // Fetching the URL straight from the server checks that it accepts the query as built and
        // returns that article's text.
        String page = new String(new URL(url).openStream().readAllBytes(), UTF_8);
        assertTrue(page, page.contains("国庆假期服务安排") && page.contains("佣金结算顺延至假期后处理"));

        list.scrollBy(0, 100000); // the end of the list asks for the next page of 20
        waitFor(() -> rows(list) == 1 + 21);
        // Index 3 is the fourth list request: the first load, the two tab clicks, then this
        // next-page request.
        Map<String, String> more = server.requests("api/article/listdata").get(3);
        // Page 2 with a page size of 20 brings the 21st article of typeId 3.
        assertEquals("3/2/20", more.get("typeId") + "/" + more.get("page") + "/" + more.get("pageSize"));

        // 楼盘资讯 picked while 公司动态's next page is on its way: 楼盘资讯's articles alone
        tabs.getChildAt(2).performClick();
        waitFor(() -> rows(list) == 1 + 20 && "国庆假期服务安排".equals(title(list, 1)));
        list.scrollBy(0, 100000);
        // The tab switch comes right after the scroll, so the page request is still in flight;
        // after the settle the count must still be that tab's three, so a late page is not
        // appended to the wrong list.
        tabs.getChildAt(1).performClick();
        waitFor(() -> "浦江源获评年度宜居楼盘".equals(title(list, 1)));
        settle(500);
        assertEquals(1 + 3, rows(list));
    }

    /** Collects or uncollects each project for the signed-in agent, one after another. */
    private static void toggleCollect(int from, int to) {
        // Each toggle waits for its onSuccess before the next is sent, so the server records them
        // in order and the latest-first order is fixed; the true flag needs a signed-in user.
        for (int id = from; id <= to; id++) {
            RequestParams params = new RequestParams();
            params.put("targetId", id + "");
            boolean[] done = {false};
            HttpClient.request(ApiUrls.collectOperateUrl, true, params, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    done[0] = true;
                }
            });
            waitFor(() -> done[0]);
        }
    }

    @Test
    public void favouritesListPageOpenAndShowAToggle() {
        loginAgent();
        toggleCollect(3, 10); // with the seed's 1, 2 and 14: 11 favourites, the latest first
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(R.id.MainFragment_FavoriteTab, FavoriteFragment.class).findViewById(R.id.recyclerView);
        // The first favourites page holds 10, so the scroll asks for the eleventh.
        waitFor(() -> rows(list) == 10);
        list.scrollBy(0, 100000);
        waitFor(() -> rows(list) == 11);
        assertEquals("云舟·湖畔里", title(list, 10));

        // Project 10 was toggled last, so it leads the list and its row opens the detail with
        // projectId 10.
        assertEquals("云舟·之江院", title(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10", open.getStringExtra("projectId"));
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, open).setup().get();
        ImageView heart = detail.findViewById(R.id.iv_favorite);
        // The heart starts selected because project 10 is a favourite; clicking it uncollects.
        waitFor(heart::isSelected);
        heart.performClick();
        waitFor(() -> !heart.isSelected());

        showTab(R.id.MainFragment_HomeTab, HomeFragment.class);
        showTab(R.id.MainFragment_FavoriteTab, FavoriteFragment.class);
        // Leaving and returning to the tab reloads the list: with project 10 gone, 10 favourites
        // remain and project 9, the next most recent, comes first.
        waitFor(() -> rows(list) == 10 && "云舟·拱宸府".equals(title(list, 0)));

        // shown again while the next page is on its way: the list reloads from page 1
        list.scrollBy(0, 100000);
        // Switching away and back right after the scroll leaves that page in flight; the count
        // must stay 10, so a late reply adds no rows to the reloaded list.
        main.findViewById(R.id.MainFragment_HomeTab).performClick();
        main.findViewById(R.id.MainFragment_FavoriteTab).performClick();
        settle(500);
        assertEquals(10, rows(list));
    }

    @Test
    public void favouritesLoggedOutOpenLoginWithoutAsking() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showTab(R.id.MainFragment_FavoriteTab, FavoriteFragment.class);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PhoneInputActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No request reaches the favourites list endpoint: the login screen opens before any is
        // sent.
        assertTrue(server.requests("api/collect/listdata").isEmpty());
    }
}
