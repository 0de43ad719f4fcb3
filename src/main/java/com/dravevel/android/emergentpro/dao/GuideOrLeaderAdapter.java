/*
 * Row adapter for guides or leaders that shows the name in the title and a detail line chosen by
 * flag, followed by the phone number.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;

import com.dravevel.android.emergenttj.R;

import java.util.HashMap;
import java.util.List;

import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;

/**
 * 导游/领队列表适配器：flag 1 导游，2 领队
 */
public class GuideOrLeaderAdapter extends CommonAdapter<HashMap<String, Object>> {
    /**
     * 1 shows slevel as the level; any other value shows type.
     */
    private byte flag;

    public GuideOrLeaderAdapter(Context context, List<HashMap<String, Object>> list, byte flag) {
        super(context, list, R.layout.item_resource);
        this.flag = flag;
    }

    @Override
    public void convert(ViewHolder holder, HashMap<String, Object> map) {
        holder.setText(R.id.item_resource_tv_title, map.get("name") + "");
        // 导游按 slevel 分等级（列表也按 slevel 筛选），领队按 type 分类
        String type = flag == 1 ? "等级：" + map.get("slevel") : "类型：" + map.get("type");
        holder.setText(R.id.item_resource_tv_info, type + "\n电话：" + map.get("phone"));
    }
}
