/*
 * Drives SceneryListActivity as started with type and level extras, and the SceneryDetailActivity
 * a row opens. Each test queues server rows and SpFile filter JSON, starts the server, builds the
 * activity, then waits for the visible pull-to-refresh list to reach a row count before checking
 * row text, filter labels, tip views, saved keywords or started intents. count and rowText keep
 * indexes free of the list's header and footer views, and choose picks a filter by clicking a bar
 * and then an item in the latest AlertDialog.
 */
package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.dravevel.android.emergentpro.AppTest;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;

/** Jobs 9 and 10: SceneryListActivity opened as MapActivity's cards open it, and SceneryDetailActivity. */
public class ListsScreenTest extends AppTest {

    /**
     * The type extra selects which kind of resource the list shows; level is passed empty, so no
     * level is preset.
     */
    private SceneryListActivity open(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SceneryListActivity.class).putExtra("type", type).putExtra("level", "");
        return Robolectric.buildActivity(SceneryListActivity.class, i).setup().get();
    }

    /**
     * The screen holds two pull lists; the one with id resource_pull_refresh_slist is used when
     * visible, otherwise the other, so helpers always read the list on screen.
     */
    private static ListView lv(SceneryListActivity a) {
        return ((PullToRefreshListView) a.findViewById(a.findViewById(R.id.resource_pull_refresh_slist).getVisibility() == View.VISIBLE ? R.id.resource_pull_refresh_slist : R.id.resource_pull_refresh_list)).getRefreshableView();
    }

    /**
     * No adapter yet counts as zero rows; otherwise header and footer views are taken off the
     * adapter's count.
     */
    private static int count(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Position i + 1 skips the header at position 0, so i = 0 is the first data row.
     */
    private static String rowText(ListView lv, int i) {
        return String.join("|", texts(lv.getAdapter().getView(i + 1, null, lv)));
    }

    /**
     * Item 0 of each filter dialog is the leading city-wide or 不限 entry, so item 1 is the first
     * real choice.
     */
    private static void choose(SceneryListActivity a, int bar, int item) {
        a.findViewById(bar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /**
     * Reporting the whole adapter as visible and then going idle puts the end of the list in view,
     * which is what asks for the next page.
     */
    private static void scrollDown(PullToRefreshListView ptr, ListView lv) {
        int all = lv.getAdapter().getCount();
        ptr.onScroll(lv, 0, all, all);
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static boolean shown(SceneryListActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void scenicListPagesSearchesAndShowsTips() throws Exception {
        // 25 rows, of which only the 25th is named 公园 and graded AAAAA级.
        for (int i = 1; i <= 25; i++) {
            put("sceneryAll", row("name", (i == 25 ? "公园" : "景点") + i, "slevel", i == 25 ? "AAAAA级" : "AAAA级", "address", "路" + i));
        }
        SpFile.putString(Constant.FILTER4SCENERY, "[{\"slevel\":\"AAAAA级\"}]");
        startServer();
        SceneryListActivity a = open("3");
        ListView lv = lv(a);
        PullToRefreshListView ptr = a.findViewById(R.id.resource_pull_refresh_slist);
        waitFor(() -> count(lv) == 20);
        assertEquals("景点1|等级：AAAA级\n地址：路1", rowText(lv, 0));
        // The first scroll loads rows 21 to 25; the second finds no more, so the count stays 25
        // and the end-of-data toast appears.
        for (int n : new int[]{25, 25}) {
            scrollDown(ptr, lv);
            waitFor(() -> count(lv) == n);
        }
        assertEquals("公园25|等级：AAAAA级\n地址：路25", rowText(lv, 24));
        assertTrue(ShadowToast.showedToast("数据加载完毕"));

        // Level item 1 is AAAAA级, which only row 25 has.
        choose(a, R.id.choose_ll_level, 1);
        waitFor(() -> count(lv) == 1);
        AutoCompleteTextView search = a.findViewById(R.id.include_actv_search);
        search.setText("公园");
        // The Enter key starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> count(lv) == 1);
        assertEquals("公园25", texts(lv.getAdapter().getView(1, null, lv)).get(0));
        search.setText("无此景点");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The old rows are removed as soon as the search starts, before the server answers.
        assertEquals("the old rows go at once", lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
        waitFor(() -> shown(a, R.id.ll_tip_no_data));
        // Keywords are saved newest first under the scenery key only; the video and hotel keys
        // stay empty.
        assertEquals("无此景点,公园", SpFile.getString(Constant.SEARCH4SCENERY));
        assertEquals("无此景点", search.getAdapter().getItem(0));
        assertEquals("", SpFile.getString(Constant.SEARCH4VEDIO) + SpFile.getString(Constant.SEARCH4HOTEL));

        // The tip clears the keyword and both filters and loads page 1 once; paging then goes on.
        a.findViewById(R.id.ll_tip_no_data).performClick();
        waitFor(() -> count(lv) == 20);
        // The tip also resets both filter labels to their leading entries.
        assertEquals("攀枝花市|不限", ((Button) a.findViewById(R.id.choose_tv_city_name)).getText() + "|" + ((Button) a.findViewById(R.id.choose_tv_level_name)).getText());
        scrollDown(ptr, lv);
        waitFor(() -> count(lv) == 25);
        // After the reset, paging starts over, so page 2 begins at 景点21.
        assertEquals("景点21|等级：AAAA级\n地址：路21", rowText(lv, 20));

        // Clearing the keyword with no network shows the no-network tip rather than the no-data
        // tip, and leaves the search box empty.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.include_ib_clear).performClick();
        lv.scrollListBy(300); // before the answer: the emptied list has no rows to bring in
        waitFor(() -> shown(a, R.id.ll_tip_no_network));
        assertTrue(!shown(a, R.id.ll_tip_no_data) && search.getText().length() == 0);
    }

    @Test
    public void filtersReloadWithRegionAndLevelAndEveryTypeLists() throws Exception {
        // Two of the three rows are in 510403 (西区) and only 乙 among them is AAAAA级, so choosing
        // city then level narrows 3 to 2 to 1.
        put("sceneryAll", row("name", "甲", "regionid", "510402", "slevel", "AAAAA级"), row("name", "乙", "regionid", "510403", "slevel", "AAAAA级"), row("name", "丙", "regionid", "510403", "slevel", "AAAA级"));
        // Both arrays are indexed by type minus 1; index 2 is type 3, the scenic list, whose rows
        // are queued above.
        String[] methods = {"hotelAll", "travelAll", "", "leaderAll", "guideAll"};
        String[] filters = {Constant.FILTER4HOTEL, Constant.FILTER4AGENCY, Constant.FILTER4SCENERY, Constant.FILTER4LEADER, Constant.FILTER4GUIDE};
        for (int t : new int[]{1, 2, 4, 5}) {
            // Type 5 rows carry their value under slevel, while its filter JSON still uses type.
            String key = t == 5 ? "slevel" : "type";
            for (String v : new String[]{"X", "Y"}) {
                put(methods[t - 1], row("name", "名" + v, key, v, "contactor", "c", "phone", "p", "address", "a", "teamtotal", 3, "amount", 8));
            }
            SpFile.putString(filters[t - 1], "[{\"type\":\"X\"},{\"type\":\"Y\"}]");
        }
        SpFile.putString(filters[2], "[{\"slevel\":\"AAAAA级\"},{\"slevel\":\"AAAA级\"}]");
        startServer();

        // Here the intent has no level extra at all.
        Intent noLevel = new Intent(RuntimeEnvironment.getApplication(), SceneryListActivity.class).putExtra("type", "3");
        SceneryListActivity a = Robolectric.buildActivity(SceneryListActivity.class, noLevel).setup().get();
        ListView lv = lv(a);
        waitFor(() -> count(lv) == 3);
        choose(a, R.id.choose_ll_city, 2);
        waitFor(() -> count(lv) == 2);
        choose(a, R.id.choose_ll_level, 1);
        waitFor(() -> count(lv) == 1);
        assertEquals("乙", texts(lv.getAdapter().getView(1, null, lv)).get(0));
        assertEquals("西区", ((Button) a.findViewById(R.id.choose_tv_city_name)).getText().toString());
        assertEquals("AAAAA级", ((Button) a.findViewById(R.id.choose_tv_level_name)).getText().toString());

        // Expected info text per type, indexed by type minus 1; type 2 adds team and visitor
        // counts, types 4 and 5 show only one field plus the phone.
        String[] infos = {"类型：X\n联系人：c\n电话：p\n地址：a", "类型：X\n联系人：c\n电话：p\n地址：a\n团队数：3    游客数：8", "", "类型：X\n电话：p", "等级：X\n电话：p"};
        for (int t : new int[]{1, 2, 4, 5}) {
            SceneryListActivity b = open(t + "");
            ListView list = lv(b);
            waitFor(() -> count(list) == 2);
            choose(b, R.id.choose_ll_level, 1);
            waitFor(() -> count(list) == 1);
            // For each type, filter item 1 is X, which leaves only 名X.
            assertEquals("名X|" + infos[t - 1], rowText(list, 0));
        }
    }

    @Test
    public void scenicRowOpensDetailOrToastsAndMapButtonOpensMap() throws Exception {
        put("sceneryAll", row("name", "甲", "resourcecode", "SC1"), row("name", "乙", "resourcecode", "SC2"));
        put("sceneryDetail", row("resourcecode", "SC1", "name", "甲园", "slevel", "AAAA级", "address", "东路", "description", "简介"),
                row("resourcecode", "SC2", "name", "乙园"));
        // SC1 is listed as having details and SC2 is not.
        SpFile.putString("SCENICCODEWITHDETAIL", "SC0,SC1");
        startServer();
        SceneryListActivity a = open("3");
        ListView lv = lv(a);
        waitFor(() -> count(lv) == 2);

        // Position 2 is 乙 (SC2), which has no details, so only a toast appears and no activity
        // starts.
        lv.performItemClick(null, 2, 1);
        assertTrue(ShadowToast.showedToast("该景区没有详情信息"));
        assertNull(shadowOf(a).peekNextStartedActivity());
        lv.performItemClick(null, 1, 0);
        SceneryDetailActivity d = follow(a, SceneryDetailActivity.class);
        View decor = d.getWindow().getDecorView();
        waitFor(() -> texts(decor).contains("甲园"));
        assertTrue(texts(decor).containsAll(Arrays.asList("等级：AAAA级", "地址：东路", "简介")));

        // The top menu button opens the map set to scenic data.
        a.findViewById(R.id.z_main_btn_top_menu).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("map_data_type_scenic", map.getStringExtra("map_data_type"));
    }
}
