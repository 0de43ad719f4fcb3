/*
 * Shows submitted reports in a pull-to-refresh list that loads one page per request. getData(true)
 * reloads from page 1 and replaces the rows, and getData(false) appends the next page when the
 * last row comes into view. mPageNo is advanced only after a successful response, so it always
 * names the next page to fetch. A receiver for "ACTION_REFREASH_COLLECTIONLIST", which the commit
 * screen sends after posting, reloads page 1. Tip views appear when there is no data or no
 * network; tapping them retries or opens the system settings.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergenttj.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 信息采集 列表 界面
 */
public class CollectFragment4List1 extends Fragment implements View.OnClickListener {
    private PullToRefreshListView mListView;
    /**
     * Once the adapter holds this list, later loads clear and refill it in place so that
     * notifyDataSetChanged sees the change.
     */
    private ArrayList<HashMap<String, Object>> mDatasource;

    private CommonAdapter<HashMap<String, Object>> mAdapter;
    private LinearLayout llNoData;
    private LinearLayout llNoNet;
    private MyReceiver receiver;
    /**
     * The page number the next request will ask for; it starts at 1.
     */
    private int mPageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listpage, null);
        doInit(view);
        setListener();
        return view;
    }

    private void setListener() {
        // Reaching the last visible row appends the next page.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                //上拉刷新加载更多
                getData(false);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //下拉刷新
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
        llNoData.setOnClickListener(this);
        llNoNet.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 初始化控件
     */
    public void doInit(View view) {

        mListView = (PullToRefreshListView) view.findViewById(R.id.collect_list);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
        llNoNet = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
        // Registered once per fragment: a recreated view reuses it, and onDestroy unregisters it.
        if (receiver == null) {
            receiver = new MyReceiver();
            getActivity().registerReceiver(receiver, new IntentFilter("ACTION_REFREASH_COLLECTIONLIST"));
        }
        // First load when the view is built.
        getData(true);
    }

    private void getData(final boolean isFreash) {
        if (isFreash) {
            // A refresh restarts paging from page 1.
            mPageNo = 1;
        }
        RequestData.getMessageList(mPageNo + "", getActivity(), new RequestData.RequestInterface() {
            @Override
            public void returnData(String result) {

                // For example, after the first load mPageNo is 2, so the next scroll to the bottom
                // requests "2".
                mPageNo++;
                mListView.onRefreshComplete();
                // While the list is null or empty, the parsed rows are used as the list whether or
                // not this is a refresh.
                if (mDatasource == null || mDatasource.size() < 1) {
                    mDatasource = (ArrayList) JSONUtils.getListfromJsonStr(result);
                } else {
                    if (isFreash) {
                        mDatasource.clear();
                        mDatasource.addAll((ArrayList) JSONUtils.getListfromJsonStr(result));
                    } else {
                        mDatasource.addAll((ArrayList) JSONUtils.getListfromJsonStr(result));
                    }
                }
                llNoData.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);
                // The adapter is built on the first successful load; later loads only notify it.
                if (mAdapter == null) {

                    mAdapter = new CommonAdapter<HashMap<String, Object>>(getActivity(), mDatasource, R.layout.item_message) {
                        @Override
                        public void convert(ViewHolder holder, HashMap<String, Object> t) {
                            // Missing values are replaced with placeholder text per field.
                            holder.setText(R.id.item_message_tv_title, HelpUtils.isnotNull(t.get("title")) ? t.get("title") + "" : "无标题"); //标题
                            holder.setText(R.id.tv_scenicName, HelpUtils.isnotNull(t.get("sname")) ? t.get("sname") + "" : "未知景区"); //景区名
                            holder.setText(R.id.item_message_tv_content, HelpUtils.isnotNull(t.get("content")) ? t.get("content") + "" : "无内容"); //内容

                            String name = HelpUtils.isnotNull(t.get("contact"))?t.get("contact")+"":"无名氏";
                            String date = HelpUtils.isnotNull(t.get("time"))?t.get("time")+"":"未知日期";
                            String phone = HelpUtils.isnotNull(t.get("phone"))?t.get("phone")+"":"未知电话";
                            StringBuffer s = new StringBuffer();
                            // Joins the values into one line: name, then phone in brackets, then
                            // the date, then a success phrase.
                            s.append(name).append("(").append(phone).append(")").append("于").append(date).append("上传成功");
                            holder.setText(R.id.item_message_tv_otherinfo, s.toString());

                        }
                    };
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void returnFailer(int codeId) {
                mListView.onRefreshComplete();
                // With code 3, the no-data tip appears only when nothing has been loaded;
                // otherwise it stays hidden and a toast says loading is complete. Codes other than
                // 2 and 3 only end the refresh animation.
                switch (codeId) {
                    case 2://网络异常
                        llNoData.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (mDatasource == null || mDatasource.size() < 1) {
                            llNoData.setVisibility(View.VISIBLE);

                        } else {
                            llNoData.setVisibility(View.GONE);
                            ShowToast.showText("数据加载完毕");
                        }
                        llNoNet.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Matches the single registration made in doInit.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tip_no_data:
                getData(true);
                break;
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();
                break;
        }

    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads page 1.
            if (intent.getAction().equals("ACTION_REFREASH_COLLECTIONLIST")) {
                getData(true);
            }

        }
    }
}
