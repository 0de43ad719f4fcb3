/*
 * Lists video monitoring points page by page and opens a point's url when it is tapped. Three
 * inputs shape one query: a city and a level chosen in radio dialogs, and a keyword confirmed with
 * Enter. Each path that changes the query sets pageNo to 1 and calls getData. On success, getData
 * replaces the list on page 1, appends on later pages and advances pageNo. Reaching the last item
 * asks for the next page until isEnd is set. Filter changes clear the search box and rely on
 * mTextWatcher to start the reload.
 */
package com.dravevel.android.emergentpro.vedio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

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
 * 视频监控列表：按州市、景区等级和关键字筛选，点击播放监控视频
 */
public class VedioListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener {

    private LinearLayout llNoData;
    private LinearLayout llNoNetwork;
    private Button btnCity;
    private Button btnLevel;
    private AutoCompleteTextView actvSearch;
    private ImageButton ibClearKey;
    private PullToRefreshListView mListView;
    private CommonAdapter<HashMap<String, Object>> adapter;

    /**
     * This is the adapter's backing list. It is changed in place so that notifyDataSetChanged sees
     * the new rows.
     */
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
    /**
     * These are filter options from InitList. Each is replaced by the list the dialog hands back,
     * so the next dialog opens with that list.
     */
    private ArrayList<EType> cityList;
    private ArrayList<EType> levelList;
    /**
     * Both start empty, which is the value sent until the user picks something in a dialog.
     */
    private String strCity = "", strLevel = "";
    private String strSearchKey = "";
    /**
     * The next page to request. It is set to 1 before any fresh load and incremented after each
     * successful response, so it already points at the following page when the user scrolls.
     */
    private int pageNo = 1;
    /**
     * Recomputed on each successful response. While it is true, the last-item listener only
     * toasts.
     */
    private boolean isEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_vedio_list);
        setBaseInfo("视频监控", true, "", null);
        initView();
    }

    private void initView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);

        cityList = InitList.initCityState();
        levelList = InitList.initScenicType();
        btnCity = (Button) findViewById(R.id.choose_tv_city_name);
        btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
        // When the list is not null, its first city's key becomes the label, so the list needs at
        // least one entry. A null list falls back to R.string.city.
        btnCity.setText(cityList != null ? cityList.get(0).getKey() : getString(R.string.city));
        btnLevel.setText("不限");

        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        actvSearch.setHint("监控搜索");
        actvSearch.addTextChangedListener(mTextWatcher);
        // Enter in the box reaches onKey, which runs the keyword search.
        actvSearch.setOnKeyListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.vedio_pull_refresh_list);
        adapter = new CommonAdapter<HashMap<String, Object>>(this, listItems, R.layout.item_vedio) {
            @Override
            public void convert(ViewHolder holder, HashMap<String, Object> t) {
                holder.setText(R.id.item_vedio_tv_name, t.get("name") + "");
                holder.setText(R.id.item_vedio_tv_sname, "所属景区：" + t.get("sname"));
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once isEnd is true, scrolling only toasts. A refresh or new query resets pageNo,
                // but isEnd changes only when the next success recomputes it.
                if (isEnd) {
                    ShowToast.showText("数据加载完毕");
                } else {
                    getData(true);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts from page 1 with the current filters and keyword. Pull-to-refresh
                // passes false, while the other loads pass true.
                pageNo = 1;
                getData(false);
            }
        });

        // The first load is page 1 with no filter values and no keyword.
        getData(true);
    }

    private void getData(boolean isShowProgress) {
        // 有关键字时 getVedioList 会清空州市和等级
        RequestData.getVedioList(isShowProgress, this, pageNo + "", Constant.PAGESIZE, strCity, strLevel, strSearchKey, "", new RequestData.RequestInterface() {
            @Override
            public void returnData(String result) {
                // Stops the pull-to-refresh indicator on both outcomes, including loads started by
                // scrolling.
                mListView.onRefreshComplete();
                // 第 1 页（刷新、筛选、搜索）替换旧数据
                if (pageNo == 1) {
                    listItems.clear();
                }
                // Advanced before parsing, so a response that fails to parse still moves on to the
                // next page.
                pageNo++;
                try {
                    JSONObject obj = new JSONObject(result);
                    // rows and total are read from the response object. A missing field throws
                    // into the catch, which leaves the list unchanged apart from the page-1 clear.
                    ArrayList<HashMap<String, Object>> rows = (ArrayList) JSONUtils.getListfromJsonStr(obj.getString("rows"));
                    // isEnd is then set, for example with PAGESIZE 10. If total is 25, page 3
                    // brings 5 rows, and 5 < 10 ends paging. If total is 20, page 2's full 10 rows
                    // bring listItems to 20, which reaches total.
                    listItems.addAll(rows);
                    // 本页不满一页或已全部显示时不再翻页
                    isEnd = rows.size() < Integer.parseInt(Constant.PAGESIZE) || listItems.size() >= obj.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Every success hides both tip views, even when the list ends up empty.
                llNoData.setVisibility(View.GONE);
                llNoNetwork.setVisibility(View.GONE);
            }

            @Override
            public void returnFailer(int codeId) {
                mListView.onRefreshComplete();
                // A failed first page empties the list. Code 3 shows the no-data tip and code 2
                // the no-network tip, and any other code hides both. Failed later pages keep their
                // rows and only toast.
                if (pageNo == 1) {
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                    llNoData.setVisibility(codeId == 3 ? View.VISIBLE : View.GONE);
                    llNoNetwork.setVisibility(codeId == 2 ? View.VISIBLE : View.GONE);
                } else {
                    ShowToast.showText(codeId == 2 ? "暂无网络，无法加载更多信息，请检查网络！" : "数据加载完毕！");
                }
            }
        });
    }

    /**
     * Dispatches taps by view id; ids not listed here are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_ll_city:
                showSelectDialog(1);
                break;
            case R.id.choose_ll_level:
                showSelectDialog(0);
                break;
            case R.id.include_ib_clear:
                // 清空文本会触发 mTextWatcher，重新加载第 1 页
                actvSearch.setText("");
                break;
            // Tapping the no-data tip retries from page 1 with the current query.
            case R.id.ll_tip_no_data:
                pageNo = 1;
                getData(true);
                break;
            case R.id.ll_tip_no_network:
                // The no-network tip hands off to PhoneUtils.href2Setting.
                PhoneUtils.href2Setting();
                break;
        }
    }

    //弹出筛选框：1 州市，其他 等级
    private void showSelectDialog(final int i) {
        ArrayList<EType> list = i == 1 ? cityList : levelList;
        Button button = i == 1 ? btnCity : btnLevel;
        // A null or empty option list only shows the tip_for_no_type toast.
        if (list != null && list.size() > 0) {
            ShowDialog.showRadioDialog(this, i == 1 ? "按州市选择" : "按景区等级选择", button, list, new ShowDialog.DialogInterface() {
                @Override
                public void returnData(ArrayList<EType> types, String value) {
                    // The choice is stored here. Clearing the box afterwards also drops any
                    // keyword, so after a filter change the search runs with filters only.
                    if (i == 1) {
                        cityList = types;
                        strCity = value;
                    } else {
                        levelList = types;
                        strLevel = value;
                    }
                    // 清空关键字，mTextWatcher 按新的筛选重新加载第 1 页
                    actvSearch.setText("");
                }
            });
        } else {
            ShowToast.showText(R.string.tip_for_no_type);
        }
    }

    /**
     * Reloads only when the box becomes empty, so typing alone never searches. The clear button is
     * visible while there is text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text resets the keyword and the page and reloads with the current filters.
            // This happens on manual deletion, on the clear button and after a filter dialog.
            if (actvSearch.getText().toString().length() == 0) {
                strSearchKey = "";
                pageNo = 1;
                HelpUtils.hideInputBoard(actvSearch);
                getData(true);
                ibClearKey.setVisibility(View.GONE);
            } else {
                ibClearKey.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 回车按关键字搜索
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter searches, so one press triggers a single search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String key = actvSearch.getText().toString().trim();
            // A key that is blank after trimming only shows a toast.
            if (HelpUtils.isnotNull(key)) {
                strSearchKey = key;
                // The keyword is stored under Constant.SEARCH4VEDIO before the box is passed to
                // SpFile.dropTextView with that same key.
                SpFile.saveHistory(strSearchKey, Constant.SEARCH4VEDIO);
                SpFile.dropTextView(this, actvSearch, Constant.SEARCH4VEDIO, strSearchKey);
                HelpUtils.hideInputBoard(v);
                pageNo = 1;
                getData(true);
            } else {
                ShowToast.showText("请先输入关键字再进行搜索");
            }
        }
        // Returning false lets the box handle the key as well.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有一个头部，位置减一
        Object url = listItems.get(position - 1).get("url");
        // Because of the header, position 1 is the first data row and reads listItems.get(0). A
        // row without a url only toasts.
        if (HelpUtils.isnotNull(url)) {
            Common.href2Browser(this, url + "");
        } else {
            ShowToast.showText("该监控暂无视频地址");
        }
    }
}
