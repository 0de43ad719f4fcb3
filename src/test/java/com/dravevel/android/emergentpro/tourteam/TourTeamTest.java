/*
 * Tests the tour team list: total label, paging end, keyword search with saved keys, clearing, a
 * seek-bar refresh clock, and the itinerary detail opened from a row. rows, end and enter are
 * public static so the video and weather tests reuse them. The 40 queued teams split 25, 10 and 5
 * by leader surname, and only T1 and T0 have itinerary rows.
 */
package com.dravevel.android.emergentpro.tourteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravevel.android.emergentpro.AppTest;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;

/** Job 11: tour team list, search, paging rule, clock and itinerary. */
public class TourTeamTest extends AppTest {

    /**
     * Counts data rows by taking header and footer views off the list's count; with no adapter yet
     * it is zero.
     */
    public static int rows(PullToRefreshListView p) {
        ListView l = p.getRefreshableView();
        return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Scrolls to the end; true when the list said 数据加载完毕 instead of loading more. */
    public static boolean end(PullToRefreshListView p) {
        // Cleared first so only a toast from this scroll counts.
        ShadowToast.reset();
        // One visible item out of one puts the last item in view, and state 0 is the idle state;
        // if pages remain, the list loads them instead of showing the toast.
        p.onScroll(p.getRefreshableView(), 0, 1, 1);
        p.onScrollStateChanged(p.getRefreshableView(), 0);
        return ShadowToast.showedToast("数据加载完毕");
    }

    /**
     * Empty text leaves the field as it is, so Enter searches whatever it already holds; this is
     * how the empty-keyword toast is reached.
     */
    public static void enter(AutoCompleteTextView v, String text) {
        if (!text.isEmpty()) {
            v.setText(text);
        }
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void listSearchPagingClockAndItinerary() throws Exception {
        // Leader names use 王 for 0 to 24, 李 for 25 to 34 and 张 for 35 to 39, and amount equals the
        // index.
        for (int i = 0; i < 40; i++) {
            put("toursAll", row("id", "T" + i, "tname", "团" + i, "name", (i < 25 ? "王" : i < 35 ? "李" : "张") + i, "amount", i, "arrivetime", "2017-05-01", "leavetime", "2017-05-03"));
        }
        put("tourDetail", row("tid", "T1", "day", "第1天", "scenic", "公园"), row("tid", "T1", "day", "第2天"), row("tid", "T0", "day", "第1天"));
        startServer();
        TourTeamListActivity a = Robolectric.buildActivity(TourTeamListActivity.class).setup().get();
        PullToRefreshListView p = a.findViewById(R.id.tour_team_pull_refresh_list);
        ListView lv = p.getRefreshableView();
        AutoCompleteTextView search = a.findViewById(R.id.include_actv_search);
        waitFor(() -> rows(p) == 20);
        assertEquals("40个", ((TextView) a.findViewById(R.id.tour_team_tv_total)).getText().toString());
        assertEquals("团0", texts(lv.getAdapter().getView(1, null, lv)).get(0));
        // 40 teams fill two pages of 20: the first end loads page 2, the second reports the end.
        assertTrue(!end(p));
        waitFor(() -> rows(p) == 40);
        assertTrue(end(p));

        enter(search, "");
        assertTrue(ShadowToast.showedToast("请先输入关键字再进行搜索"));
        // 25 王 teams give 20 rows, then 5 more, then the end.
        enter(search, "王");
        waitFor(() -> rows(p) == 20);
        assertTrue(!end(p));
        waitFor(() -> rows(p) == 25);
        assertTrue(end(p));
        // The 10 李 teams fit on one page, so the end comes at once.
        enter(search, "李");
        lv.scrollListBy(300); // before the answer: the emptied list has no rows to bring in
        waitFor(() -> rows(p) == 10);
        assertTrue(end(p));
        // Keywords are kept newest first, and the dropdown offers both.
        assertEquals("李,王", SpFile.getString("tour_team_keys"));
        assertEquals(2, search.getAdapter().getCount());
        // Clearing the keyword reloads the full list from 团0.
        a.findViewById(R.id.include_ib_clear).performClick();
        waitFor(() -> rows(p) == 20 && "团0".equals(texts(lv.getAdapter().getView(1, null, lv)).get(0)));

        SeekBar sb = a.findViewById(R.id.include_sb_progress);
        // One second later the progress has moved from 14 to 15 and the time label shows a
        // yyyy-MM-dd HH:mm:ss stamp; the following second sets it back to 0.
        sb.setProgress(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(15, sb.getProgress());
        assertTrue(((TextView) a.findViewById(R.id.include_tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, sb.getProgress());

        // Position 2 is 团1 (T1), whose two itinerary rows fill the detail list, and the header
        // shows the team, leader, amount 1 and the dates with dots.
        lv.performItemClick(null, 2, 0);
        TourTeamDetail d = follow(a, TourTeamDetail.class);
        ListView itinerary = d.findViewById(R.id.tour_team_detail_list);
        waitFor(() -> itinerary.getAdapter() != null);
        assertEquals(2, itinerary.getAdapter().getCount());
        assertEquals("[团1, 王1, 参团人数：1人, 2017.05.01-2017.05.03]", texts((View) d.findViewById(R.id.item_tour_team_detail_tv_title).getParent()).toString());
        // Position 3 is T2, which has no itinerary rows, so the detail shows a toast instead.
        lv.performItemClick(null, 3, 0);
        follow(a, TourTeamDetail.class);
        waitForToast("暂未获取到行程数据");
    }
}
