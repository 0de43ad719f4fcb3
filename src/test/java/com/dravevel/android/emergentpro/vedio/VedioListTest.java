/*
 * Tests the video monitor list: first page and paging end, city and level filters built from the
 * stored vedioCity counts, keyword search with saved keys, playing a monitor through an
 * ACTION_VIEW intent, and the no-data tip. Of the 25 monitors, 21 are in R1 and 4 in R2, and only
 * monitors 23 and 24 are AAAAA级, both in R2.
 */
package com.dravevel.android.emergentpro.vedio;

import static com.dravevel.android.emergentpro.tourteam.TourTeamTest.end;
import static com.dravevel.android.emergentpro.tourteam.TourTeamTest.enter;
import static com.dravevel.android.emergentpro.tourteam.TourTeamTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.emergentpro.AppTest;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import z.com.basic.SpFile;

/** Job 6: video monitor list with city, level and keyword filters, paging and playing. */
public class VedioListTest extends AppTest {

    /**
     * Clicks a filter bar, then item which of the dialog it opens; item 0 is the leading entry.
     */
    private static void choose(VedioListActivity a, int id, int which) {
        a.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    @Test
    public void filtersSearchPagingAndPlay() throws Exception {
        // The totals 21 and 4 feed the counts shown in the city labels.
        SpFile.putString("vedioCity", "[{\"name\":\"东区\",\"total\":21,\"region\":\"R1\"},{\"name\":\"西区\",\"total\":4,\"region\":\"R2\"}]");
        for (int i = 0; i < 25; i++) {
            put("monitors", row("name", "监控" + i, "sname", "景区" + i, "regionid", i < 21 ? "R1" : "R2", "slevel", i < 23 ? "AAAA级" : "AAAAA级", "url", "rtsp://h/" + i));
        }
        startServer();
        VedioListActivity a = Robolectric.buildActivity(VedioListActivity.class).setup().get();
        PullToRefreshListView p = a.findViewById(R.id.vedio_pull_refresh_list);
        ListView lv = p.getRefreshableView();
        View noData = a.findViewById(R.id.ll_tip_no_data);
        waitFor(() -> rows(p) == 20);
        assertEquals("[监控0, 所属景区：景区0]", texts(lv.getAdapter().getView(1, null, lv)).toString());
        assertTrue(!end(p));
        waitFor(() -> rows(p) == 25);
        assertTrue(end(p));

        // City item 2 is 西区 (R2), giving 4 rows; level item 1 is AAAAA级, leaving monitors 23 and
        // 24.
        choose(a, R.id.choose_ll_city, 2);
        assertEquals("西区（4个）", ((TextView) a.findViewById(R.id.choose_tv_city_name)).getText().toString());
        waitFor(() -> rows(p) == 4);
        choose(a, R.id.choose_ll_level, 1);
        waitFor(() -> rows(p) == 2);
        assertEquals("监控23", texts(lv.getAdapter().getView(1, null, lv)).get(0));

        AutoCompleteTextView search = a.findViewById(R.id.include_actv_search);
        // 监控1 matches 监控1 and 监控10 to 监控19, 11 rows, so the earlier city and level choices no
        // longer narrow the search.
        enter(search, "监控1");
        waitFor(() -> rows(p) == 11);
        assertEquals("监控1", SpFile.getString("vedio_keys"));
        // Position 1 is 监控1, whose url becomes the data of the view intent.
        lv.performItemClick(null, 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("rtsp://h/1", play.getDataString());

        // A keyword with no match empties the list and shows the no-data tip.
        enter(search, "无此监控");
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(p));
    }
}
