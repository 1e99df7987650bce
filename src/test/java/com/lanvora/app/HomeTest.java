/*
 * Drives MainActivity's home list and CityListActivity against the local backend, reading house
 * rows through the RecyclerView's view holders. startMain fills the fields main and list, which
 * title and nextStarted then read, so each test must call it before either. Row counts include two
 * header rows ahead of the houses, so 12 means 10 houses and 2 means none. A city is chosen
 * through openCityList and pick: the list is started for a result, and its result is handed back
 * to main by hand, as the framework would do on return.
 */
package com.lanvora.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvora.app.activity.CityListActivity;
import com.lanvora.app.activity.MainActivity;
import com.lanvora.app.activity.ProjectDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, the city choice, and the city list's letter rules. */
public class HomeTest extends AppHarness {

    /**
     * Set by startMain and null until it runs; title, nextStarted and the pick helpers all read
     * it.
     */
    private MainActivity main;
    private RecyclerView list;

    /** MainActivity as the splash opens it, with its home list's first page in. */
    private void startMain(int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recyclerView);
        // Waits on an exact count, so it returns only once the first page's reply has been bound;
        // any other final count times out after ten seconds.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /** The title of house row i (after the banner and menu headers), scrolled into view. */
    private String title(int i) {
        // Positions 0 and 1 hold the banner and menu headers, so house i sits at i + 2. The holder
        // is null until the scroll has laid that position out, hence the wait.
        list.scrollToPosition(i + 2);
        waitFor(() -> list.findViewHolderForAdapterPosition(i + 2) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(i + 2).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    private Intent nextStarted() {
        // Robolectric hands out each started intent once, so successive calls return successive
        // starts and an assertion never sees an earlier click's intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeListsPagesRefreshesSwitchesTabsAndOpens() {
        startMain(12); // all cities, tab 全民营销项目: 10 of the 20 marketing projects
        assertEquals("云舟·湖畔里", title(0));

        // Scrolls far past the end so the last row shows and the next page is requested; 22 is the
        // 2 headers plus 20 houses, so title(19) is the twentieth house.
        list.scrollBy(0, 100000); // to the end: the next page is appended
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("云舟·临港城", title(19));

        list.scrollToPosition(0);
        // The pull must begin with the list at its top, or the list would take the drag as its own
        // scroll instead of the refresh layout taking it.
        waitFor(() -> !list.canScrollVertically(-1));
        View refresh = main.findViewById(R.id.easylayout); // a pull down from the top: page 1 again
        long t = SystemClock.uptimeMillis();
        // Down at y 20, moves to 200 and 340, up at 340: a 320 px downward drag at x 100, all
        // stamped with the same time t. The count falling back to 12 shows that page 1 replaced
        // the appended page instead of being added to it.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 340}, {MotionEvent.ACTION_UP, 340}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        ViewGroup tabs = main.findViewById(R.id.layout_tab);
        tabs.getChildAt(1).performClick(); // 非全民营销项目
        // 6 is the two headers plus the 4 houses of this tab.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("青岚·城东里", title(0));

        // Position 2 is the first house row of this tab, the one whose title was just read.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        row.performClick();
        Intent detail = nextStarted();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("projectId"));

        row.findViewById(R.id.tv_tel).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // The banner's first child is cast to its ViewPager; page 0 is the first banner.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick(); // 湖畔里's banner: a project action
        detail = nextStarted();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("projectId"));
    }

