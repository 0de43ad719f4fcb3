/*
 * Shows one tour team's header and its itinerary rows. The header text comes straight from Intent
 * extras that TourTeamListActivity fills in. When teamId is present, one request to
 * TOURTEAMDETAILURL with the id appended as tid fetches the rows, which TeamDetailAdapter shows in
 * the ListView. initView must run before initData because initData writes into the views it looks
 * up. An empty result and a failed request show the same toast.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.TeamDetailAdapter;
import com.dravevel.android.emergenttj.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 参团情况详情界面
 */
public class TourTeamDetail extends BaseActivity {
    TextView tv_title, tv_guide, tv_people_num, tv_time;
    ListView lv;
    /**
     * Rows from the response are appended here and the adapter is built on this same list; getData
     * runs once per onCreate, so it holds a single response.
     */
    ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tour_team_detail);
        setBaseInfo(getString(R.string.main_team_detail), true, "", null);
        initView();
        initData();
    }

    private void initData() {
        String teamId = getIntent().getStringExtra("teamId");
        String teamTitle = getIntent().getStringExtra("teamTitle");
        String teamTime = getIntent().getStringExtra("teamTime");
        String teamGuide = getIntent().getStringExtra("teamGuide");
        String teamPeopleNum = getIntent().getStringExtra("teamPeopleNum");
        tv_title.setText(teamTitle);
        tv_guide.setText(teamGuide);
        // The list screen already appends 人 to the count, so an extra of "12人" is shown as
        // "参团人数：12人".
        tv_people_num.setText("参团人数：" + teamPeopleNum);
        tv_time.setText(teamTime);
        // TextUtils.isEmpty treats a missing extra (null) and "" the same way, and in that case no
        // request is made.
        if (TextUtils.isEmpty(teamId)) {
            ShowToast.showText("暂未获取到行程数据");
        } else {
            // 根据参团情况的id,获取详情信息
            getData(teamId);
        }

    }

    private void initView() {
        lv = (ListView) findViewById(R.id.tour_team_detail_list);
        tv_title = (TextView) findViewById(R.id.item_tour_team_detail_tv_title);
        tv_guide = (TextView) findViewById(R.id.item_tour_team_detail_tv_guide_name);
        tv_people_num = (TextView) findViewById(R.id.item_tour_team_detail_tv_people_num);
        tv_time = (TextView) findViewById(R.id.item_tour_team_detail_tv_time);
    }

    private void getData(final String idString) {
        // Page 1 and an empty search key are always sent; the id is appended to the URL, so teamId
        // "42" adds "&tid=42".
        RequestData.getUrlList(this, 1, "", Constant.TOURTEAMDETAILURL + "&tid=" + idString,
                new RequestData.RequestTwoInterface() {

                    @Override
                    public void returnData(String result, int size) {
                        ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result);
                        listItems.addAll(items);
                        // 获取到数据后并进行显示
                        if (listItems != null && listItems.size() >= 1) {
                            // The adapter is created only when at least one row arrived; otherwise
                            // the list stays without an adapter.
                            lv.setAdapter(new TeamDetailAdapter(TourTeamDetail.this,listItems));
                        } else {
                            ShowToast.showText("暂未获取到行程数据");
                        }
                    }

                    @Override
                    public void returnFailer(int codeId) {
                        // codeId is ignored here, so every failure code gives the same message as
                        // an empty result.
                        ShowToast.showText("暂未获取到行程数据");
                    }
                });
    }
}
