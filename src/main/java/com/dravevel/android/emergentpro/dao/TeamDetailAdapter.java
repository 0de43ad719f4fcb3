/*
 * Renders one itinerary day per row. Day and date form the title, and scenic area, hotel and
 * content are joined into the info text, each only when HelpUtils.isnotNull accepts its value.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;

import com.dravevel.android.emergenttj.R;

import java.util.HashMap;
import java.util.List;

import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.HelpUtils;

/**
 * 团队行程适配器：每行一天，只显示有值的字段
 */
public class TeamDetailAdapter extends CommonAdapter<HashMap<String, Object>> {

    public TeamDetailAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list, R.layout.item_resource);
    }

    @Override
    public void convert(ViewHolder holder, HashMap<String, Object> map) {
        holder.setText(R.id.item_resource_tv_title, field(map, "day", "") + " " + field(map, "date", ""));
        String info = field(map, "scenic", "景区：") + field(map, "hotel", "\n住宿：") + field(map, "content", "\n行程：");
        // trim removes the leading newline left when scenic is absent. For example, hotel alone
        // gives "\n住宿：X", which is shown as "住宿：X".
        holder.setText(R.id.item_resource_tv_info, info.trim());
    }

    private String field(HashMap<String, Object> map, String key, String label) {
        return HelpUtils.isnotNull(map.get(key)) ? label + map.get(key) : "";
    }
}
