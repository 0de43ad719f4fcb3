/*
 * Exercises InitList's filter-list builders and RequestData.getUrlList under Robolectric. The
 * first test writes JSON into SpFile keys such as cities, newsDate and vedioCity, then flattens
 * each built EType list with str and compares it to expected text; unparsable or incomplete JSON
 * yields null. The second test queues server rows, starts the server, and reads each callback
 * through list, which turns a success into the total followed by the body and a failure into its
 * type code.
 */
package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dravevel.android.emergentpro.AppTest;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import z.com.basic.SpFile;

/** Job 14: the InitList filter builders and RequestData.getUrlList's sentinels, progress flag and total. */
public class ListsHelpersTest extends AppTest {

    /**
     * Joins entries with |, each as key, then *= when selected or = otherwise, then value; a
     * selected key A with value A gives A*=A. A null list stays null, so assertNull on the
     * builders still works through this helper, and an empty list gives an empty string.
     */
    private static String str(ArrayList<EType> list) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (EType t : list) {
            sb.append(sb.length() > 0 ? "|" : "").append(t.getKey()).append(t.isSelect() ? "*=" : "=").append(t.getValue());
        }
        return sb.toString();
    }

    @Test
    public void initListBuilders() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // With the leading entry on, a selected city-wide entry with an empty value comes before
        // the districts.
        assertEquals("攀枝花市*=|东区=510402|西区=510403|仁和区=510411|米易县=510421|盐边县=510422", str(InitList.initCities(a, true)));
        // Without the leading entry, the first entry is a district.
        assertEquals("东区=510402", str(InitList.initCities(a, false)).split("\\|")[0]);
        // A stored cities string replaces the built-in districts, and with the leading entry off
        // its first city becomes the selected one.
        SpFile.putString("cities", "[{\"cityname\":\"甲\",\"region\":\"1\"},{\"cityname\":\"乙\",\"region\":\"2\"}]");
        assertEquals("攀枝花市*=|甲=1|乙=2", str(InitList.initCities(a, true)));
        assertEquals("甲*=1|乙=2", str(InitList.initCities(a, false)));
        // Text that is not JSON makes the builder return null rather than an empty list.
        SpFile.putString("cities", "x");
        assertNull(InitList.initCities(a, true));

        // No FILTER4SCENERY string is stored yet, so type 3 has no list.
        assertNull(InitList.initTypes(a, 3, "", true));
        SpFile.putString(Constant.FILTER4SCENERY, "[{\"slevel\":\"A\",\"type\":\"t\"},{\"slevel\":\"B\",\"type\":\"u\"}]");
        // Only the entry whose slevel equals the chosen value is selected; an empty choice selects
        // the leading 不限 entry instead.
        assertEquals("不限=|A=A|B*=B", str(InitList.initTypes(a, 3, "B", true)));
        assertEquals("不限*=|A=A|B=B", str(InitList.initTypes(a, 3, "", true)));
        assertEquals("A*=A|B*=B", str(InitList.initTypes(a, 3, "B", false)));
        SpFile.putString(Constant.FILTER4GUIDE, "[{\"slevel\":\"A\",\"type\":\"t\"}]");
        // Type 5 reads FILTER4GUIDE and builds its entries from the type field, not slevel.
        assertEquals("不限=|t*=t", str(InitList.initTypes(a, 5, "t", true)));

        assertNull(InitList.initDate());
        SpFile.putString("newsDate", "[{\"year\":\"2016\",\"m\":\"1\"},{\"year\":\"2016\",\"m\":\"2\"},{\"year\":\"2017\",\"m\":\"5\"}]");
        // Entries are grouped by year in the order read, with each year's months joined by commas.
        assertEquals("2016=1,2|2017=5", str(InitList.initDate()));
        // An entry missing its month makes the whole date list null.
        SpFile.putString("newsDate", "[{\"year\":\"2016\",\"m\":\"1\"},{\"year\":\"2017\"}]");
        assertNull(InitList.initDate());

        SpFile.putString("vedioCity", "[{\"name\":\"东区\",\"total\":3,\"region\":\"1\"},{\"name\":\"西区\",\"total\":5,\"region\":\"2\"}]");
        ArrayList<EType> states = InitList.initCityState();
        // The leading entry sums the district totals, 3 + 5 = 8, and each district shows its own
        // count.
        assertEquals("攀枝花市（8个）*=|东区（3个）=1|西区（5个）=2", str(states));

        states.get(2).setSelect(true);
        // getTypeId joins the values of selected entries with commas: the selected leading entry
        // adds its empty value, so entries 0 and 2 give ",2", and no selection gives "".
        assertEquals(",2", InitList.getTypeId(states));
        states.get(0).setSelect(false);
        states.get(2).setSelect(false);
        assertEquals("", InitList.getTypeId(states));
    }

    /**
     * A one-slot array lets the anonymous callback hand its answer back to list; it is reset to
     * null per call so the wait below only ends on this call's answer.
     */
    private final String[] got = new String[1];

    private String list(Activity a, int page, String search, String url) {
        got[0] = null;
        RequestData.getUrlList(a, page, search, url, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result, int total) {
                // A total of 21 and a body starting with [ become "21[...".
                got[0] = total + result;
            }

            @Override
            public void returnFailer(int type) {
                got[0] = "" + type;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void getUrlListSentinelsProgressAndTotal() throws Exception {
        // Rows h0 to h20 match the keyword h and the extra x row does not, so the total is 21 and,
        // with twenty rows per page, page 2 holds only h20.
        for (int i = 0; i <= 20; i++) {
            put("hotelAll", row("name", "h" + i));
        }
        put("hotelAll", row("name", "x"));
        startServer();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A URL ending in ",false" is expected to load with no progress dialog ever shown.
        String answer = list(a, 2, "h", Constant.HOTELURL + "&type=,false");
        assertTrue(answer, answer.startsWith("21[") && answer.contains("\"h20\"") && !answer.contains("\"h1\""));
        // An unknown path on the local server fails with type 3.
        assertEquals("3", list(a, 1, "", "http://127.0.0.1:" + PORT + "/none,false"));
        assertNull(ShadowDialog.getLatestDialog());

        // The agency URL has no rows queued and also fails with type 3, but it does create a
        // progress dialog, which must be hidden again once the failure arrives.
        assertEquals("3", list(a, 1, "", Constant.AGENCYURL));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != null && !progress.isShowing());

        // With no active network the request fails with type 2.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("2", list(a, 1, "", Constant.HOTELURL));
    }
}
