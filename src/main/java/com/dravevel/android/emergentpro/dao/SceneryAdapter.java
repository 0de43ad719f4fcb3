/*
 * Binds each scenic-area map to an item_resource row: the name becomes the title, and the level
 * and address form the info text on two lines. Values are concatenated without a check, so an
 * absent key prints as null.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;

import com.dravevel.android.emergenttj.R;

import java.util.HashMap;
import java.util.List;

import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;

/**
 * 景区列表适配器
 */
public class SceneryAdapter extends CommonAdapter<HashMap<String, Object>> {

    public SceneryAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list, R.layout.item_resource);
    }

    @Override
    public void convert(ViewHolder holder, HashMap<String, Object> map) {
        holder.setText(R.id.item_resource_tv_title, map.get("name") + "");
        holder.setText(R.id.item_resource_tv_info, "等级：" + map.get("slevel")
                + "\n地址：" + map.get("address"));
    }
}
