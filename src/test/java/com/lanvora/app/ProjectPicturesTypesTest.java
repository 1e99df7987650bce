/*
 * Drives the project pictures screen and the house-type screens under Robolectric. Each screen is
 * opened with a projectId extra, the way the detail screen opens it, and its list is checked
 * against the seeded project 13. openList builds the activity, waits until the adapter has rows,
 * then measures and lays out the RecyclerView so that row can fetch a holder by adapter position;
 * rowText reads one TextView from such a row. One test follows a picture click into the big-image
 * dialog and its pager; the other follows a type row into the detail screen and its more panel.
 */
package com.lanvora.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.app.activity.ProjectPicturesActivity;
import com.lanvora.app.activity.ProjectTypeActivity;
import com.lanvora.app.activity.ProjectTypeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's pictures and house types, as the detail's "全部" links open them. */
public class ProjectPicturesTypesTest extends AppHarness {

    @Test
    public void picturesAreGroupedAndOpenTheViewerAcrossGroups() {
        // project 13 of the seed has no 配套 pictures
        RecyclerView list = openList(ProjectPicturesActivity.class, "13");
        // Header rows count as adapter items: row 0 is the 规划(2) header and rows 1–2 its pictures,
        // row 3 is the 效果(3) header and rows 4–6 its pictures, so 7 rows carry 5 pictures.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("规划(2)", rowText(list, 0, R.id.tv_title));
        assertEquals("效果(3)", rowText(list, 3, R.id.tv_title));

        // row 5 is the second 效果 picture, the fourth picture over all groups
        row(list, 5).findViewById(R.id.iv_image).performClick();
        // The viewer is the latest dialog shown, and its decor view is searched for both the index
        // label and the pager.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView index = dialog.findViewById(R.id.tv_bigimage_index);
        // Row 5 sits after two header rows, so it is picture 4 of 5; the index counts across
        // groups and does not restart for each group.
        assertEquals("4/5", index.getText().toString());
        ((ViewPager) dialog.findViewById(R.id.viewpager_bigimage)).setCurrentItem(4);
        // Moving the pager to item 4, zero-based, updates the label to 5/5 without another click.
        assertEquals("5/5", index.getText().toString());
    }

    @Test
    public void houseTypesListAndDetail() {
        RecyclerView list = openList(ProjectTypeActivity.class, "13");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("A户型 四室两厅三卫", rowText(list, 0, R.id.tv_title));
        assertEquals("建面约180㎡", rowText(list, 0, R.id.tv_des));
        // The price is bare digits, and the unit lives in a separate view whose visibility is
        // checked next.
        assertEquals("1224", rowText(list, 0, R.id.tv_price));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_unit).getVisibility());
        // The first child of layout_tags holds the type's first tag.
        assertEquals("湖景", ((TextView) ((ViewGroup) row(list, 0).findViewById(R.id.layout_tags)).getChildAt(0)).getText().toString());
        // without a price the unit is hidden
        assertEquals("", rowText(list, 1, R.id.tv_price));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_unit).getVisibility());

        row(list, 0).performClick();
        // The click only records the started intent, so the detail is built from that intent and
        // receives exactly the extras the list sent.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ProjectTypeDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProjectTypeDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        // The detail fills its fields after a reply, so the test waits for any title text before
        // it reads them.
        waitFor(() -> title.length() > 0);
        // The title appends the area in brackets, 180 with ㎡, which is the same value tv1 shows
        // bare.
        assertEquals("A户型 四室两厅三卫(180㎡)", title.getText().toString());
        // trim drops any whitespace around the description before it is compared.
        assertEquals("四室两厅三卫，湖景横厅。", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString().trim());
        assertEquals("180", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());
        assertEquals("1224", ((TextView) detail.findViewById(R.id.tv2)).getText().toString());
        assertEquals("68000", ((TextView) detail.findViewById(R.id.tv3)).getText().toString());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layout_tags)).getChildCount());

        // "more" opens the panel; back closes it first, then leaves
        View panel = detail.findViewById(R.id.layout_more);
        detail.findViewById(R.id.tv_more).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first back only hides the open panel, and the activity must not be finishing yet.
        detail.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** Opens the screen as ProjectDetailActivity does and lays out its list once the reply is in. */
    private static RecyclerView openList(Class<? extends Activity> screen, String projectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("projectId", projectId);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout that follows sets a 1080 by 20000
        // frame, tall enough for every row to get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when no holder is bound at that position, for example before
        // openList has laid the list out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