    /** Opens the city list from home, as a tap on the city does. */
    private ShadowActivity.IntentForResult openCityList() {
        main.findViewById(R.id.tv_location).performClick();
        // The intent comes back with its request code, which receiveResult in pick needs to route
        // the answer to main.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Taps the name in row i of a laid-out city list and hands the result back to home. */
    private void pick(ShadowActivity.IntentForResult request, CityListActivity cities, ListView rows, int i) {
        // getChildAt counts laid-out row views, not adapter positions, so the wait makes sure row
        // view i exists.
        waitFor(() -> rows.getChildCount() > i);
        rows.getChildAt(i).findViewById(R.id.tv_name).performClick();
        assertTrue(cities.isFinishing());
        // The two activities are built separately, so the city list's result code and intent are
        // delivered to main here, as onActivityResult would be on return.
        shadowOf(main).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    @Test
    public void cityChoiceIsSavedAndHomeReloadsForItWithItsDeals() {
        startMain(12);
        TextView marquee = main.findViewById(R.id.marqueeView); // the stand-in's 认购/签约 recommendations, latest first
        assertEquals("龙虎榜:    刘**  认购  云舟·珠江府    周**  成交  云舟·滨江悦    赵**  成交  云舟·浦江源    孙**  成交  云舟·湖畔里",
                marquee.getText().toString());
        // This edits the live seed, so only replies given after it see the change; it must come
        // before the city switch reloads home.
        JsonObject rec = server.seed().getAsJsonArray("recommends").get(8).getAsJsonObject(); // 郑先生 at 云舟·天河印 (广州) signs
        rec.addProperty("scheduleState", "3");
        rec.getAsJsonArray("dates").add("2024-09-30 10:00");
        ShadowActivity.IntentForResult request = openCityList();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
        ListView all = cities.findViewById(R.id.lv_city);
        // The full list stays hidden until its cities arrive.
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        assertEquals(1 + 8, all.getCount()); // current-city header, 全部 and the 7 cities

        ((EditText) cities.findViewById(R.id.et_search)).setText("广");
        // Text typed into et_search hides lv_city and fills lv_search; 广 matches one city.
        ListView found = cities.findViewById(R.id.lv_search);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(1, found.getCount());
        pick(request, cities, found, 0);

        SharedPreferences saved = main.getSharedPreferences("city", Context.MODE_PRIVATE);
        assertEquals("231", saved.getString("id", null));
        assertEquals("广州", saved.getString("name", null));
        assertEquals("广州", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        // 2 headers plus 广州's 5 houses; the marquee now leads with the recommendation edited
        // above.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 5);
        assertEquals("云舟·珠江府", title(0));
        assertEquals("龙虎榜:    郑**  成交  云舟·天河印    刘**  认购  云舟·珠江府", marquee.getText().toString());

        // 北京 from the full list (below its header row, 全部 and its letter): no houses there
        request = openCityList();
        cities = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
        ListView rows = cities.findViewById(R.id.lv_city);
        waitFor(() -> rows.getVisibility() == View.VISIBLE);
        // Child 0 is the header and child 1 is 全部, so child 2 is the first city, 北京.
        pick(request, cities, rows, 2);
        assertEquals("110", saved.getString("id", null));
        // Only the two headers remain; the toast and the hidden marquee mark the empty result.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("没有找到楼盘", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, marquee.getVisibility());
    }

    @Test
    public void cityListHeadsEachLetterOnceAndIndexBarJumpsToIt() {
        // Built from a plain intent, not started for a result; the shadow still records the result
        // code and intent that the last assertions read.
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class)).setup().get();
        ListView all = cities.findViewById(R.id.lv_city);
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        StringBuilder shown = new StringBuilder();
        // Starts past the header views, so i runs over 全部 and each city. getView with no recycled
        // view builds each row fresh, whether or not it is on screen.
        for (int i = all.getHeaderViewsCount(); i < all.getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            TextView initial = row.findViewById(R.id.tv_initial);
            shown.append(initial.getVisibility() == View.VISIBLE ? initial.getText() + ":" : "")
                    .append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(' ');
        }
        // A letter shows only on the first city of its letter, so 深圳 follows 上海 with no S of its
        // own.
        assertEquals("全部 B:北京 C:重庆 G:广州 H:杭州 S:上海 深圳 W:武汉 ", shown.toString());

        View bar = cities.findViewById(R.id.sideIndexBar); // letters BCGHSW in equal rows
        waitFor(() -> bar.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // With six letters in equal rows, y = height × 4.5 / 6 is the middle of the fifth row (B,
        // C, G, H, S), so the touch lands on S.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 4.5f / 6, 0)); // S
        waitFor(() -> !all.isLayoutRequested());
        // Position 6 counts the header, then 全部, 北京, 重庆, 广州 and 杭州, which come before 上海.
        assertEquals(1 + 5, all.getSelectedItemPosition()); // S: 上海, the first of its letter

        cities.findViewById(R.id.tv_location).performClick(); // the header: the current city again
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        Intent result = shadowOf(cities).getResultIntent();
        // The header returns the current city, here 全部 with id 0, with RESULT_OK.
        assertEquals("全部 0", result.getStringExtra("city") + " " + result.getStringExtra("id"));
    }
}
