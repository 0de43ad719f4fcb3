/*
 * Robolectric tests for the incident report screen, a pager whose first page lists reports with
 * pull-to-refresh and paging and whose second page is the report form. open seeds the scenic spots
 * and report rows, starts the server, caches the spot list in SpFile and launches the activity.
 * The helpers read list rows through the adapter, simulate end-of-list scrolls and pull gestures,
 * choose a spot, fill the four form fields and submit. The tests check what the server stored in
 * data, the list and form after a submission, the order of validation toasts, the offline tips,
 * and that location updates and the refresh receiver are released on destroy.
 */
package com.dravevel.android.emergentpro.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dravevel.android.emergentpro.AppTest;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;

/** Job 13: the incident report list and the report form against the replacement server. */
public class CollectTest extends AppTest {
    /**
     * Kept so a test can drive the lifecycle through to destroy.
     */
    private ActivityController<CollectActivity> ctl;
    private CollectActivity act;

    /**
     * Spots are put in the order 黄山 (S1) then 泰山 (S2); chooseSpot indexes follow that order. Each
     * report row is put with the same spot, contact and time.
     */
    private void open(int reports) throws Exception {
        put("sceneryAll", row("name", "黄山", "resourcecode", "S1"), row("name", "泰山", "resourcecode", "S2"));
        for (int i = 0; i < reports; i++) {
            put("emerAll", row("title", "标题" + i, "sname", "黄山", "content", "内容" + i, "contact", "张三", "phone", "138", "time", "2024-05-01 08:00:00"));
        }
        startServer();
        // The spot cache holds the same rows the server has, under rows with total 2, so the
        // form's picker lists both spots.
        SpFile.putString("scenicList4Collection", new JSONObject().put("rows", data.getJSONArray("sceneryAll")).put("total", 2).toString());
        ctl = Robolectric.buildActivity(CollectActivity.class).setup();
        act = ctl.get();
        // With zero reports the list may stay empty, so the wait only applies when rows are
        // expected.
        waitFor(() -> reports == 0 || items() > 0);
    }

    private ListView list() {
        return ((PullToRefreshListView) act.findViewById(R.id.collect_list)).getRefreshableView();
    }

    private List<String> item(int i) {
        // Offsets by one for the single header view that sits ahead of the data rows; the view is
        // built fresh from the adapter and its texts are read in layout order.
        return texts(list().getAdapter().getView(i + 1, null, list()));
    }

