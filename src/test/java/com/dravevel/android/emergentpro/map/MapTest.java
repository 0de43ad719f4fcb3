/*
 * Robolectric tests for the map screen and the bus screens. The map shows one category at a time
 * as overlay markers with a matching pager of cards. Tests switch category by radio button, narrow
 * the results with level and region filters chosen from dialogs, and search by keyword, then read
 * the outcome through the card titles, which cards checks against the overlay's marker count.
 * Other tests cover the region looked up from a location fix, and the bus list's paging, keyword
 * search and track map.
 */
package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.TMap.entity.OverlayModel;
import com.dravevel.android.emergentpro.AppTest;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.TGeoAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;

/** Map (job 8), bus list and bus track (job 12). */
public class MapTest extends AppTest {

    /**
     * Three spots: two in region 510402 and one in 510403. The one at 0,0 never gets a card, and
     * the regions and levels drive the filter cases.
     */
    private void scenics() throws Exception {
        put("sceneryAll", row("name", "东区景区", "slevel", "5A", "regionid", "510402", "coordinate_x", "101.71", "coordinate_y", "26.58"),
                row("name", "无坐标景区", "slevel", "5A", "regionid", "510402", "coordinate_x", "0", "coordinate_y", "0"),
                row("name", "西区景区", "slevel", "4A", "regionid", "510403", "coordinate_x", "101.6", "coordinate_y", "26.5"));
    }

    private static MapView map(MapActivity m) {
        return (MapView) m.findViewById(R.id.main_mapview);
    }

    /**
     * Card titles come from the pager adapter's modelList. The assertion requires the first
     * overlay to hold the same number of markers, so cards and markers stay in step.
     */
    private static List<String> cards(MapActivity m) {
        List<String> out = new ArrayList<>();
        for (OverlayModel o : ((MapActivity.OverlayMsgAdapter) pager(m).getAdapter()).modelList) {
            out.add(o.title);
        }
        assertEquals(out.size(), ((ItemizedOverlay) map(m).getOverlays().get(0)).size());
        return out;
    }

    private static android.support.v4.view.ViewPager pager(MapActivity m) {
        return (android.support.v4.view.ViewPager) m.findViewById(R.id.viewpager);
    }

    /**
     * Waits until the map has at least one overlay, then reads the cards.
     */
    private static List<String> load(MapActivity m) {
        waitFor(() -> !map(m).getOverlays().isEmpty());
        return cards(m);
    }

    /**
     * Latitude and longitude in millionths of a degree: 26.58, 101.71 gives "26580000,101710000".
     */
    private static String centre(MapView map) {
        GeoPoint c = map.getMapCenter();
        return c.getLatitudeE6() + "," + c.getLongitudeE6();
    }

