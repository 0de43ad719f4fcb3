/*
 * Row adapter that puts the name in the title and the multi-line text from info in the detail
 * view; info is protected, so subclasses such as AgencyAdapter can extend the detail text.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;

import com.dravevel.android.emergenttj.R;

import java.util.HashMap;
import java.util.List;

import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;

/**
 * 酒店列表适配器
 */
public class HotelAdapter extends CommonAdapter<HashMap<String, Object>> {

    public HotelAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list, R.layout.item_resource);
    }

    @Override
    public void convert(ViewHolder holder, HashMap<String, Object> map) {
        holder.setText(R.id.item_resource_tv_title, map.get("name") + "");
        holder.setText(R.id.item_resource_tv_info, info(map));
    }

    /** 行内详情：类型、联系人、电话、地址 */
    protected String info(HashMap<String, Object> map) {
        // Map values are concatenated directly, so a missing key shows as the text null.
        return "类型：" + map.get("type")
                + "\n联系人：" + map.get("contactor")
                + "\n电话：" + map.get("phone")
                + "\n地址：" + map.get("address");
    }
}
