/*
 * A ViewPager subclass that adds no behaviour; both constructors pass straight through, and the
 * two-argument one allows use from XML layouts.
 */
package com.dravevel.android.TMap.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 地图下方的信息卡片翻页
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
