/*
 * Tests WeatherActivity and VenueOptionsActivity, the picker it starts for a result. The first
 * test loads the first city's weather, hands the picker's result back with receiveResult, and
 * checks that a chosen city or hot scenic spot reloads the weather. The second test covers a
 * picker whose lists fail, the stored cities string, keyword search among scenic rows, the
 * returned extras, and the saved history with its clear button.
 */
package com.dravevel.android.emergentpro.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.emergentpro.AppTest;
import com.dravevel.android.emergenttj.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.SpFile;

import static com.dravevel.android.emergentpro.tourteam.TourTeamTest.enter;

/** Job 7: weather of a place chosen in VenueOptionsActivity (city grid, hot spots, search, history). */
public class WeatherTest extends AppTest {

    /**
     * Returns the first text in the view at i; the grids have no header, so i is the item index.
     */
    private static String cell(AdapterView<?> g, int i) {
        return texts(g.getAdapter().getView(i, null, g)).get(0);
    }

    @Test
    public void weatherOfFirstCityThenChosenCityAndScenic() throws Exception {
        // 东区 has two weather rows, the second ending in 雨, and 西区 has one.
        put("cityWeather", row("name", "东区", "weather", "晴"), row("name", "东区", "weather", "雨"), row("name", "西区", "weather", "阴"));
        put("sceneryWeather", row("resourcecode", "SC001", "weather", "雪"));
        put("queryCity", row("cityname", "东区", "region", "1"), row("cityname", "西区", "region", "2"));
        put("hotSenery", row("resourcecode", "SC001", "sname", "攀枝花公园"));
        startServer();
        WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        TextView place = w.findViewById(R.id.weather_tv_place);
        ListView lv = w.findViewById(R.id.weather_lv);
        // The first city, 东区, is loaded when the screen opens.
        waitFor(() -> "东区".equals(place.getText().toString()));
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(texts(lv.getAdapter().getView(1, null, lv)).get(0).endsWith("雨"));

        w.findViewById(R.id.weather_btn_choose).performClick();
        // The current city goes to the picker, which shows it as the location.
        Intent ask = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals("东区", ask.getStringExtra("currCity"));
        VenueOptionsActivity v = Robolectric.buildActivity(VenueOptionsActivity.class, ask).setup().get();
        AdapterView<?> cities = v.findViewById(R.id.venue_options_mgv_city);
        AdapterView<?> hot = v.findViewById(R.id.venue_options_mgv_scenery);
        waitFor(() -> cities.getAdapter() != null && hot.getAdapter() != null);
        assertEquals("东区", ((TextView) v.findViewById(R.id.venue_options_tv_location)).getText().toString());
        assertEquals("西区", cell(cities, 1));
        assertEquals("攀枝花公园", cell(hot, 0));
        // Cell 1 is 西区; the picker's result code and intent are then passed back to the weather
        // screen.
        cities.performItemClick(null, 1, 1);
        ShadowActivity sv = shadowOf(v);
        shadowOf(w).receiveResult(ask, sv.getResultCode(), sv.getResultIntent());
        waitFor(() -> "西区".equals(place.getText().toString()));
        assertEquals(1, lv.getAdapter().getCount());

        w.findViewById(R.id.weather_btn_choose).performClick();
        ask = shadowOf(w).getNextStartedActivityForResult().intent;
        v = Robolectric.buildActivity(VenueOptionsActivity.class, ask).setup().get();
        AdapterView<?> hot2 = v.findViewById(R.id.venue_options_mgv_scenery);
        waitFor(() -> hot2.getAdapter() != null);
        // Hot spot 0 is SC001, whose weather 雪 loads with the spot's name as the place.
        hot2.performItemClick(null, 0, 0);
        sv = shadowOf(v);
        shadowOf(w).receiveResult(ask, sv.getResultCode(), sv.getResultIntent());
        waitFor(() -> "攀枝花公园".equals(place.getText().toString()));
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).get(0).endsWith("雪"));
    }

    @Test
    public void placeChoiceSearchHistoryAndCaches() throws Exception {
        // No rows are queued, so both lists fail and the hot grid's only cell is the failure
        // message.
        startServer();
        VenueOptionsActivity f = Robolectric.buildActivity(VenueOptionsActivity.class).setup().get();
        AdapterView<?> noCities = f.findViewById(R.id.venue_options_mgv_city);
        AdapterView<?> noHot = f.findViewById(R.id.venue_options_mgv_scenery);
        waitFor(() -> noCities.getAdapter() != null && noHot.getAdapter() != null);
        assertEquals("获取列表失败，请稍后再试。", cell(noHot, 0));
        // Tapping these cells does not finish the picker.
        noCities.performItemClick(null, 0, 0);
        noHot.performItemClick(null, 0, 0);
        assertFalse(f.isFinishing());

        SpFile.putString("cities", "[{\"cityname\":\"甲区\",\"region\":\"9\"}]");
        put("queryCity", row("cityname", "东区", "region", "1"));
        put("hotSenery", row("resourcecode", "SC001", "sname", "攀枝花公园"), row("resourcecode", "SC002", "sname", "米易"));
        put("sceneryAll", row("name", "攀枝花公园", "resourcecode", "SC001"), row("name", "二滩公园", "resourcecode", "SC002"));
        VenueOptionsActivity v = Robolectric.buildActivity(VenueOptionsActivity.class).setup().get();
        AdapterView<?> cities = v.findViewById(R.id.venue_options_mgv_city);
        AdapterView<?> hot = v.findViewById(R.id.venue_options_mgv_scenery);
        // The stored cities string shows before the server answers and still after, even though
        // queryCity now holds 东区.
        assertEquals("甲区", cell(cities, 0));
        waitFor(() -> hot.getAdapter() != null);
        assertEquals("甲区", cell(cities, 0));
        assertEquals("米易", cell(hot, 1));

        AutoCompleteTextView search = v.findViewById(R.id.include_actv_search);
        ListView result = v.findViewById(R.id.lv_result);
        // An empty keyword only shows a toast.
        enter(search, "");
        assertTrue(ShadowToast.showedToast("请输入景区名称。"));
        enter(search, "公园");
        waitFor(() -> result.getAdapter() != null);
        // No match gives a single 未找到结果 row whose tap does not finish the picker.
        enter(search, "无此景区");
        waitFor(() -> result.getAdapter().getCount() == 1);
        assertEquals("未找到结果", texts(result.getAdapter().getView(0, null, result)).get(0));
        result.performItemClick(null, 0, 0);
        assertFalse(v.isFinishing());
        enter(search, "公园");
        waitFor(() -> result.getAdapter().getCount() == 2);
        assertEquals("二滩公园", texts(result.getAdapter().getView(1, null, result)).get(0));
        // Picking 二滩公园 returns its resourcecode and sname with RESULT_OK.
        result.performItemClick(null, 1, 1);
        Intent back = shadowOf(v).getResultIntent();
        assertEquals("SC002", back.getStringExtra("resourcecode"));
        assertEquals("二滩公园", back.getStringExtra("sname"));
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());

        // With the server's hot list emptied, the new picker still shows both earlier spots, and
        // the history grid holds the place picked above.
        data.put("hotSenery", new JSONArray());
        v = Robolectric.buildActivity(VenueOptionsActivity.class).setup().get();
        AdapterView<?> history = v.findViewById(R.id.venue_options_mgv_history);
        AdapterView<?> hot2 = v.findViewById(R.id.venue_options_mgv_scenery);
        assertEquals("二滩公园", cell(history, 0));
        waitFor(() -> hot2.getAdapter() != null);
        assertEquals("米易", cell(hot2, 1));
        // Clearing history empties the grid and the stored history key.
        v.findViewById(R.id.venue_options_btn_clear_history).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("", SpFile.getString("weather_scenic_history_keys"));
    }
}
