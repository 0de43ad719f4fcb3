/*
 * Lists tour teams page by page from TOURTEAMURL in a pull-to-refresh list, with keyword search
 * and a clock that ticks every second. getData requests page pageNo with the current key, appends
 * the rows to listItems and advances pageNo. The first response that has rows also fixes the total
 * count in TEAM_SIZE. Pressing Enter with a key, or emptying the search field, clears listItems,
 * drops the adapter and resets pageNo to 1 before fetching again. Tapping a row passes its fields
 * to TourTeamDetail as Intent extras.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.TourTeamAdapter;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.DateUtil;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 参团情况页面
 */
public class TourTeamListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener {
    /**
     * Stays true until a response yields at least one row; while it is true, every response
     * overwrites TEAM_SIZE and the total label.
     */
    private boolean isFirstSize = true;
    /**
     * Static, so the value is shared by all instances of this screen; onLastItemVisible compares
     * it with the loaded row count to stop paging.
     */
    private static int TEAM_SIZE;
    private String strSearchKey = "";
    /**
     * Next page to request; it grows after every successful response, even one with no rows, and
     * goes back to 1 on a new search or a cleared field.
     */
    private int pageNo = 1;
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
    private TourTeamAdapter adapter;
    private PullToRefreshListView mListView;

    private AutoCompleteTextView actvSearch;
    private ImageButton ibClearKey;
    private TextView tvTotalTeam;
    private TextView tvTime;
    private SeekBar sbProgress;
    private LinearLayout llNoNetwork, llNoData;
    private String strTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tour_team);
        setBaseInfo(getString(R.string.main_team), true, "", null);
        initView();
    }

	@Override
	protected void onDestroy() {
		// Stops the clock loop so the Handler no longer posts to a destroyed screen.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (!isFinishing() && handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!isFinishing() && handler != null && runnable != null) {
			// The clock is started only here, 1000 ms after the screen comes back, and is stopped
			// in onPause, so it ticks only while the screen is in the foreground.
			handler.postDelayed(runnable, 1000);
		}
		super.onResume();
	}

    private Handler handler = new Handler();
    /**
     * Reposts itself every 1000 ms while sbProgress exists. If showTime throws, the trace is
     * printed and the repost is skipped, so the loop stops until the next onResume.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (sbProgress != null) {
                    showTime();
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showTime() {
        strTime = DateUtil.getNowDateTime();
        tvTime.setText(strTime);
        // The progress cycles through 0 to 15, sixteen steps in all: 14 goes to 15, and 15 goes
        // back to 0.
        int iProgess = sbProgress.getProgress();
        if (iProgess >= 15) {
            sbProgress.setProgress(0);
        } else {
            sbProgress.setProgress(iProgess + 1);
        }
    }

    private void initView() {
        tvTime = (TextView) findViewById(R.id.include_tv_time);
        sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        tvTotalTeam = (TextView) findViewById(R.id.tour_team_tv_total);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.tour_team_pull_refresh_list);
        mListView.setOnItemClickListener(this);

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                int listsize = listItems.size();
                // More is loaded only when at least 20 rows are loaded, the count differs from
                // TEAM_SIZE and it is a multiple of 10. With TEAM_SIZE 35, 20 rows load the next
                // page, while 35 rows fail the multiple-of-10 test and show the finished toast.
                if (listsize >= 20 && listsize != TEAM_SIZE && listsize % 10 == 0) {
                    if (HelpUtils.isnotNull(strSearchKey)) {
                        getData(strSearchKey);
                    } else {
                        getData("");
                    }
                } else {
                    ShowToast.showText("数据加载完毕");
                }
            }
        });
        // 开始获取数据
        getData("");
    }

    private void getData(String searchKey) {
        RequestData.getUrlList(this, pageNo, searchKey, Constant.TOURTEAMURL, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String output, int size) {
                // If the first response is empty, isFirstSize stays true, so a later response can
                // still set the total.
                if (isFirstSize) {
                    TEAM_SIZE = size;
                    tvTotalTeam.setText(TEAM_SIZE + "个");
                }
                pageNo++;

                ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(output);
                listItems.addAll(items);

                if (listItems != null && listItems.size() >= 1) {
                    isFirstSize = false;
                    llNoData.setVisibility(View.GONE);
                    llNoNetwork.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter is built after each reset, when adapter is null; later pages
                    // only notify the existing one.
                    if (adapter == null) {
                        adapter = new TourTeamAdapter(TourTeamListActivity.this, listItems);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // With no rows at all, the total shows 未知 and the no-data panel replaces the
                    // list.
                    tvTotalTeam.setText("未知");
                    llNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void returnFailer(int codeId) {
                // Code 2 shows the no-network panel and code 3 the no-data panel, but only while
                // nothing is loaded; with rows already shown each gives a toast instead, and any
                // other code changes nothing.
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

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_ib_clear:
                // Setting the text to "" fires mTextWatcher, and that empty-text branch resets and
                // reloads the full list.
                actvSearch.setText("");
                strSearchKey = "";
                ibClearKey.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The key is read on every key event, but only Enter on ACTION_DOWN starts a search;
        // returning false lets the field still handle the key itself.
        strSearchKey = actvSearch.getText().toString().trim();
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (HelpUtils.isnotNull(strSearchKey)) {
                // The key is stored in the search history under SEARCH4TOURTEAM, and the field's
                // drop-down suggestions are refreshed from it.
                SpFile.saveHistory(strSearchKey, Constant.SEARCH4TOURTEAM);
                SpFile.dropTextView(this, actvSearch, Constant.SEARCH4TOURTEAM, strSearchKey);
                listItems.clear();
                // The list drops the old rows at once, before the answer comes.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Dropping the adapter makes returnData build a fresh one for the new search,
                // starting again from page 1.
                adapter = null;
                pageNo = 1;
                getData(strSearchKey);
            } else {
                strSearchKey = "";
                ShowToast.showText("请先输入关键字再进行搜索");
            }
        }
        return false;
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
            strSearchKey = actvSearch.getText().toString().trim();
            // Any edit that leaves the field empty, including the clear button, resets paging and
            // reloads the unfiltered list.
            if (strSearchKey.length() == 0) {
                listItems.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                adapter = null;
                pageNo = 1;
                strSearchKey = "";
                getData("");
            } else {
                // Non-empty text only shows the clear button; the search itself waits for Enter.
                ibClearKey.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 点击进行行程详情显示
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // 传递参数
        bundle.putString("teamId", "" + listItems.get(position - 1).get("id"));
        bundle.putString("teamTitle", "" + listItems.get(position - 1).get("tname"));
        bundle.putString("teamGuide", "" + listItems.get(position - 1).get("name"));
        // The 人 suffix is added here, and the detail screen puts its own label in front of it.
        bundle.putString("teamPeopleNum", listItems.get(position - 1).get("amount") + "人");

        String startTime = "" + listItems.get(position - 1).get("arrivetime");
        String endTime = "" + listItems.get(position - 1).get("leavetime");
        // Every "-" in both times becomes ".", and the two times are joined by a single "-", so
        // only that one dash separates start from end.
        bundle.putString("teamTime", startTime.replaceAll("-", ".") + "-" + endTime.replaceAll("-", "."));

        // Opens the detail screen with request code 0 and the extras built above.
        PhoneUtils.hrefActivity(this, new TourTeamDetail(), bundle, 0);
    }
}
