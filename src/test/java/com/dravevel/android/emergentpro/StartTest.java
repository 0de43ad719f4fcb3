/*
 * Robolectric tests for the start path and the first screens: the splash activity's prefetch into
 * SpFile and its delayed hand-off to the tab host, the home banner and grid routes, the Mine tab's
 * about page, WebActivity's reload on restart, and the date-range calendar opened from a web
 * page's JavaScript bridge. Each test seeds server rows with put before startServer, drives
 * activities by clicks and key events, and moves to the next started activity with follow. The
 * main looper is advanced by hand through idle, so delayed posts such as the splash hand-off run
 * only when a test asks for them.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belneza.ui.CaldroidActivity;
import com.belneza.ui.CaldroidFragment;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.mine.MineActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergenttj.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;

/** Jobs 1-5: start and prefetch, home banner and grid, Mine tab, web pages, the date-range calendar. */
public class StartTest extends AppTest {
    /**
     * SpFile keys the splash prefetch fills. The first test waits until every one is non-empty,
     * and the offline test requires each one to stay empty, so adding a key here tightens both
     * tests.
     */
    private static final String[] KEYS = {"indexScenicInfo", "vedioCity", "cities", Constant.FILTER4HOTEL, Constant.FILTER4AGENCY,
            Constant.FILTER4SCENERY, Constant.FILTER4LEADER, Constant.FILTER4GUIDE, "scenicList4Collection"};

    /**
     * Runs main-looper tasks that fall due within the given span of fake clock time. Delayed posts
     * past the current fake time wait until a test calls this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The tab host embeds its tabs as child activities through LocalActivityManager, and the home
     * screen is the one registered under tag TAB01. The cast fails if another class sits there.
     */
    private static MainActivity home(TabMainActivity tabs) {
        return (MainActivity) tabs.getLocalActivityManager().getActivity("TAB01");
    }

    @Test
    public void startPrefetchesThenHomeAndDoubleBackExits() throws Exception {
        // One row for each prefetch source: banner, video cities, city list, the five filter types
        // and the scenic list. The assertions below look for a marker from each row in the
        // matching SpFile key.
        put("sceneryHomePhoto", row("urlphoto", "/upload/a.png", "resourcecode", "P1"));
        put("countByCity", row("regionid", "510402", "name", "东区"));
        put("queryCity", row("name", "西区"));
        for (String m : new String[] {"hotelType", "travelType", "sceneryType", "leaderType", "guideType"}) {
            put(m, row("name", m + "-x"));
        }
        put("sceneryAll", row("name", "公园", "resourcecode", "S1"));
        startServer();
        // setup runs create through resume, which loads the splash page and starts the prefetch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Constant.HTMLSPLASHURL, shadowOf((WebView) splash.findViewById(R.id.wv_splash)).getLastLoadedUrl());
        waitFor(() -> Arrays.stream(KEYS).noneMatch(k -> SpFile.getString(k).isEmpty()));
        assertTrue(SpFile.getString("indexScenicInfo").contains("P1") && SpFile.getString("vedioCity").contains("东区"));
        assertTrue(SpFile.getString("cities").contains("西区") && SpFile.getString(Constant.FILTER4LEADER).contains("leaderType-x"));
        // Only one sceneryAll row was put, so the cached scenic list records a total of 1.
        assertTrue(SpFile.getString(Constant.FILTER4GUIDE).contains("guideType-x") && SpFile.getString("scenicList4Collection").contains("\"total\":1"));
        // The prefetch is done but no activity has started yet, because the hand-off waits on the
        // fake clock, which has not advanced.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Four seconds of fake time fires the splash's delayed hand-off, which finishes the splash
        // and starts the tab host.
        idle(4000);
        assertTrue(splash.isFinishing());
        TabMainActivity tabs = follow(splash, TabMainActivity.class);
        MainActivity home = home(tabs);
        GridView grid = (GridView) home.findViewById(R.id.index_gridview);
        List<Object> names = new ArrayList<>();
        // Reads the raw adapter items rather than the views, so the check below compares entry
        // names and their order.
        for (int p = 0; p < grid.getCount(); p++) {
            names.add(grid.getItemAtPosition(p));
        }
        // Seven entries in this order. The route test indexes into the same order.
        assertEquals(Arrays.asList("智慧景区", "视频监控", "运营数据调查", "节假日预测", "导游查询", "天气", "平台保障"), names);
        assertEquals("智慧景区", texts(grid).get(0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.index_top_images).getVisibility());
        // One ACTION_UP back event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        tabs.dispatchKeyEvent(back);
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        // A real 2.1-second sleep outlasts the window between presses, so the next press counts as
        // a first press again: a second toast appears and the tab host stays.
        Thread.sleep(2100);
        tabs.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(tabs.isFinishing());
        // A third press soon after the second one falls inside the window and finishes both the
        // tab host and its home child.
        tabs.dispatchKeyEvent(back);
        assertTrue(tabs.isFinishing() && home.isFinishing());
    }

