/*
 * Shows a paged, filterable list of hotels, travel agencies, scenic spots, tour leaders or guides,
 * picked by the integer type read from the launching intent. onCreate reads the type and level
 * extras, initView wires the views and asks for page 1, and initDiffData sets the title, the two
 * filter lists and the history key. getData builds a request string from the type's route and both
 * filters; its callback appends rows to listItems, advances pageNo and binds or notifies the
 * adapter for the type. A new keyword, filter choice or cleared text resets pageNo and listItems
 * and reloads, through onKey or the empty-text branch of mTextWatcher.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.dao.AgencyAdapter;
import com.dravevel.android.emergentpro.dao.GuideOrLeaderAdapter;
import com.dravevel.android.emergentpro.dao.HotelAdapter;
import com.dravevel.android.emergentpro.dao.SceneryAdapter;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 备注：酒店列表/旅行社/景区
 */

public class SceneryListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout llNoData;
    private LinearLayout llNoNetwork;
    private TextView tv_include_tip_no_data;

    private Button btnCity;
    private Button btnLevel;
    private AutoCompleteTextView actvSearch;
    private ImageButton ibClearKey;
    private String strSearchKey = "";

    /**
     * Next page to request: starts at 1, goes up after each successful response and goes back to 1
     * whenever the list is rebuilt.
     */
    private int pageNo = 1;

    /**
     * Points at whichever of the two pull-to-refresh lists initView made visible for the current
     * type.
     */
    private PullToRefreshListView mListView;

    private PullToRefreshListView moListView;//普通
    private PullToRefreshListView msListView;//景区

    /**
     * Rows from all loaded pages. The adapters are built with this list and are later only
     * notified, so it is cleared and appended to in place, never reassigned.
     */
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();

    private SceneryAdapter sAdapter;
    private HotelAdapter hAdapter;
    private AgencyAdapter aAdapter;
    private GuideOrLeaderAdapter adapter;
    private StringBuffer sBuffer;

    /**
     * Total row count from the latest response, read by the last-item check to stop paging; being
     * static, it is shared by every instance of this activity.
     */
    private static int SCENIC_SIZE;


    private ArrayList<EType> leftFilterList;
    private ArrayList<EType> rightFilterList;

    /**
     * Left is the district value sent as regionid, right the level value sent as type or slevel;
     * empty means no filter.
     */
    private String strLeftFilter = "", strRightFilter = "";
    private String strLeftFilterTitle = "按区县选择";
    private String strRightFilterTitle = "";

    /**
     * 酒店 1, 旅行社 2，3景区，4领队 5导游
     */
    private int type = 1;
    /**
     * Preference key under which this type's search history is kept, set in initDiffData.
     */
    private String saveFiled = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_resource);
        setMenuIcon(R.drawable.btn_earth_selector);
        // A non-numeric type extra, for example "abc", makes parseInt throw, and the catch falls
        // back to the scenic list (3).
        try {
            // A missing "level" extra leaves the filter empty.
            strRightFilter = HelpUtils.isnotNull(getIntent().getStringExtra("level")) ? getIntent().getStringExtra("level") : "";
            String stype = getIntent().getStringExtra("type");
            if (HelpUtils.isnotNull(stype)) {
                type = Integer.parseInt(stype);
            }
        } catch (Exception e) {
            type = 3;
        }
        // initView must run first: initDiffData writes to btnLevel, which initView looks up.
        // initView's first getData already sees strRightFilter from the level extra.
        initView();
        initDiffData();
    }

    /**
     * 根据类别进行相关的数据初始化
     */
    private void initDiffData() {
        // Any type outside 1–4 falls through to the guide label, and likewise to the guide history
        // key and route below.
        String head = type == 1 ? "酒店" : type == 2 ? "旅行社" : type == 3 ? "景区" : type == 4 ? "领队" : "导游";
        // Only hotels, agencies and scenic spots get the map action; other types pass empty text
        // and no listener.
        setBaseInfo(head, true, type == 1 || type == 2 || type == 3 ? "地图" : "", type == 1 || type == 2 || type == 3 ? this : null);
        leftFilterList = InitList.initCities(this, true);
        strRightFilterTitle = new StringBuffer().append("按").append(head).append("等级选择").toString();

        saveFiled = type == 1 ? Constant.SEARCH4HOTEL : type == 2 ? Constant.SEARCH4AGENCY : type == 3 ? Constant.SEARCH4SCENERY : type == 4 ? Constant.SEARCH4LEADER : Constant.SEARCH4GUIDE;
        // The level list is built for this type with the level extra passed in, so a level chosen
        // by the caller can start out selected.
        rightFilterList = InitList.initTypes(this, type, strRightFilter, true);
        btnLevel.setText(HelpUtils.isnotNull(strRightFilter) ? strRightFilter : "不限");
    }

    private void initView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);

        tv_include_tip_no_data = (TextView) findViewById(R.id.include_tip_no_data);
        tv_include_tip_no_data.setText("暂无相关数据");

        btnCity = (Button) findViewById(R.id.choose_tv_city_name);
        btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
        btnCity.setText(getString(R.string.city));


        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);

        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);

        msListView = (PullToRefreshListView) findViewById(R.id.resource_pull_refresh_slist);
        moListView = (PullToRefreshListView) findViewById(R.id.resource_pull_refresh_list);

        // Scenic spots use their own list view, and the other one is hidden so only one list is
        // ever shown.
        if (type == 3) {
            mListView = msListView;
            msListView.setVisibility(View.VISIBLE);
            moListView.setVisibility(View.GONE);
        } else {
            mListView = moListView;
            moListView.setVisibility(View.VISIBLE);
            msListView.setVisibility(View.GONE);
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                int listCount = listItems.size();
                // Paging continues only when the row count is a non-zero multiple of 20 and below
                // the server total. Example: 40 rows of a total of 57 loads the next page, while
                // 57 rows, or 40 rows of a total of 40, shows the end toast.
                if (listCount < 20 || listCount == SCENIC_SIZE || listCount % 20 != 0) {
                    ShowToast.showText("数据加载完毕");
                } else {
                    if (HelpUtils.isnotNull(strSearchKey)) {
                        getData(strSearchKey, true);
                    } else {
                        getData("", true);
                    }
                }
            }
        });

        getData("", true);
    }

    private void getData(String search, boolean isShowPb) {
        sBuffer = new StringBuffer();
        String route = type == 1 ? Constant.HOTELURL : type == 2 ? Constant.AGENCYURL : type == 3 ? Constant.SCENICURL : type == 4 ? Constant.LEADERURL : Constant.GUIDEURL;
        // Hotels, agencies and leaders send the level as type; scenic spots and guides send it as
        // slevel.
        String suffix = type == 1 || type == 2 || type == 4 ? "&type=" : "&slevel=";

        // Example: a hotel list with no filters yields HOTELURL followed by "&type=&regionid=",
        // and ",true" is added below.
        sBuffer.append(route).append(suffix).append(strRightFilter).append("&regionid=").append(strLeftFilter);

        // The show-progress flag travels as a ",true" or ",false" tail on the same string given to
        // RequestData.
        if (isShowPb) {
            sBuffer.append(",true");
        } else {
            sBuffer.append(",false");
        }
        System.out.println(sBuffer.toString());
        RequestData.getUrlList(this, pageNo, search, sBuffer.toString(), new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result, int totalSize) {
                // pageNo moves on only here, on success, so after a failed load the same page is
                // requested again.
                SCENIC_SIZE = totalSize;
                pageNo++;

                ArrayList<HashMap<String, Object>> items = (ArrayList) JSONUtils.getListfromJsonStr(result);
                listItems.addAll(items);
                // An empty page on an empty list leaves both tip panels as they were; returnFailer
                // is what shows them.
                if (listItems != null && listItems.size() >= 1) {
                    llNoData.setVisibility(View.GONE);
                    llNoNetwork.setVisibility(View.GONE);
                    switch (type) {
                        // Each adapter is created on the first non-empty result and attached once;
                        // later pages only notify it.
                        case 1:
                            if (hAdapter == null) {
                                hAdapter = new HotelAdapter(SceneryListActivity.this, listItems);
                                mListView.setAdapter(hAdapter);
                            } else {
                                hAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            if (aAdapter == null) {
                                aAdapter = new AgencyAdapter(SceneryListActivity.this, listItems);
                                mListView.setAdapter(aAdapter);
                            } else {
                                aAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 3:
                            if (sAdapter == null) {
                                sAdapter = new SceneryAdapter(SceneryListActivity.this, listItems);
                                mListView.setAdapter(sAdapter);
                            } else {
                                sAdapter.notifyDataSetChanged();
                            }
                            break;
                        // Leaders and guides share the adapter field and differ only in the byte
                        // passed to GuideOrLeaderAdapter.
                        case 4:
                            if (adapter == null) {
                                adapter = new GuideOrLeaderAdapter(SceneryListActivity.this, listItems, (byte) 2);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 5:
                            if (adapter == null) {
                                adapter = new GuideOrLeaderAdapter(SceneryListActivity.this, listItems, (byte) 1);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }

            @Override
            public void returnFailer(int codeId) {
                // Code 2 is treated as no network and code 3 as no data; any other code is
                // ignored. An empty list shows the matching panel, and a list with rows shows a
                // toast instead.
                switch (codeId) {
                    case 2:
                        if (listItems.size() == 0) {
                            llNoData.setVisibility(View.GONE);
                            llNoNetwork.setVisibility(View.VISIBLE);
                        } else {
                            ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
                        }
                        break;
                    case 3:
                        if (listItems.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            llNoNetwork.setVisibility(View.GONE);
                        } else {
                            ShowToast.showText("数据加载完毕！");
                        }
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The district picker is dialog 1 and the level picker is dialog 0, matching the test
            // in showSelectDialog.
            case R.id.choose_ll_city:
                showSelectDialog(1);
                break;
            case R.id.choose_ll_level:
                showSelectDialog(0);
                break;
            case R.id.include_ib_clear:
                actvSearch.setText("");
                strSearchKey = "";
                ibClearKey.setVisibility(View.GONE);
                break;
            // Tapping the no-data panel clears both filters and their button labels before the
            // reload.
            case R.id.ll_tip_no_data:
                btnCity.setText(getString(R.string.city));
                btnLevel.setText("不限");
                strRightFilter = "";
                strLeftFilter = "";
                // The empty setText fires mTextWatcher, which restarts paging and loads page 1
                // once, with the keyword and the filters cleared.
                actvSearch.setText("");
                break;
            // Tapping the no-network panel opens the device settings instead of retrying.
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();
                break;
            case R.id.z_main_btn_top_menu:
                Bundle bundle = new Bundle();
                // Any type other than 3 or 1 opens the map in agency mode; only types 1 to 3 have
                // this button.
                bundle.putString("map_data_type", type == 3 ? "map_data_type_scenic" : type == 1 ? "map_data_type_hotel" : "map_data_type_agency");
                PhoneUtils.hrefActivity(this, new MapActivity(), bundle, 1);
                break;
        }
    }

    //弹出筛选条件选择框：1 区县，其他 等级
    private void showSelectDialog(final int i) {
        // The dialog's list and the button it labels are picked by the same flag, so district and
        // level never get mixed.
        ArrayList<EType> list = i == 1 ? leftFilterList : rightFilterList;
        Button textView = i == 1 ? btnCity : btnLevel;
        if (list != null && list.size() > 0) {
            ShowDialog.showRadioDialog(SceneryListActivity.this, i == 1 ? strLeftFilterTitle : strRightFilterTitle, textView, list, new ShowDialog.DialogInterface() {
                @Override
                public void returnData(ArrayList<EType> list, String name) {
                    // The name returned by the dialog becomes the filter value sent in the next
                    // request, and the returned list replaces the stored one for the next time the
                    // dialog opens.
                    if (i == 1) {
                        leftFilterList = list;
                        strLeftFilter = name;
                    } else {
                        rightFilterList = list;
                        strRightFilter = name;
                    }
                    // Picking a filter also drops any keyword: clearing the text fires
                    // mTextWatcher, which notifies the adapters and loads page 1 with the new
                    // filter.
                    pageNo = 1;
                    listItems.clear();
                    actvSearch.setText("");
                }
            });
        } else {
            ShowToast.showText(R.string.tip_for_no_type);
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
            // Only emptying the field reloads; typing alone runs no search. Clearing by backspace,
            // the clear button, a filter pick or the no-data panel all end here.
            if (actvSearch.getText().toString().length() == 0) {
                strSearchKey = "";
                listItems.clear();
                notifyCleared();
                // Only the leader/guide adapter is dropped and rebuilt on the next result; the
                // other adapters stay attached and are just notified.
                adapter = null;
                pageNo = 1;
                HelpUtils.hideInputBoard(actvSearch);
                getData("", true);
                ibClearKey.setVisibility(View.GONE);
            } else {
                ibClearKey.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 描述：重写：实现键盘回车查询
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The key is stored only when Enter submits it, so paging never picks up unsubmitted text.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // An Enter with an empty field resets the key and shows a toast, leaving the current
            // list as it is.
            strSearchKey = actvSearch.getText().toString();
            if (HelpUtils.isnotNull(strSearchKey)) {
                // The search history is saved under this list's own key, saveFiled.
                SpFile.saveHistory(strSearchKey, saveFiled);
                SpFile.dropTextView(SceneryListActivity.this, actvSearch, saveFiled, strSearchKey);

                HelpUtils.hideInputBoard(v);
                // Clearing and notifying before getData keeps the old rows from showing under the
                // new keyword's results.
                listItems.clear();
                notifyCleared();
                adapter = null;
                pageNo = 1;
                getData(strSearchKey, true);
            } else {
                strSearchKey = "";
                ShowToast.showText("请先输入关键字再进行搜索");
            }
        }
        // Returning false leaves the key event to the view's own handling as well.
        return false;
    }

    /** Tells the list's adapter that listItems was emptied, so the list drops the old rows. */
    private void notifyCleared() {
        // Null entries are skipped, so only the adapters created so far are notified.
        for (BaseAdapter a : new BaseAdapter[]{hAdapter, aAdapter, sAdapter, adapter}) {
            if (a != null) {
                a.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one because the pull-to-refresh list puts one row ahead of
        // the data rows.
        String scenicCode = hasScenicDetail(position - 1);
        // Only scenic spots open a detail screen; a tap on any other type does nothing.
        if (HelpUtils.isnotNull(scenicCode) && type == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("scenicCode", scenicCode);
            PhoneUtils.hrefActivity(this, new SceneryDetailActivity(), bundle, 0);
        } else if (type == 3) {
            ShowToast.showText("该景区没有详情信息");
        }
    }

    /**
     * 判断景区是否有详细信息
     *
     * @param position
     * @return
     */
    private String hasScenicDetail(int position) {
        // The codes that have details are kept as one comma-separated string in preferences; with
        // none stored, every tap reports no details.
        String scenicCodeStr = SpFile.getString("SCENICCODEWITHDETAIL");
        if (HelpUtils.isnotNull(scenicCodeStr) && type == 3) {
            // Matching is exact per item. Example: stored "A1,B2" and row code "B2" returns "B2",
            // but stored "A1, B2" yields " B2" and does not match.
            String[] scenicCodeArr = scenicCodeStr.split(",");
            String scenicCodeNow = listItems.get(position).get("resourcecode").toString();
            for (String code : scenicCodeArr) {
                if (scenicCodeNow.equals(code)) {
                    return scenicCodeNow;
                }
            }
        }
        return null;
    }
}
