/*
 * Lets the user pick a weather location and hands it back to the caller. The user can choose a
 * city from one grid, a scenic spot from a second grid or from a search-history grid, or a scenic
 * spot found by a keyword search. On creation the views are bound, the city and scenic lists load
 * from local storage or the server, and the saved history is parsed. Each pick adds its values as
 * extras to the launching intent, sets RESULT_OK and finishes. Typing toggles the clear button and
 * swaps between the grids and a result list. Enter sends the keyword to the server, and picking a
 * result also appends it to the stored history.
 */
package com.dravevel.android.emergentpro.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.CityAdapter;
import com.dravevel.android.emergenttj.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.ui.extend.MGridView;

/**
 * 类描述：气象选择地点
 */
public class VenueOptionsActivity extends BaseActivity implements View.OnKeyListener {


    private MGridView mgvCitys;
    private MGridView mgvScenerys;
    private ImageButton ibClearKey;
    private AutoCompleteTextView actvSearch;
    private ListView lv_result;
    private ScrollView sv;
    private TextView tvLocation, tvHistory;
    private Button btnClear;
    private CityAdapter adapter, historyAdapter;
    /**
     * Trimmed search text, refreshed on every edit by the text watcher and read by onKey when
     * Enter is pressed.
     */
    private String strSearchKey;
    /**
     * The launching intent, kept so each pick can add its extras to it and return it as the
     * result.
     */
    private Intent intent;
    /**
     * cityDatas and scenicDatas stay null until their list parses to at least one item, and the
     * grid click handlers rely on that to ignore the failure row.
     */
    private ArrayList<HashMap<String, Object>> cityDatas, scenicDatas, scenicSearchHistoryList;
    private MGridView mgvHistory;
    private String currCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_venue_options);
        intent = getIntent();
        // Falls back to an empty string so the location label gets a string even without the
        // extra.
        currCity = HelpUtils.isnotNull(intent.getStringExtra("currCity")) ? intent.getStringExtra("currCity") : "";
        setBaseInfo("地点选择", true, "", null);
        // initView must run first, because initData fills the grids and history views through the
        // fields it sets and setListener attaches to them.
        initView();
        initData();
        setListener();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mgvCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a loaded list the grid holds only the failure row, which picks nothing.
                if (cityDatas == null) {
                    return;
                }
                String search = cityDatas.get(position).get("cityname") + "";
                intent.putExtra("cityname", search);
                // The launching intent is returned with the picked values added to its existing
                // extras. A city pick adds only "cityname".
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mgvScenerys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (scenicDatas == null) {
                    return;
                }
                // A scenic pick returns both the code and the display name, unlike a city pick.
                String code = scenicDatas.get(position).get("resourcecode") + "";
                String name = scenicDatas.get(position).get("sname") + "";
                intent.putExtra("resourcecode", code);
                intent.putExtra("sname", name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mgvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The history list is built only when stored history exists, which is also the
                // only case where this grid is made visible.
                intent.putExtra("resourcecode", scenicSearchHistoryList.get(position).get("resourcecode") + "");
                intent.putExtra("sname", scenicSearchHistoryList.get(position).get("sname") + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 搜索文本改变
        actvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                strSearchKey = actvSearch.getText().toString().trim();
                // A non-empty key shows the clear button. An empty key swaps back from the result
                // list to the scroll view holding the grids.
                if (strSearchKey.length() >= 1) {
                    ibClearKey.setVisibility(View.VISIBLE);
                    if (HelpUtils.isnotNull(strSearchKey)) {
                        SpFile.dropTextView(VenueOptionsActivity.this, actvSearch, Constant.SEARCH4WEATHER, strSearchKey);
                    }
                } else {
                    sv.setVisibility(View.VISIBLE);
                    lv_result.setVisibility(View.GONE);
                }
            }
        });
        actvSearch.setOnKeyListener(this);// 设置回车搜索监听器
    }

    /**
     * 初始化视图
     */
    private void initView() {
        sv = (ScrollView) findViewById(R.id.sv);
        lv_result = (ListView) findViewById(R.id.lv_result);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        tvLocation = (TextView) findViewById(R.id.venue_options_tv_location);
        mgvCitys = (MGridView) findViewById(R.id.venue_options_mgv_city);
        mgvScenerys = (MGridView) findViewById(R.id.venue_options_mgv_scenery);
        mgvHistory = (MGridView) findViewById(R.id.venue_options_mgv_history);

        actvSearch.setHint("请输入景区名");
        tvHistory = (TextView) findViewById(R.id.venue_options_tv_history);
        btnClear = (Button) findViewById(R.id.venue_options_btn_clear_history);
        tvLocation.setText(currCity);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getData("", Constant.WEATHERCITYURL, mgvCitys);//获取城市
        getData("", Constant.WEATHERSCENICURL, mgvScenerys);//获取景区
        getScenicHistoryData();
    }

    /**
     * 获得景区搜索记录
     */
    private void getScenicHistoryData() {
        // History is stored as comma-separated name#code entries, the form written when a search
        // result is picked. For example, "Lake#A1,Park#B2" yields two entries: Lake with code A1
        // and Park with code B2.
        String history = SpFile.getString(Constant.SEARCH4SENICWEATHER);
        if (HelpUtils.isnotNull(history)) {
            mgvHistory.setVisibility(View.VISIBLE);
            tvHistory.setText("搜索历史");
            btnClear.setVisibility(View.VISIBLE);
            String[] historys = history.split(",");
            scenicSearchHistoryList = new ArrayList<HashMap<String, Object>>();
            for (String s : historys) {
                // Each entry must contain '#', otherwise scenic[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] scenic = s.split("#");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("sname", scenic[0]);
                map.put("resourcecode", scenic[1]);
                scenicSearchHistoryList.add(map);
            }
            // History uses adapter type 3, while parseAndShowData passes 1 for cities and 2 for
            // scenic spots.
            historyAdapter = new CityAdapter(this, scenicSearchHistoryList, 3);
            mgvHistory.setAdapter(historyAdapter);
        } else {
            mgvHistory.setVisibility(View.GONE);
            tvHistory.setText("搜索历史（暂无）");
            btnClear.setVisibility(View.GONE);
        }
    }

    /**
     * 请求服务器获取数据
     *
     * @param search   搜索关键字
     * @param url      搜索返回类型
     * @param gridView 填充数据的gridview
     */
    private void getData(final String search, final String url, final MGridView gridView) {
        // Only the city list with no search key can be served from the "cities" cache. Scenic
        // lists and keyword searches always go to the server.
        String citys = SpFile.getString("cities");
        // 已缓存城市列表时直接加载
        if (TextUtils.isEmpty(search) && url.equals(Constant.WEATHERCITYURL) && !TextUtils.isEmpty(citys)) {
            parseAndShowData(url, gridView, citys);
        } else {
            // A non-empty search key sends the response to the result list, so gridView may be
            // null for searches, as it is when onKey calls this.
            RequestData.getWeatherCityOrScenicList(this, search, url, new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    // 根据搜索关键字显示搜索结果
                    if (!TextUtils.isEmpty(search)) {
                        showSearchResult(result);
                    } else {
                        // 处理正常数据
                        parseAndShowData(url, gridView, result);
                    }
                }
            });
        }
    }

    /**
     * 显示搜索结果
     *
     * @param result 服务器返回的数据
     */
    protected void showSearchResult(String result) {
        ArrayList<HashMap<String, Object>> items = (ArrayList) JSONUtils.getListfromJsonStr(result);
        final ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
        sv.setVisibility(View.GONE);
        lv_result.setVisibility(View.VISIBLE);
        // 未找到结果
        if (items == null || items.size() < 1) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("name", "未找到结果");
            datas.add(maps);
            // The placeholder row gets no click listener, so tapping it neither returns a result
            // nor saves history.
            lv_result.setOnItemClickListener(null);
        } else {// 显示找到的结果
            for (HashMap<String, Object> map : items) {
                HashMap<String, String> maps = new HashMap<String, String>();
                // String concatenation turns a missing field into the text "null" rather than a
                // null value.
                maps.put("name", map.get("name") + "");
                maps.put("resourcecode", map.get("resourcecode") + "");
                datas.add(maps);
            }
            lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    /**
                     * 点击搜索结果，保存搜索历史
                     */
                    intent.putExtra("resourcecode", datas.get(position).get("resourcecode") + "");
                    intent.putExtra("sname", datas.get(position).get("name") + "");
                    // Saves the pick as name#code under SEARCH4SENICWEATHER, the format
                    // getScenicHistoryData splits on the next load.
                    SpFile.saveHistory(datas.get(position).get("name") + "#" + datas.get(position).get("resourcecode"), Constant.SEARCH4SENICWEATHER);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        // 显示搜索结果
        lv_result.setAdapter(new SimpleAdapter(this, datas, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
    }

    /**
     * Turns a list response into a grid adapter and records the parsed items for the click
     * handlers. When parsing yields nothing, it falls back to the cached scenic list or to a
     * single failure row.
     */
    private void parseAndShowData(String url, MGridView gridView, String result) {
        // 加载正常数据
        ArrayList<HashMap<String, Object>> items = (ArrayList) JSONUtils.getListfromJsonStr(result);
        // type starts at 1 and becomes 2 only for a non-empty scenic list, so the failure row
        // always uses type 1.
        int type = 1;
        if (items != null && items.size() >= 1) {
            if (url.equals(Constant.WEATHERSCENICURL)) {
                type = 2;
                scenicDatas = items;
                // 加载成功保存数据
                SpFile.putString("scenics", result);
            } else {
                cityDatas = items;
            }
            adapter = new CityAdapter(this, items, type);
        } else { // 数据为空
            String scenics = SpFile.getString("scenics");
            // 数据为空时，重新取出缓存并加载
            if (url.equals(Constant.WEATHERSCENICURL) && !TextUtils.isEmpty(scenics)) {
                // Only text that already parsed to at least one item is stored under "scenics", so
                // this retry parses text that produced items before.
                parseAndShowData(url, gridView, scenics);
                return;
            } else { // 保存数据为空
                items = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> temMap = new HashMap<String, Object>();
                // The failure text goes under "cityname" for both lists. cityDatas or scenicDatas
                // keeps its earlier value, null on the first load, so a tap on this row is
                // ignored. For example, an empty scenic response with no cache shows only this
                // row.
                temMap.put("cityname", "获取列表失败，请稍后再试。");
                items.add(temMap);
                adapter = new CityAdapter(this, items, type);
            }
        }
        gridView.setAdapter(adapter);
    }

    /**
     * Dispatches on view id to clear either the stored search history or the search box.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.venue_options_btn_clear_history://清空搜索记录
                // The empty string is treated as no history by getScenicHistoryData on the next
                // load. historyAdapter is null when no history was loaded, hence the check.
                SpFile.putString(Constant.SEARCH4SENICWEATHER, "");
                if (historyAdapter != null) {
                    historyAdapter.clearData();
                }
                break;
            case R.id.include_ib_clear:
                // Clearing the text fires afterTextChanged with an empty key, which shows the
                // grids again and hides the result list.
                actvSearch.setText("");
                ibClearKey.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter triggers a search, so one press sends one request.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (HelpUtils.isnotNull(strSearchKey)) {
                // Searches go to SCENICURL with no grid, since the response is shown in the result
                // list.
                getData(strSearchKey, Constant.SCENICURL, null);
            } else {
                ShowToast.showText("请输入景区名称。");
            }
        }
        // Returning false leaves the key event unconsumed, so default handling still runs.
        return false;
    }
}