    @Test
    public void startWithoutNetworkStoresNothingSilentlyAndHidesBanner() {
        // A null active network makes the app see no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(4000);
        // The key is the assertion message, so a failure names the key that got stored.
        for (String k : KEYS) {
            assertEquals(k, "", SpFile.getString(k));
        }
        // No toast appears: an offline start fails silently.
        assertEquals(0, ShadowToast.shownToastCount());
        // With nothing cached under the banner key, the home banner is hidden.
        assertEquals(View.GONE, home(follow(splash, TabMainActivity.class)).findViewById(R.id.index_top_images).getVisibility());
    }

    @Test
    public void homeBannerFromCacheAndGridRoutes() throws Exception {
        // An empty cached array hides the banner. No server is started in this test, so both home
        // screens build from the cache alone.
        SpFile.putString("indexScenicInfo", "[]");
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.index_top_images).getVisibility());
        // Two entries; the second has an empty photo path.
        SpFile.putString("indexScenicInfo", "[{\"urlphoto\":\"/a.png\",\"resourcecode\":\"A1\"},{\"urlphoto\":\"\",\"resourcecode\":\"B2\"}]");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.index_top_images);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's second child holds one view per cached entry. There are 2 here, so the
        // entry with the empty photo still gets a slot.
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        // The resource codes are joined with a trailing comma: A1 then B2 gives "A1,B2,".
        assertEquals("A1,B2,", SpFile.getString("SCENICCODEWITHDETAIL"));
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("B2", follow(home, com.dravevel.android.emergentpro.scenery.SceneryDetailActivity.class).getIntent().getStringExtra("scenicCode"));

        GridView grid = (GridView) home.findViewById(R.id.index_gridview);
        List<String> routes = new ArrayList<>();
        for (int p = 0; p < grid.getCount(); p++) {
            // The view is null and both position and id are p, which is all the grid's item
            // listener receives here.
            grid.performItemClick(null, p, p);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent i = shadowOf(home).getNextStartedActivity();
            String url = i.getStringExtra("htmlUrl");
            // For a web route, the base URL is stripped and the asset web/<page> is opened with
            // any query removed. open throws if the page is not bundled, which fails the test.
            if (url != null) {
                url = url.replace(Constant.HTMLREQUESTURL, "");
                home.getAssets().open("web/" + url.replaceAll("\\?.*", "")).close();
                routes.add(url + "|" + i.getStringExtra("title") + "|" + i.getStringExtra("isRefresh"));
            } else {
                // For other routes, record the target class with the package prefix removed, or,
                // for an intent with no component, its action and data URI.
                routes.add(i.getComponent() != null ? i.getComponent().getClassName().replace("com.dravevel.android.emergentpro", "") : i.getAction() + " " + i.getData());
            }
        }
        // Routes in grid order: two external VIEW intents, two activities and three bundled pages.
        // Only the operator-data page passes a title, and all three pages pass isRefresh "false".
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " http://jq.ideamov.com/", ".vedio.VedioListActivity", "operator-data.html|运营数据调查|false",
                "jjr.html||false", Intent.ACTION_VIEW + " http://172.18.4.2:8085/guide/guidesel_new.aspx", ".weather.WeatherActivity",
                "pre/ProtectInfo.html||false"), routes);
    }

    @Test
    public void mineTabOpensAboutPageAndWebPageRefreshes() {
        TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // Clicking the Mine radio button switches the tab host to the child under TAB02.
        tabs.findViewById(R.id.rb_mainf_menu_mine).performClick();
        assertEquals("TAB02", tabs.getTabHost().getCurrentTabTag());
        MineActivity mine = (MineActivity) tabs.getLocalActivityManager().getActivity("TAB02");
        assertEquals("我的", ((TextView) mine.findViewById(R.id.z_main_tv_top_title)).getText().toString());
        mine.findViewById(R.id.mine_tv_about).performClick();
        WebActivity about = follow(mine, WebActivity.class);
        WebView wv = (WebView) about.findViewById(R.id.web_wv_content);
        assertEquals("关于", ((TextView) about.findViewById(R.id.z_main_tv_top_title)).getText().toString());
        assertEquals(Constant.HTMLABOUTURL, shadowOf(wv).getLastLoadedUrl());
        // The web activity publishes its WebView in the static InitMainApplication.NOWWebView. The
        // second web activity below replaces it.
        assertSame(wv, InitMainApplication.NOWWebView);

        // isRefresh is passed as the string "true", the value that asks the page to reload.
        Intent intent = new Intent(tabs, WebActivity.class).putExtra("htmlUrl", Constant.HTMLHOLIDAYURL).putExtra("title", "t").putExtra("isRefresh", "true");
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebView wv2 = (WebView) c.get().findViewById(R.id.web_wv_content);
        assertSame(wv2, InitMainApplication.NOWWebView);
        // A full pause, stop, restart, start and resume cycle makes the isRefresh page reload
        // exactly once.
        c.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(wv2).getReloadInvocations());
        // The about page's own intent, put through the same cycle, gives no reload.
        c = Robolectric.buildActivity(WebActivity.class, about.getIntent()).setup().pause().stop().restart().start().resume();
        assertEquals(0, shadowOf((WebView) c.get().findViewById(R.id.web_wv_content)).getReloadInvocations());
    }

    @Test
    public void calendarRefusesPastDayAndReturnsRange() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.index_gridview)).performItemClick(null, 3, 3);
        WebActivity web = follow(home, WebActivity.class);
        WebView wv = (WebView) web.findViewById(R.id.web_wv_content);
        // The page's bridge object is registered under the name "app". selectDate is called
        // reflectively, as the page script would call it, and setAccessible allows a non-public
        // class.
        Object app = shadowOf(wv).getJavascriptInterface("app");
        Method m = app.getClass().getMethod("selectDate");
        m.setAccessible(true);
        m.invoke(app);
        CaldroidActivity cal = follow(web, CaldroidActivity.class);
        View view = ((CaldroidFragment) cal.getSupportFragmentManager().findFragmentById(R.id.calendar1)).getView();
        GridView grid = (GridView) view.findViewById(R.id.calendar_gridview);

        // Confirming before any day is picked shows an alert instead of finishing. idle(0) runs
        // the tasks already due so the dialog shows.
        view.findViewById(R.id.calendar_confirm).performClick();
        idle(0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择日期", shadowOf(alert).getMessage().toString());
        // The alert's context wraps the calendar activity, so the dialog belongs to the calendar
        // and not to the web page.
        assertSame(cal, ((ContextWrapper) alert.getContext()).getBaseContext());

        // Every cell of the previous month's grid lies before today, so picking position 0 is
        // refused with a toast. The right arrow then returns to the current month.
        view.findViewById(R.id.calendar_left_arrow).performClick();
        grid.performItemClick(null, 0, 0);
        assertEquals("所选日期不能小于今天！", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.calendar_right_arrow).performClick();

        // The range runs from today to two days later. The expected dayNum is 2, the difference
        // between the dates, not a count that includes both ends.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        String start = f.format(day.getTime());
        day.add(Calendar.DATE, 2);
        String end = f.format(day.getTime());
        for (String d : new String[] {start, end}) {
            int p = find(grid, f, d);
            // When the end day is not in the shown grid, for example today being the 30th of a
            // month whose grid stops before the 2nd of the next month, move one month forward and
            // search again.
            if (p < 0) {
                view.findViewById(R.id.calendar_right_arrow).performClick();
                p = find(grid, f, d);
            }
            grid.performItemClick(null, p, p);
        }
        view.findViewById(R.id.calendar_confirm).performClick();
        idle(0);
        assertTrue(cal.isFinishing());
        // On a valid range the calendar finishes with result code 552140 and returns the start
        // date, end date and day count as string extras.
        assertEquals(552140, shadowOf(cal).getResultCode());
        Intent r = shadowOf(cal).getResultIntent();
        assertEquals(start + "|" + end + "|2", r.getStringExtra("startDate") + "|" + r.getStringExtra("endDate") + "|" + r.getStringExtra("dayNum"));
        // The range reaches the page through a javascript: URL that calls z_set_selectdate with
        // start, end and count joined by commas.
        assertEquals("javascript:z_set_selectdate('" + start + "," + end + ",2')", shadowOf(wv).getLastLoadedUrl());
    }

    /**
     * Linear search for the cell whose date formats to d. Cells must hold values SimpleDateFormat
     * can format, and -1 means the day is not in the grid currently shown.
     */
    private static int find(GridView grid, SimpleDateFormat f, String d) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (f.format(grid.getItemAtPosition(i)).equals(d)) {
                return i;
            }
        }
        return -1;
    }
}
