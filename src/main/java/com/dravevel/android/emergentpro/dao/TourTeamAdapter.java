/*
 * Binds tour-group rows to item_resource. The group name is the title, and the guide, head count
 * and arrival–leave range fill three lines of info text. Values are concatenated unchecked, so an
 * absent key shows as null.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;

import com.dravevel.android.emergenttj.R;

import java.util.HashMap;
import java.util.List;

import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;

/**
 * 参团情况列表适配器
 */
public class TourTeamAdapter extends CommonAdapter<HashMap<String, Object>> {

    public TourTeamAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list, R.layout.item_resource);
    }

    @Override
    public void convert(ViewHolder holder, HashMap<String, Object> map) {
        holder.setText(R.id.item_resource_tv_title, map.get("tname") + "");
        holder.setText(R.id.item_resource_tv_info, "导游：" + map.get("name")
                + "\n人数：" + map.get("amount") + "人"
                + "\n时间：" + map.get("arrivetime") + " - " + map.get("leavetime"));
    }
}
