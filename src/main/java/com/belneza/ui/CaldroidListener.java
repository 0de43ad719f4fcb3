/*
 * Calendar callbacks: subclasses must handle date taps, while the long-press, month-change and
 * view-created hooks default to doing nothing.
 */
package com.belneza.ui;

import java.util.Date;

import android.view.View;

public abstract class CaldroidListener {

    // 点击日期
    public abstract void onSelectDate(Date date, View view);

    // 长按日期
    public void onLongClickDate(Date date, View view) {
    }

    // 切换月份，month 从 1 开始
    public void onChangeMonth(int month, int year) {
    }

    // 日历界面已创建
    public void onCaldroidViewCreated() {
    }
}
