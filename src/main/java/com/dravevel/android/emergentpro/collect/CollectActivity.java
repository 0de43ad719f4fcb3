/*
 * Hosts two pages in a ViewPager, a list page and a commit page, with two buttons above it acting
 * as tabs. A button press moves the pager to its page. Every page change, whether from a press or
 * a swipe, recolours the buttons through setTab, so the current one is green. scrollToFirstPage
 * lets other code bring the list page back.
 */
package com.dravevel.android.emergentpro.collect;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dravevel.android.emergenttj.R;

import z.com.systemutils.BaseActivity;

/**
 * 信息采集：信息列表、信息上报两页
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private Button btnList;
    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_collect);
        setBaseInfo("信息采集", true, "", null);

        btnList = (Button) findViewById(R.id.collect_btn_list);
        btnCommit = (Button) findViewById(R.id.collect_btn_commit);
        btnList.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.collect_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets the commit page; getCount limits positions to 0
                // and 1.
                return position == 0 ? new CollectFragment4List1() : new CollectFragment4Commit();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }
        });
        // The page listener fires only on changes, so the colours for the first page are set here.
        setTab(0);
    }

    //当前页的按钮用主题色
    private void setTab(int position) {
        btnList.setTextColor(position == 0 ? 0xff66c665 : Color.BLACK);
        btnCommit.setTextColor(position == 1 ? 0xff66c665 : Color.BLACK);
    }

    /**
     * 显示信息列表页（上报成功后调用）
     */
    public void scrollToFirstPage() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Only the two tab buttons use this listener, so any view other than the list button is
        // the commit button and selects page 1.
        viewPager.setCurrentItem(v.getId() == R.id.collect_btn_list ? 0 : 1);
    }
}
