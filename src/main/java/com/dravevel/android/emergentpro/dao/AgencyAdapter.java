/*
 * Reuses the hotel row layout and detail text and adds one more line with the team and visitor
 * counts taken from teamtotal and amount.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 旅行社列表适配器：酒店的各行再加团队数和游客数
 */
public class AgencyAdapter extends HotelAdapter {

    public AgencyAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list);
    }

    @Override
    protected String info(HashMap<String, Object> map) {
        return super.info(map) + "\n团队数：" + map.get("teamtotal") + "    游客数：" + map.get("amount");
    }
}
