/*
 * Sets up the 我的 screen. Its only interaction is the about entry, which opens
 * Constant.HTMLABOUTURL through Common.href2WebPage with the title 关于.
 */
package com.dravevel.android.emergentpro.mine;

import android.os.Bundle;
import android.view.View;

import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergenttj.R;

import z.com.systemutils.BaseActivity;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_mine);
        setBaseInfo("我的", false, "", null);
        findViewById(R.id.mine_tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MineActivity.this is required here because inside the listener, this refers to
                // the anonymous OnClickListener.
                Common.href2WebPage(MineActivity.this, Constant.HTMLABOUTURL, "关于", false);
            }
        });
    }
}