    /**
     * Takes the next started intent, checks its target class, and returns one string extra.
     */
    private static String started(Activity from, Class<?> cls, String extra) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i.getStringExtra(extra);
    }

    /**
     * Clicks a button inside the pager's child at index card.
     */
    private static void click(MapActivity m, int card, int button) {
        pager(m).getChildAt(card).findViewById(button).performClick();
    }

    /** The first card needs no more height than the pager gives it, so its lines and buttons show whole. */
    private static void fits(MapActivity m) {
        // Width exact and height unspecified, so the measured height is the card's natural height.
        View card = pager(m).getChildAt(0);
        card.measure(View.MeasureSpec.makeMeasureSpec(pager(m).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(card.getMeasuredHeight() + " > " + pager(m).getHeight(), card.getMeasuredHeight() <= pager(m).getHeight());
    }

    private static void enter(View v, int action) {
        v.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Opens a filter dialog and clicks its item. Item 0 clears the filter, and item i picks the
     * (i-1)th cached option: for hotels, 1 is 三星.
     */
    private static void choose(MapActivity m, int filter, int item) {
        m.findViewById(filter).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, for the cards' heights
    public void mapShowsCategoriesFiltersAndSearch() throws Exception {
        // Cached filter options: hotels 三星 and 二星, spots 5A and 4A, agencies only A. Only the
        // first hotel, agency and bus carry every detail line, which fits() needs.
        scenics();
        put("hotelAll", row("name", "宾馆甲", "type", "三星", "contactor", "王强", "phone", "0812-3330001", "address", "东区人民街", "coordinate_x", "101.7", "coordinate_y", "26.5"),
                row("name", "宾馆乙", "type", "二星", "coordinate_x", "101.8", "coordinate_y", "26.6"));
        SpFile.putString("hotel_filter", "[{\"type\":\"三星\"},{\"type\":\"二星\"}]");
        put("travelAll", row("name", "旅行社甲", "type", "A", "contactor", "孙涛", "phone", "0812-6660001", "address", "东区五十四街", "teamtotal", 2, "amount", 30, "coordinate_x", "101.7", "coordinate_y", "26.5"));
        put("busAll", row("busnum", "川D12345", "tname", "团一", "guname", "李娜", "guphone", "13981200001", "regionid", "510402", "coordinate_x", "101.718901", "coordinate_y", "26.58012"),
                row("busnum", "川D23456", "tname", "团二", "coordinate_x", "101.7", "coordinate_y", "26.6"));
        SpFile.putString("scenery_filter", "[{\"slevel\":\"5A\"},{\"slevel\":\"4A\"}]");
        SpFile.putString(Constant.FILTER4AGENCY, "[{\"type\":\"A\"}]");
        startServer();
        MapActivity m = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The spot at 0,0 is left out. The region button starts on the city name.
        assertEquals(Arrays.asList("东区景区", "西区景区"), load(m));
        assertEquals("攀枝花市", ((Button) m.findViewById(R.id.tv_choose_region)).getText().toString());
        assertEquals("26580000,101710000", centre(map(m)));
        // Selecting card 1 recentres the map on that spot, 26.5 and 101.6.
        pager(m).setCurrentItem(1);
        assertEquals("26500000,101600000", centre(map(m)));
        click(m, 0, R.id.map_window_btn_list);
        // The list button on a spot card opens the spot list with type "3".
        assertEquals("3", started(m, SceneryListActivity.class, "type"));

        m.findViewById(R.id.rb_hotel).performClick();
        assertEquals(Arrays.asList("宾馆甲", "宾馆乙"), load(m));
        fits(m);
        choose(m, R.id.ll_level_filter, 1);
        assertEquals(Arrays.asList("宾馆甲"), load(m));
        choose(m, R.id.ll_level_filter, 0);
        assertEquals(Arrays.asList("宾馆甲", "宾馆乙"), load(m));
        m.findViewById(R.id.rb_agency).performClick();
        assertEquals(Arrays.asList("旅行社甲"), load(m));
        fits(m);
        choose(m, R.id.ll_level_filter, 1);
        assertEquals(Arrays.asList("旅行社甲"), load(m));
        m.findViewById(R.id.rb_bus).performClick();
        assertEquals(Arrays.asList("川D12345", "川D23456"), load(m));
        fits(m);
        // The track button on a bus card passes its bus number; the list button opens the bus
        // list, which the end of the test returns to.
        click(m, 0, R.id.map_window_btn_locus);
        assertEquals("川D12345", started(m, BusLocusMapActivity.class, "busnum"));
        click(m, 0, R.id.map_window_btn_list);
        BusListActivity b = follow(m, BusListActivity.class);
        AutoCompleteTextView search = (AutoCompleteTextView) m.findViewById(R.id.include_actv_search);
        // In the map, an ENTER key-up runs the search within the current category.
        search.setText("D23");
        enter(search, KeyEvent.ACTION_UP);
        assertEquals(Arrays.asList("川D23456"), load(m));
        // Switching back to spots shows both cards again without the bus keyword.
        m.findViewById(R.id.rb_scenic).performClick();
        assertEquals(Arrays.asList("东区景区", "西区景区"), cards(m));

        search.setText("西区");
        enter(search, KeyEvent.ACTION_DOWN);
        enter(search, KeyEvent.ACTION_UP);
        assertEquals(Arrays.asList("西区景区"), load(m));
        // Clearing leaves the box empty, and a search on empty text gives the prompt toast.
        m.findViewById(R.id.include_ib_clear).performClick();
        enter(search, KeyEvent.ACTION_UP);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        // Region item 1 is 东区, which leaves one spot with coordinates. Level item 2 is 4A, which
        // has no match within 东区, so the filters combine: a no-results toast appears and the pager
        // hides.
        choose(m, R.id.ll_region_filter, 1);
        assertEquals(Arrays.asList("东区景区"), load(m));
        assertEquals("东区", ((Button) m.findViewById(R.id.tv_choose_region)).getText().toString());
        choose(m, R.id.ll_level_filter, 2);
        waitForToast("没有对应的搜索结果");
        assertEquals(View.GONE, pager(m).getVisibility());

        // The bus list's top button opens a bus-only map with its own title, no filter bar and
        // every bus.
        b.findViewById(R.id.z_main_btn_top_menu).performClick();
        MapActivity busMap = follow(b, MapActivity.class);
        assertEquals("大巴地图", ((TextView) busMap.findViewById(R.id.z_main_tv_top_title)).getText().toString());
        assertEquals(View.GONE, busMap.findViewById(R.id.ll_bottm_filter).getVisibility());
        assertEquals(Arrays.asList("川D12345", "川D23456"), load(busMap));
    }

    @Test
    public void mapAsksTheCityOfTheLocationFix() throws Exception {
        scenics();
        // Cached city names with their region ids, used to map a decoded address to a region.
        SpFile.putString("cities", "[{\"cityname\":\"东区\",\"region\":\"510402\"},{\"cityname\":\"西区\",\"region\":\"510403\"}]");
        startServer();
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(26.58);
        l.setLongitude(101.71);
        // A network fix at the first spot's coordinates is available as soon as the map starts.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        MapActivity m = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertEquals(Arrays.asList("东区景区", "西区景区"), load(m));
        // The city lookup fails in this environment, so a toast shows and both spots stay
        // unfiltered.
        assertTrue(ShadowToast.showedToast("查询所在城市失败。"));
        // A decoded address containing 西区 selects region 510403. An address with no known district
        // brings back both spots.
        m.onGeoDecodeResult(new TGeoAddress("攀枝花市西区"), 0);
        assertEquals(Arrays.asList("西区景区"), load(m));
        assertEquals("西区", ((Button) m.findViewById(R.id.tv_choose_region)).getText().toString());
        m.onGeoDecodeResult(new TGeoAddress("成都市"), 0);
        assertEquals(2, load(m).size());
    }

    @Test
    public void busListSearchesPagesAndOpensTrack() throws Exception {
        // 21 buses, 川D101 to 川D121. Position 0 is the header, so position 20 holds the 20th bus.
        for (int i = 101; i <= 121; i++) {
            put("busAll", row("busnum", "川D" + i, "tname", "团" + i));
        }
        put("busLocus", row("busnum", "川D121", "coordinate_x", "101.1", "coordinate_y", "26.1"),
                row("busnum", "川D120", "coordinate_x", "101.9", "coordinate_y", "26.9"),
                row("busnum", "川D121", "coordinate_x", "0", "coordinate_y", "0"),
                row("busnum", "川D121", "coordinate_x", "101.2", "coordinate_y", "26.2"));
        startServer();
        BusListActivity b = Robolectric.buildActivity(BusListActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) b.findViewById(R.id.bus_pull_refresh_list);
        ListView lv = list.getRefreshableView();
        waitFor(() -> rows(lv) == 20);
        assertEquals("川D120", busnum(lv, 20));
        // One end-of-list scroll loads the 21st bus; another shows the end-of-data toast.
        end(list);
        waitFor(() -> rows(lv) == 21);
        assertEquals("川D121", busnum(lv, 21));
        end(list);
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView search = (AutoCompleteTextView) b.findViewById(R.id.include_actv_search);
        // In the bus list, an ENTER key-down runs the search, and the keyword is saved under
        // bus_keys.
        search.setText("121");
        enter(search, KeyEvent.ACTION_DOWN);
        waitFor(() -> rows(lv) == 1);
        assertEquals("川D121", busnum(lv, 1));
        assertTrue(SpFile.getString("bus_keys").contains("121"));

        lv.performItemClick(null, 1, 1);
        BusLocusMapActivity t = follow(b, BusLocusMapActivity.class);
        MapView map = (MapView) t.findViewById(R.id.bus_locus_mapview);
        waitFor(() -> !map.getOverlays().isEmpty());
        // Of 川D121's three track points, the one at 0,0 is dropped, leaving 2 markers. The map
        // centres on the last valid point, 26.2 and 101.2.
        assertEquals(2, ((ItemizedOverlay) map.getOverlays().get(0)).size());
        assertEquals("26200000,101200000", centre(map));

        // A bus with no track rows gives the no-track toast.
        Robolectric.buildActivity(BusLocusMapActivity.class, new Intent().putExtra("busnum", "川D101")).setup();
        waitForToast("暂无轨迹信息");
    }

    /**
     * Same end-of-list signal as in the report test; the literal 0 is SCROLL_STATE_IDLE.
     */
    private static void end(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        list.onScroll(lv, 0, lv.getCount(), lv.getCount());
        list.onScrollStateChanged(lv, 0);
    }

    /**
     * Data rows only: header and footer views are subtracted.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String busnum(ListView lv, int position) {
        // List items are HashMaps. String.valueOf gives "null" when the key is missing.
        return String.valueOf(((HashMap) lv.getItemAtPosition(position)).get("busnum"));
    }
}
