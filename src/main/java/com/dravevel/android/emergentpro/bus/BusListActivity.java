/*
 * Lists tour buses page by page, filtered by a plate-number search. A tap opens that bus's locus
 * map, and the top-bar button opens the bus map. pageNo, totalSize, strSearchKey and listItems are
 * shared state. Every reload (pull to refresh, search, cleared text, no-data tip) sets pageNo to 1
 * before getData. Each successful response clears the list when on page 1, appends the parsed rows
 * and advances pageNo. When the last row becomes visible, the next page is fetched while fewer
 * rows than the server total are loaded.
 */
package com.dravevel.android.emergentpro.bus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.map.BusLocusMapActivity;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 旅游大巴列表：按车牌号搜索，点击查看实时轨迹
 */
public class BusListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout llNoData;
    private LinearLayout llNoNetwork;
    private AutoCompleteTextView actvSearch;
    private ImageButton ibClearKey;
    private PullToRefreshListView mListView;
    private CommonAdapter<HashMap<String, Object>> adapter;

    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter is notified
     * after every change.
     */
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
    private String strSearchKey = "";
    /**
     * Next page to request, starting at 1; set back to 1 to restart from the top, and advanced
     * after each successful load.
     */
    private int pageNo = 1;
    /**
     * Total reported by the last successful response; compared with listItems.size() to decide
     * whether more pages exist.
     */
    private int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bus_list);
        setMenuIcon(R.drawable.btn_earth_selector);
        setBaseInfo("旅游大巴", true, "地图", this);
        initView();
    }

    private void initView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);

        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        actvSearch.setHint("车牌号搜索");
        // The watcher acts only when the text becomes empty; a search runs only on Enter in onKey.
        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.bus_pull_refresh_list);
        adapter = new CommonAdapter<HashMap<String, Object>>(this, listItems, R.layout.item_bus) {
            @Override
            public void convert(ViewHolder holder, HashMap<String, Object> t) {
                // Values are concatenated into strings, so a missing key shows as the text null
                // instead of throwing.
                holder.setText(R.id.item_bus_tv_busnum, t.get("busnum") + "");
                holder.setText(R.id.item_bus_tv_tname, "团队：" + t.get("tname"));
                holder.setText(R.id.item_bus_tv_guide, "导游：" + t.get("guname") + "（" + t.get("guphone") + "）");
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // With 10 rows loaded and totalSize 25, another page is requested; once 25 rows
                // are loaded, the toast is shown instead.
                if (listItems.size() < totalSize) {
                    getData();
                } else {
                    ShowToast.showText("数据加载完毕");
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getData();
            }
        });

        getData();
    }

    private void getData() {
        // 大巴列表按 busnum 搜索（见 RequestData.getUrlList）
        RequestData.getUrlList(this, pageNo, strSearchKey, Constant.BUSURL, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result, int total) {
                // Stops the pull-to-refresh indicator for every load, not only for pulls.
                mListView.onRefreshComplete();
                // 第 1 页（刷新、搜索）替换旧数据
                if (pageNo == 1) {
                    listItems.clear();
                }
                // pageNo advances only on success, so after a failure the same page is requested
                // again on the next trigger.
                pageNo++;
                totalSize = total;
                // The adapter and onItemClick read these rows as HashMap<String, Object>.
                listItems.addAll((ArrayList) JSONUtils.getListfromJsonStr(result));
                adapter.notifyDataSetChanged();
                // A successful load hides both tips, even when it returned no rows.
                llNoData.setVisibility(View.GONE);
                llNoNetwork.setVisibility(View.GONE);
            }

            @Override
            public void returnFailer(int codeId) {
                mListView.onRefreshComplete();
                // A failure on the first page empties the list and shows one tip by code: 3 shows
                // no data, 2 shows no network, and any other code shows neither.
                if (pageNo == 1) {
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                    llNoData.setVisibility(codeId == 3 ? View.VISIBLE : View.GONE);
                    llNoNetwork.setVisibility(codeId == 2 ? View.VISIBLE : View.GONE);
                } else {
                    // On later pages, code 2 gives the no-network toast and any other code is
                    // shown as end of data; rows already loaded stay.
                    ShowToast.showText(codeId == 2 ? "暂无网络，无法加载更多信息，请检查网络！" : "数据加载完毕！");
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_ib_clear:
                // 清空文本会触发 mTextWatcher，重新加载第 1 页
                actvSearch.setText("");
                break;
            case R.id.ll_tip_no_data:
                // Tapping the no-data tip retries from page 1 with the current search key.
                pageNo = 1;
                getData();
                break;
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();
                break;
            case R.id.z_main_btn_top_menu:
                Bundle bundle = new Bundle();
                // Passes map_data_type_bus under map_data_type for the map screen to read.
                bundle.putString("map_data_type", "map_data_type_bus");
                PhoneUtils.hrefActivity(this, new MapActivity(), bundle, 1);
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an empty box resets the search: the key is cleared, the keyboard hidden, and
            // page 1 reloaded with an empty key.
            if (actvSearch.getText().toString().length() == 0) {
                strSearchKey = "";
                pageNo = 1;
                HelpUtils.hideInputBoard(actvSearch);
                getData();
                ibClearKey.setVisibility(View.GONE);
            } else {
                ibClearKey.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 回车按车牌号搜索
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN keeps one Enter press from searching twice, because the key-up also
        // reaches this listener.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String key = actvSearch.getText().toString().trim();
            if (HelpUtils.isnotNull(key)) {
                strSearchKey = key;
                SpFile.saveHistory(strSearchKey, Constant.SEARCH4BUS);
                SpFile.dropTextView(this, actvSearch, Constant.SEARCH4BUS, strSearchKey);
                HelpUtils.hideInputBoard(v);
                pageNo = 1;
                getData();
            } else {
                ShowToast.showText("请先输入车牌号再进行搜索");
            }
        }
        // Returns false so the text box still receives the key event.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有一个头部，位置减一
        Bundle bundle = new Bundle();
        // The plate number is passed as text under busnum to the locus map screen.
        bundle.putString("busnum", listItems.get(position - 1).get("busnum") + "");
        PhoneUtils.hrefActivity(this, new BusLocusMapActivity(), bundle, 0);
    }
}
