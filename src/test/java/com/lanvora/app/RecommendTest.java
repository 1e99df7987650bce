/*
 * Runs the recommend flow against the harness's server: the login and profile gates in front of
 * the form, the form's field checks, the project picker that returns a project to the form, and
 * the agent's recommendation list and detail. The helpers chain as openPicker then pick: the
 * form's add entry starts the picker, a row click finishes it with a result, and receiveResult
 * hands that result back to the form, because Robolectric does not pass results between activities
 * on its own. row measures and lays out the list before each lookup so that holders exist. text
 * and dialogText return "" rather than throwing, so they can be polled inside waitFor.
 */
package com.lanvora.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvora.app.activity.CityListActivity;
import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.activity.ProjectListActivity;
import com.lanvora.app.activity.RecommendActivity;
import com.lanvora.app.activity.UserRecommendActivity;
import com.lanvora.app.activity.UserRecommendDetailActivity;
import com.lanvora.app.activity.WebActivity;
import com.lanvora.app.config.ApiUrls;
import com.net.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommend form, its project picker, and the agent's recommendations. */
public class RecommendTest extends AppHarness {

    @Test
    public void loggedOutRecommendGoesToLogin() {
        Activity form = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // With no login, the form starts the phone login screen straight from setup.
        assertEquals(PhoneInputActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incompleteProfileAsksToCompleteIt() {
        login("13800000002"); // no bank card: bindingSwitch "0"
        Activity form = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // The complete-info dialog appears only after the form's check replies, so its title is
        // polled; dialogText gives "" while no dialog exists.
        waitFor(() -> dialogText(R.id.tv_dialog_title).equals("完善个人信息"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_okbtn).performClick();
        Intent web = shadowOf(form).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // OK opens the card-check page in WebActivity, with a query string appended to
        // checkCardUrl.
        assertTrue(web.getStringExtra("url").startsWith(ApiUrls.checkCardUrl + "?"));
    }

    @Test
    public void formChecksInOrderTakesUpToFiveProjectsAndRecommends() throws Exception {
        loginAgent();
        Activity form = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // Each call fills one field and submits, and the toast names the first check still
        // failing, so the checks run in the order name, phone, ID suffix, project. A 10-digit
        // phone fails the phone check, a 5-character ID fails the suffix check, and 12345X passes,
        // so a trailing X is accepted within six characters.
        refused(form, 0, "", "请填写客户姓名");
        refused(form, R.id.et_name, "钱先生", "请输入正确手机号");
        refused(form, R.id.et_phone, "1392222000", "请输入正确手机号");
        refused(form, R.id.et_phone, "13922220001", "请输入身份证后六位");
        refused(form, R.id.et_idCard, "12345", "请输入身份证后六位");
        refused(form, R.id.et_idCard, "12345X", "请选择意向楼盘");

        ViewGroup projects = form.findViewById(R.id.layout_projects);
        View add = form.findViewById(R.id.tv_project_add);
        pick(form, 0);
        pick(form, 0);
        // Picking row 0 twice leaves one entry, because the form does not add a project it already
        // holds.
        assertEquals(1, projects.getChildCount());
        // Rows 1 to 4 bring the list to five, the cap, and the add entry is then hidden.
        for (int row = 1; row < 5; row++) {
            pick(form, row);
        }
        assertEquals(5, projects.getChildCount());
        assertEquals(View.GONE, add.getVisibility());
        assertEquals("云舟·湖畔里", text(projects.getChildAt(0).findViewById(R.id.tv_project_name)));
        // Deleting the first entry shifts the next one to index 0, and add reappears because four
        // is under the cap.
        projects.getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals(4, projects.getChildCount());
        assertEquals("云舟·西溪府", text(projects.getChildAt(0).findViewById(R.id.tv_project_name)));
        assertEquals(View.VISIBLE, add.getVisibility());

        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "推荐成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The finish is checked only after the main looper has been advanced one second past the
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(form.isFinishing());
        RequestParams params = new RequestParams();
        params.put("keyword", "钱先生");
        // A keyword search for the customer returns 4 records, matching the four projects left on
        // the form, so each project is stored as its own recommendation.
        assertEquals("4", data(ApiUrls.recommendedListUrl, params).getJSONObject("pageData").optString("recordCount"));
    }

    @Test
    public void refusedRecommendationShowsTheServersMessage() {
        loginAgent();
        Activity form = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("王先生");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13911110001");
        ((EditText) form.findViewById(R.id.et_idCard)).setText("123456");
        pick(form, 0);
        // The dialog showing before submit is kept so the wait can detect when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("推荐失败", dialogText(R.id.tv_dialog_title));
        // The server's refusal text appears verbatim as the dialog content, and the form stays
        // open.
        assertEquals("客户13911110001已被推荐至云舟·湖畔里", dialogText(R.id.tv_dialog_content));
        assertFalse(form.isFinishing());
    }

    @Test
    public void projectPickerSearchesFiltersByCityPagesAndReturnsARow() {
        loginAgent();
        Activity form = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        Activity picker = openPicker(form);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The first page holds 20 rows out of 24, so the pager reads 1/2 with previous hidden;
        // page 2 holds the other 4 and hides next.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("1/2", text(picker.findViewById(R.id.tv_page_index)));
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.tv_page_pre).getVisibility());
        picker.findViewById(R.id.tv_page_next).performClick();
        waitFor(() -> text(picker.findViewById(R.id.tv_page_index)).equals("2/2"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.tv_page_next).getVisibility());
        picker.findViewById(R.id.tv_page_pre).performClick();
        waitFor(() -> text(picker.findViewById(R.id.tv_page_index)).equals("1/2"));

        search(picker, "青岚");
        // A keyword search resets paging, giving 4 matches on a single page, 1/1.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("1/1", text(picker.findViewById(R.id.tv_page_index)));

        picker.findViewById(R.id.tv_city).performClick();
        // The city tap only records the intent; CityListActivity is built from it, and its result
        // is fed back to the picker by hand.
        Intent cityIntent = shadowOf(picker).getNextStartedActivity();
        Activity cities = Robolectric.buildActivity(CityListActivity.class, cityIntent).setup().get();
        waitFor(() -> cities.findViewById(R.id.lv_city).getVisibility() == View.VISIBLE);
        ((EditText) cities.findViewById(R.id.et_search)).setText("广州");
        ListView found = cities.findViewById(R.id.lv_search);
        // getView builds row 0 of the search results directly, and clicking its name sets the city
        // screen's result.
        found.getAdapter().getView(0, null, found).findViewById(R.id.tv_name).performClick();
        shadowOf(picker).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("广州", text(picker.findViewById(R.id.tv_city)));
        // Choosing a city clears the keyword, so the 6 rows that follow are filtered by city
        // alone.
        assertEquals("", text(picker.findViewById(R.id.et_search)));
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        row(list, 0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker returns the chosen row's id and name as string extras, the pair that pick
        // hands to the form.
        assertEquals("14", shadowOf(picker).getResultIntent().getStringExtra("projectId"));
        assertEquals("云舟·珠江府", shadowOf(picker).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void myRecommendationsFilterByTabKeywordAndPage() {
        loginAgent();
        RequestParams more = new RequestParams();
        more.put("userName", "冯先生");
        more.put("telephone", "13933330000");
        more.put("idCardNum", "112233");
        more.put("projectId", "3,4,5,6,7,8,9,10,11,12,13");
        more.put("note", "");
        // Posting straight to the recommend endpoint, without the form, creates one recommendation
        // per listed project before the screen opens.
        data(ApiUrls.recommendedUrl, more);

        Activity mine = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10); // state 0: 11 new + 2 of the seed
        // An exact 400-pixel height shows only part of the 10 rows, so scrolling reaches the end
        // and the next page loads, bringing the count to 13.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 100000); // the second page shows below the first
        assertNotNull(list.findViewHolderForAdapterPosition(12));

        ViewGroup tabs = mine.findViewById(R.id.layout_tab);
        // Tab 3 filters by state; it holds two records, the first in state 签约.
        tabs.getChildAt(3).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("孙女士", text(row(list, 0).findViewById(R.id.tv_name)));
        assertEquals("签约", text(row(list, 0).findViewById(R.id.tv_state)));

        search(mine, "浦江");
        // The keyword narrows the chosen tab to one record.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("赵先生", text(row(list, 0).findViewById(R.id.tv_name)));

        // a signed customer: all three steps, four states, the latest highlighted, no protection period
        row(list, 0).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        // The row passes its record id to the detail as a string extra.
        assertEquals("5", intent.getStringExtra("recommendId"));
        Activity detail = Robolectric.buildActivity(UserRecommendDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail.findViewById(R.id.tv_name)).equals("赵先生"));
        // For a signed record, step 3's description carries the highlight colour #ee7826.
        assertEquals(Color.parseColor("#ee7826"), ((TextView) detail.findViewById(R.id.tv_step3_des)).getCurrentTextColor());
        ViewGroup flow = detail.findViewById(R.id.layout_date_flow);
        assertEquals(4, flow.getChildCount());
        assertEquals("客户签约", text(flow.getChildAt(0).findViewById(R.id.tv_status)));
        // Flow rows run newest first: row 0, the latest state, is drawn in #222222 and older rows
        // in #c7c7c7.
        assertEquals(Color.parseColor("#222222"), ((TextView) flow.getChildAt(0).findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals(Color.parseColor("#c7c7c7"), ((TextView) flow.getChildAt(3).findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals(View.GONE, flow.getChildAt(3).findViewById(R.id.tv_fuck).getVisibility());
    }

    @Test
    public void recommendationDetailShowsStepsProtectionCallAndSavesTheNote() throws Exception {
        loginAgent();
        Activity mine = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Without extra posts the seed gives two records; the first is record 2, whose note is
        // saved below.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        Activity detail = Robolectric.buildActivity(UserRecommendDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(() -> text(detail.findViewById(R.id.tv_name)).equals("李女士"));
        assertEquals("云舟·西溪府", text(detail.findViewById(R.id.tv_project)));
        assertEquals("34800", text(detail.findViewById(R.id.tv_price)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_price_unit).getVisibility());
        // A record at step 1 shows line1, keeps line2 invisible, and highlights only step 1.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.line1).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.line2).getVisibility());
        assertEquals(Color.parseColor("#ee7826"), ((TextView) detail.findViewById(R.id.tv_step1_des)).getCurrentTextColor());
        assertFalse(Color.parseColor("#ee7826") == ((TextView) detail.findViewById(R.id.tv_step2_des)).getCurrentTextColor());
        ViewGroup flow = detail.findViewById(R.id.layout_date_flow);
        assertEquals(1, flow.getChildCount());
        assertEquals("推荐成功", text(flow.getChildAt(0).findViewById(R.id.tv_status)));
        assertEquals("2024-09-18 15:00", text(flow.getChildAt(0).findViewById(R.id.tv_date)));
        // This record's single flow row carries the protection-period label, which is gone for the
        // signed record above.
        assertEquals("保护期：2024-10-18", text(flow.getChildAt(0).findViewById(R.id.tv_fuck)));

        TextView call = detail.findViewById(R.id.btn_tel);
        assertEquals("拨打(13911110002)", call.getText().toString());
        call.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911110002", dial.getDataString());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_note).getVisibility());
        detail.findViewById(R.id.layout_note).performClick();
        // The note editor is the latest dialog, and its OK button saves the text and closes it.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.et_dialog_text)).setText("周末来访");
        note.findViewById(R.id.dialog_okbtn).performClick();
        waitFor(() -> !note.isShowing());
        assertEquals("周末来访", text(detail.findViewById(R.id.tv_note)));
        RequestParams params = new RequestParams();
        params.put("recommendId", "2");
        // Reading the record back by id confirms the server stored the note, not only the screen.
        assertEquals("周末来访", data(ApiUrls.recommendedInfoUrl, params).getJSONObject("recommendData").getString("note"));
    }

    /** Opens the project picker from the form's add entry and waits for its first page. */
    private static Activity openPicker(Activity form) {
        form.findViewById(R.id.tv_project_add).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ProjectListActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits for the first page so that pick can click a row straight away.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return picker;
    }

    /** Picks the row of the picker's first page and hands the picker's result to the form. */
    private static void pick(Activity form, int position) {
        Activity picker = openPicker(form);
        row(picker.findViewById(R.id.recyclerView), position).performClick();
        // picker.getIntent() is the intent the form started, so receiveResult matches the form's
        // request; passing the picker's own code and extras delivers its result as the system
        // would.
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Types the keyword into the focused search box and presses the IME search action. */
    private static void search(Activity screen, String keyword) {
        EditText search = screen.findViewById(R.id.et_search);
        // Focus goes to the box before typing and the action, as when a user types into it.
        shadowOf(screen).setCurrentFocus(search);
        search.setText(keyword);
        // IME_ACTION_SEARCH runs the box's editor-action handling, the same path as the keyboard's
        // search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Fills the field (0: none) and submits; the form refuses with the toast. */
    private static void refused(Activity form, int field, String value, String toast) {
        // field 0 submits without typing, for the first check on an empty form; setText replaces a
        // field's text, so later calls overwrite earlier values.
        if (field != 0) {
            ((EditText) form.findViewById(field)).setText(value);
        }
        form.findViewById(R.id.btn_submit).performClick();
        // Only the latest toast is compared, so each call checks exactly one refusal.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static View row(RecyclerView list, int position) {
        // Exact specs of 1080 by 20000 give every row of a page room to bind before the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" while no dialog has been shown, so the call can be polled.
        return dialog == null ? "" : text(dialog.findViewById(id));
    }

    private static String text(View view) {
        // Returns "" for null or a non-TextView, so a missing view fails the assertion instead of
        // throwing.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