    private int items() {
        ListView l = list();
        // The adapter count includes header and footer views, so both are subtracted to leave only
        // data rows.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /**
     * Reports every item as visible and then an idle scroll state, which the pull-to-refresh list
     * treats as reaching the last item and which triggers loading the next page.
     */
    private void scrollToEnd() {
        PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.collect_list);
        ptr.onScroll(list(), 0, list().getCount(), list().getCount());
        ptr.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Touch down at y 10, moves to 60, 70 and 600, then up at 600, at x 50 and 10 ms apart. The
     * 590-pixel downward drag is long enough to start a refresh.
     */
    private void pullDown() {
        View ptr = act.findViewById(R.id.collect_list);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 70, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, a, 50, ys[i], 0));
        }
    }

    /**
     * Form fields in the order fill expects: title, content, name, phone.
     */
    private static final int[] FIELDS = {R.id.fragment_collect_et_title, R.id.fragment_collect_et_content, R.id.fragment_collect_et_name, R.id.fragment_collect_et_phone};

    private EditText et(int i) {
        return (EditText) act.findViewById(FIELDS[i]);
    }

    private void fill(String... values) {
        // Needs at least four values. Empty strings clear a field, which the validation test uses.
        for (int i = 0; i < 4; i++) {
            et(i).setText(values[i]);
        }
    }

    private void chooseSpot(int i) {
        // Opens the spot picker and clicks item i in the dialog's list; the button then shows that
        // spot's name.
        act.findViewById(R.id.fragment_collect_tv_scenic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
    }

    private void commit() {
        act.findViewById(R.id.fragment_collect_btn_commit).performClick();
    }

    private ViewPager pager() {
        return (ViewPager) act.findViewById(R.id.collect_viewpager);
    }

    /**
     * 25 reports give a first page of 20, one scroll loads the remaining 5, and a second scroll
     * finds nothing new and shows the end-of-data toast.
     */
    @Test
    public void listShowsPagesOnAndRefreshes() throws Exception {
        open(25);
        assertEquals(20, items());
        // The fourth line joins contact, phone and time into one string.
        assertEquals(Arrays.asList("标题0", "黄山", "内容0", "张三(138)于2024-05-01 08:00:00上传成功"), item(0));
        scrollToEnd();
        waitFor(() -> items() == 25);
        assertEquals("标题24", item(24).get(0));
        scrollToEnd();
        waitForToast("数据加载完毕");
        assertEquals(25, items());
        // The server rows are replaced with one new row that has only a title, plus one old row. A
        // pull reloads from the first page, so the list shrinks to 2, and the missing fields show
        // placeholder texts.
        JSONArray rows = new JSONArray().put(row("title", "新的")).put(data.getJSONArray("emerAll").get(0));
        data.put("emerAll", rows);
        pullDown();
        waitFor(() -> items() == 2);
        assertEquals(Arrays.asList("新的", "未知景区", "无内容", "无名氏(未知电话)于未知日期上传成功"), item(0));
    }

    @Test
    public void reportWithoutPhotos() throws Exception {
        open(3);
        // The activity's commit button switches the pager to the form page, item 1.
        act.findViewById(R.id.collect_btn_commit).performClick();
        assertEquals(1, pager().getCurrentItem());
        chooseSpot(1);
        assertEquals("泰山", ((Button) act.findViewById(R.id.fragment_collect_tv_scenic)).getText().toString());
        fill("落石", "山路落石", "李四", "139");
        commit();
        waitForToast("上报成功");
        // The new report is put first on the server and shows first in the reloaded list, stamped
        // with the time it was submitted.
        waitFor(() -> items() == 4 && item(0).get(0).equals("落石"));
        assertEquals("泰山", item(0).get(1));
        assertTrue(item(0).get(3).matches("李四\\(139\\)于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d上传成功"));
        // After a successful report the pager returns to the list, the spot button goes back to
        // its prompt and all four fields are cleared.
        assertEquals(0, pager().getCurrentItem());
        assertEquals("请选择", ((Button) act.findViewById(R.id.fragment_collect_tv_scenic)).getText().toString());
        for (int i = 0; i < 4; i++) {
            assertEquals("", et(i).getText().toString());
        }
        JSONObject posted = data.getJSONArray("emerAll").getJSONObject(0);
        // The server received the chosen spot's code, S2 for 泰山, and an empty photo string when no
        // image was picked.
        assertEquals("S2", posted.getString("resourcecode"));
        assertEquals("", posted.getString("photo"));
    }

    @Test
    public void reportWithTwoPhotosUploadsThem() throws Exception {
        open(3);
        act.findViewById(R.id.collect_btn_commit).performClick();
        GridView grid = (GridView) act.findViewById(R.id.fragment_collect_mgv_images);
        // Each pass clicks the grid's last cell, which starts an ACTION_GET_CONTENT pick, and
        // answers it with a file URI whose bytes are the file's name.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(act.getCacheDir(), name);
            Files.write(f.toPath(), name.getBytes());
            grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
            Intent pick = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        // Two photos plus the trailing cell give 3.
        assertEquals(3, grid.getAdapter().getCount());
        chooseSpot(0);
        fill("拥堵", "入口拥堵", "王五", "137");
        commit();
        waitForToast("上报成功");
        JSONObject posted = data.getJSONArray("emerAll").getJSONObject(0);
        String[] photos = posted.getString("photo").split(",");
        HashSet<String> contents = new HashSet<>();
        for (String p : photos) {
            // substring(8) drops the "/upload/" prefix to find each file in uploadDir. The
            // contents are compared as a set, so the upload order does not matter.
            assertTrue(p.startsWith("/upload/"));
            contents.add(new String(Files.readAllBytes(new File(uploadDir, p.substring(8)).toPath())));
        }
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg")), contents);
        assertEquals(2, photos.length);
        // After success the grid is back to its single trailing cell.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void refusesIncompleteReports() throws Exception {
        open(3);
        act.findViewById(R.id.collect_btn_commit).performClick();
        // An empty form raises the spot toast and then the title toast. Only the title one is
        // still the latest, so the spot one is checked with showedToast.
        commit();
        assertTrue(ShadowToast.showedToast("景区不能为空"));
        assertEquals("上报标题不能为空", ShadowToast.getTextOfLatestToast());
        chooseSpot(0);
        // The checks run in this order: spot, title, name, phone, content. Each fill leaves only
        // the next field empty.
        fill("标题", "", "", "");
        commit();
        assertEquals("上报人姓名不能为空", ShadowToast.getTextOfLatestToast());
        fill("标题", "", "李四", "");
        commit();
        assertEquals("上报联系方式不能为空", ShadowToast.getTextOfLatestToast());
        fill("标题", "", "李四", "139");
        commit();
        assertEquals("上报内容不能为空", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the spot picker, not a progress dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void leavingReleasesLocationAndReceiver() throws Exception {
        open(0);
        LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        // While the screen is open, exactly one listener receives location updates.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        Intent refresh = new Intent("ACTION_REFREASH_COLLECTIONLIST");
        FragmentManager fm = act.getSupportFragmentManager();
        // Tag that FragmentPagerAdapter gives page 0. Detaching and re-attaching rebuilds the list
        // fragment's view.
        Fragment list = fm.findFragmentByTag("android:switcher:" + R.id.collect_viewpager + ":0");
        fm.beginTransaction().detach(list).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(list).commit();
        fm.executePendingTransactions();
        waitFor(() -> list.getView().findViewById(R.id.ll_tip_no_data).getVisibility() == View.VISIBLE);
        // After the view is rebuilt, the refresh receiver is registered once, not twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
        // Destroying the activity removes both the location listener and the receiver.
        ctl.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
    }

    @Test
    public void tipsAndFailures() throws Exception {
        open(0);
        View noData = act.findViewById(R.id.ll_tip_no_data);
        View noNet = act.findViewById(R.id.ll_tip_no_network);
        // With no reports the no-data tip shows. Clicking it reloads the list, and the tip hides
        // once a row arrives.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        put("emerAll", row("title", "T"));
        noData.performClick();
        waitFor(() -> items() == 1);
        assertEquals(View.GONE, noData.getVisibility());
        act.findViewById(R.id.collect_btn_commit).performClick();
        chooseSpot(0);
        fill("a", "b", "c", "d");
        // With the server stopped, the upload fails with a general error toast and the form keeps
        // what was typed.
        stopServer();
        commit();
        waitForToast("信息上传出错，请稍后再试！");
        assertEquals("a", et(0).getText().toString());
        // With no network, the error toast differs and the pager stays on the form.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        commit();
        waitForToast("信息上传出错，请检查网络是否连接，或者网络状态良好！");
        assertEquals(1, pager().getCurrentItem());
        // Back on the list, a pull with no network shows the no-network tip and stops the refresh
        // indicator. Clicking the tip opens the wireless settings.
        act.findViewById(R.id.collect_btn_list).performClick();
        pullDown();
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        assertFalse(((PullToRefreshListView) act.findViewById(R.id.collect_list)).isRefreshing());
        noNet.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
