/*
 * Shows the forecast list for one place. On start, it queries the first city from
 * InitList.initCities by name. The choose button opens VenueOptionsActivity for a result, which
 * carries either a city name or a scenic area's resource code, and onActivityResult sends each to
 * its own URL. getWeather's returnData updates the shown place and installs a new adapter over the
 * returned rows.
 */
package com.dravevel.android.emergentpro.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergenttj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 天气：某个城市或景区的天气，地点在 VenueOptionsActivity 中选择
 */
public class WeatherActivity extends BaseActivity {
    /**
     * The request code checked in onActivityResult, so that results meant for other requests are
     * ignored.
     */
    private static final int REQUEST_VENUE = 1;
    private TextView tvPlace;
    private ListView lvWeather;
    /**
     * The place currently shown. It is set only in returnData and sent to VenueOptionsActivity as
     * currCity, and it stays empty until the first load returns.
     */
    private String placeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_weather);
        setBaseInfo("天气", true, "", null);
        tvPlace = (TextView) findViewById(R.id.weather_tv_place);
        lvWeather = (ListView) findViewById(R.id.weather_lv);
        // 默认显示第一个城市的天气
        ArrayList<EType> cities = InitList.initCities(this, false);
        // A city's key serves as both the shown name and the query. With no cities, nothing loads
        // until the user picks a place.
        if (cities != null && cities.size() > 0) {
            getWeather(cities.get(0).getKey(), cities.get(0).getKey(), Constant.SEARCHCITYWEATHERURL);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weather_btn_choose:
                Intent intent = new Intent(this, VenueOptionsActivity.class);
                // placeName is empty here if no load has returned yet.
                intent.putExtra("currCity", placeName);
                startActivityForResult(intent, REQUEST_VENUE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or missing data leaves the current weather
        // unchanged.
        if (requestCode != REQUEST_VENUE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // 城市按名称查询，景区按资源号查询
        if (data.hasExtra("cityname")) {
            String city = data.getStringExtra("cityname");
            getWeather(city, city, Constant.SEARCHCITYWEATHERURL);
        } else if (data.hasExtra("resourcecode")) {
            // A scenic area is shown by sname but queried by resourcecode. A result holding
            // cityname takes the city branch even if it also has resourcecode.
            getWeather(data.getStringExtra("sname"), data.getStringExtra("resourcecode"), Constant.SEARCHSCENICWEATHERURL);
        }
    }

    /**
     * @param name   显示的地点名
     * @param search 城市名或景区资源号
     * @param url    城市或景区天气路径
     */
    private void getWeather(final String name, String search, String url) {
        RequestData.getWeather(this, search, url, new RequestData.RequestOneInterface() {
            @Override
            public void returnData(String result) {
                // The name is applied here rather than before the request, so the title always
                // matches the rows in the list.
                placeName = name;
                tvPlace.setText(name);
                List<HashMap<String, Object>> items = JSONUtils.getListfromJsonStr(result);
                // A null list becomes an empty one, so the new adapter clears the old rows instead
                // of receiving null.
                if (items == null) {
                    items = new ArrayList<HashMap<String, Object>>();
                }
                // A fresh adapter replaces the previous rows on each load. Each row shows date and
                // weather as the title and temperature and wind below, and absent keys print as
                // null.
                lvWeather.setAdapter(new CommonAdapter<HashMap<String, Object>>(WeatherActivity.this, items, R.layout.item_resource) {
                    @Override
                    public void convert(ViewHolder holder, HashMap<String, Object> map) {
                        holder.setText(R.id.item_resource_tv_title, map.get("date") + "  " + map.get("weather"));
                        holder.setText(R.id.item_resource_tv_info, "气温：" + map.get("temperature") + "\n风力：" + map.get("wind"));
                    }
                });
            }
        });
    }
}
