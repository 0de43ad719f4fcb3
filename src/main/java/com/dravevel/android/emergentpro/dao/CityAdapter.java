/*
 * Grid adapter that shows one name per place, read from cityname when type is 1 and from sname for
 * any other type.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;

import com.dravevel.android.emergenttj.R;

import java.util.HashMap;
import java.util.List;

import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;

/**
 * 地点选择格子适配器：type 1 城市（cityname），2 热门景区、3 搜索历史（sname）
 */
public class CityAdapter extends CommonAdapter<HashMap<String, Object>> {
    /**
     * The same list object given to the base adapter, kept so clearData can empty it in place and
     * the grid sees the change.
     */
    private List<HashMap<String, Object>> list;
    private int type;

    public CityAdapter(Context context, List<HashMap<String, Object>> list, int type) {
        super(context, list, R.layout.item_city);
        this.list = list;
        this.type = type;
    }

    @Override
    public void convert(ViewHolder holder, HashMap<String, Object> map) {
        holder.setText(R.id.item_city_tv_name, map.get(type == 1 ? "cityname" : "sname") + "");
    }

    /**
     * 清空数据并刷新
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }
}
