/*
 * Shows one scenic area's name, level, address and description. onCreate binds the four TextViews
 * first and then asks RequestData.getScenicDetail for the scenicCode from the intent. The callback
 * parses the result as a JSON object and fills the views.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.widget.TextView;

import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergenttj.R;

import org.json.JSONObject;

import z.com.systemutils.BaseActivity;

/**
 * 景区详情：名称、等级、地址、简介
 */
public class SceneryDetailActivity extends BaseActivity {
    private TextView tvName, tvLevel, tvAddress, tvDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_scenery_detail);
        setBaseInfo("景区详情", true, "", null);
        tvName = (TextView) findViewById(R.id.scenery_detail_tv_name);
        tvLevel = (TextView) findViewById(R.id.scenery_detail_tv_level);
        tvAddress = (TextView) findViewById(R.id.scenery_detail_tv_address);
        tvDescription = (TextView) findViewById(R.id.scenery_detail_tv_description);

        // If the extra is absent, null is passed on as the code.
        String scenicCode = getIntent().getStringExtra("scenicCode");
        RequestData.getScenicDetail(this, scenicCode, new RequestData.RequestOneInterface() {
            @Override
            public void returnData(String result) {
                try {
                    // optString returns an empty string for an absent key, so a missing field
                    // leaves an empty view or the label alone, such as 等级：.
                    JSONObject obj = new JSONObject(result);
                    tvName.setText(obj.optString("name"));
                    tvLevel.setText("等级：" + obj.optString("slevel"));
                    tvAddress.setText("地址：" + obj.optString("address"));
                    tvDescription.setText(obj.optString("description"));
                } catch (Exception e) {
                    // If the result is not a JSON object, the error is only printed and the views
                    // stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }
}
