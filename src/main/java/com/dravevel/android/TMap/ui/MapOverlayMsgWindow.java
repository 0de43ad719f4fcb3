/*
 * Builds the info card for one overlay by inflating map_overlay_window into itself and filling its
 * rows from an OverlayModel. Each row goes through setLine, which hides rows that have no value.
 * Bus models (type 3) get different labels and a visible locus button wired to the tip callback.
 * setModel sets visibility in both directions, so it can be called again on the same card for
 * another model.
 */
package com.dravevel.android.TMap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.TMap.entity.OverlayModel;
import com.example.tianmapproject.R;

/**
 * 地图覆盖物的信息卡片：编号、名称、详细信息、查看列表，大巴另有实时轨迹
 */
public class MapOverlayMsgWindow extends LinearLayout {

    /**
     * Called from the locus button, which is shown only for bus models when a listener is given.
     */
    public interface TipFillClickListener {
        void onTipFillClick();
    }

    public MapOverlayMsgWindow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.map_overlay_window, this, true);
    }

    public void setModel(OverlayModel model, int number, final TipFillClickListener tip, View.OnClickListener click) {
        boolean isBus = model.modelType == 3;
        ((TextView) findViewById(R.id.map_window_tv_number)).setText(String.valueOf(number));
        ((TextView) findViewById(R.id.map_window_tv_title)).setText(model.title);
        setLine(R.id.map_window_tv_level, "等级：", model.level);
        setLine(R.id.map_window_tv_type, isBus ? "旅游团：" : "等级：", model.type);
        setLine(R.id.map_window_tv_contactor, isBus ? "导游：" : "联系人：", model.contactor);
        setLine(R.id.map_window_tv_phone, "电话：", model.phone);
        setLine(R.id.map_window_tv_address, isBus ? "" : "地址：", model.address); //大巴的经纬度已带说明
        setLine(R.id.map_window_tv_teams, "团队：", model.teams);

        // The click listener is passed through unchanged.
        findViewById(R.id.map_window_btn_list).setOnClickListener(click);
        Button btnLocus = (Button) findViewById(R.id.map_window_btn_locus);
        if (isBus && tip != null) {
            btnLocus.setVisibility(View.VISIBLE);
            btnLocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.onTipFillClick();
                }
            });
        } else {
            btnLocus.setVisibility(View.GONE);
        }
    }

    /** 没有内容的行隐藏 */
    private void setLine(int id, String label, String text) {
        TextView tv = (TextView) findViewById(id);
        // The literal text null is hidden too, not only null or empty values.
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(label + text);
            tv.setVisibility(View.VISIBLE);
        }
    }
}
