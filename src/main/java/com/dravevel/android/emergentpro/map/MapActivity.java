/*
 * Shows tourism data on a Tianditu map as numbered markers, with a swipeable card for each marker.
 * currType (1 scenic, 2 hotel, 3 agency, 4 bus) picks the server URL and the parsing branch.
 * getData builds a request from the region filter (leftFilter), the level filter (rightFilter) and
 * an optional keyword. It turns each record with a positive coordinate_x into an OverlayModel,
 * then hands the list to addOverlay (markers through OverItemT) and to OverlayMsgAdapter (cards).
 * Paging a card highlights and centres its marker, and tapping a marker selects its card. At
 * start, reverse geocoding of the device location picks the region filter before the first fetch.
 */
package com.dravevel.android.emergentpro.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.TMap.entity.OverlayModel;
import com.dravevel.android.TMap.ui.CustomViewPager;
import com.dravevel.android.TMap.ui.MapOverlayMsgWindow;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;
import com.dravevel.android.emergentpro.view.AutoCompleteTextViewWithCenterDrawable;
import com.dravevel.android.emergenttj.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapController;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.MyLocationOverlay;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoAddress;
import com.tianditu.android.maps.TGeoDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * Also serves as the click listener for the filter bars, the key listener for the search box and
 * the receiver of reverse-geocoding results.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, TGeoDecode.OnGeoResultListener {
    /**
     * Static so the static nested OverItemT can reach the map and the pager from onTap; initView
     * reassigns both on every create.
     */
    private static MapView mMapView;
    private static CustomViewPager viewPager;
    private Button btnLevel, btnRegion;
    private LinearLayout ll_bottm_filter;
    private LinearLayout llLevelFilter, llRegionFilter;
    private AutoCompleteTextViewWithCenterDrawable actvSearch;
    private ImageButton ibClearKey;

    private RadioGroup rg_top;

    private MapController mMapController;
    private OverItemT mOverlay = null;

    private ArrayList<EType> leftFilterList;
    private ArrayList<EType> rightFilterList;

    /**
     * Full lists hold results fetched with no keyword and both filters empty; a tab switch reuses
     * a non-empty one instead of sending a new request.
     */
    private ArrayList<OverlayModel> scenics = new ArrayList<>();
    private ArrayList<OverlayModel> hotels = new ArrayList<>();
    private ArrayList<OverlayModel> agencys = new ArrayList<>();
    private ArrayList<OverlayModel> buses = new ArrayList<>();

    /**
     * Hold results of a keyword search or a filtered request; getData clears and refills the pair
     * for the requested type on every successful response.
     */
    private ArrayList<OverlayModel> scenicsTemp = new ArrayList<>();
    private ArrayList<OverlayModel> hotelsTemp = new ArrayList<>();
    private ArrayList<OverlayModel> agencysTemp = new ArrayList<>();
    private ArrayList<OverlayModel> busTemp = new ArrayList<>();

    private MyLocationOverlay myLocation;
    private GeoPoint myLocationPoint;

    /**
     * Region id sent as regionid and level or type sent after the type-specific parameter name;
     * empty means unfiltered and also routes results into the full lists.
     */
    private String leftFilter = "";
    private String rightFilter = "";

    private String strLeftFilterTitle = "按州市选择"; //左边筛选的title名称
    private String strRightFilterTitle; //右边筛选的title名称

    private String dataType; //从首页进来的数据类型
    private String strSearch; //输入的搜索关键字

    /**
     * Also selects the search-history key in mTextWatcher and the URL used by filter dialogs,
     * Enter-key searches and geocoding callbacks.
     */
    private byte currType = 1; //1景区，2酒店，3旅行社，4公交车

    private Location mLocation; //本机定位信息
    private LocationManager lm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: dataType must be read before initView, which hides the tabs when it
        // is set. initView must find mMapView before initMap uses it, and initMap must create
        // mMapController before initData can reach getData.
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_map);

        dataType = getIntent().getStringExtra("map_data_type");

        lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // May be null when no fix is available; initData then skips reverse geocoding and fetches
        // with a default region.
        mLocation = PhoneUtils.getMyLocation(MapActivity.this, lm);

        initView();         //初始化控件
        initMap();          //初始化地图
        initData();         //初始化数据
        setListener();      //添加监听事件
    }

    /**
     * 根据定位信息查询当前所在的城市
     */
    private void getMyCityOverLay() {
        Log.i("MapActivity", "成功定位");
        Double lat = mLocation.getLatitude();
        Double lon = mLocation.getLongitude();
        Log.i("MapActivity", "经度：" + lon + "," + "纬度：" + lat);
        // Tianditu points take microdegrees, latitude first; for example, latitude 26.58 becomes
        // 26580000 and longitude 101.72 becomes 101720000.
        GeoPoint gp = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
        TGeoDecode td = new TGeoDecode(this);
        // The activity was passed as the listener, so the lookup result arrives later in
        // onGeoDecodeResult, which makes the first data request.
        td.search(gp);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Overlays are hidden while a zoom is in progress and redrawn afterwards.
        mMapView.setDrawOverlayWhenZooming(false);
        myLocation = new MyLocationOverlay(this, mMapView);
        mMapController = mMapView.getController();
        // Only a starting value; each fetch or tab switch sets its own zoom level.
        mMapController.setZoom(10);     //初始化地图时设置地图默认的缩放比例
    }

    /**
     * 设置选中的覆盖物标记
     */
    private void setFocusedOverlayMarker(int index) {
        // Relies on addOverlay keeping the OverItemT at overlay index 0. Every marker is
        // re-rendered with its 1-based number, and only the one at index gets the overlay2
        // background. For example, index 2 highlights the marker labelled 3. An index outside the
        // list leaves all markers plain.
        if (mMapView.getOverlays().size() >= 1) {
            OverItemT overItemT = ((OverItemT) mMapView.getOverlays().get(0));
            for (int i = 0; i < overItemT.GeoList.size(); i++) {
                if (i == index) {
                    overItemT.GeoList.get(i).setMarker(MapUtil.convertLayoutToDrawable(this, i + 1, com.example.tianmapproject.R.drawable.overlay2));
                } else {
                    overItemT.GeoList.get(i).setMarker(MapUtil.convertLayoutToDrawable(this, i + 1, com.example.tianmapproject.R.drawable.overlay));
                }
            }
        }
    }

    private void setListener() {
        // For each tab, a non-empty cached full list is shown straight away. Otherwise the level
        // filter is reset and everything is fetched, and the region filter is kept. The cached
        // path sets currType itself; getData sets it on the fetch path.
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_scenic) {
                    ll_bottm_filter.setVisibility(View.VISIBLE);
                    MapActivity.this.initDiffData((byte) 1);
                    if (scenics.size() > 0) {
                        currType = 1;
                        MapActivity.this.addOverlay(scenics);
                        // Cached lists are shown at zoom 6 (agencies 12), while a fresh fetch uses
                        // 8 (agencies 12).
                        mMapController.setZoom(6);
                        viewPager.setAdapter(new OverlayMsgAdapter(scenics, MapActivity.this, null));
                    } else {
                        rightFilter = "";
                        getData("", Constant.SCENICURL, (byte) 1, true);
                    }

                } else if (checkedId == R.id.rb_hotel) {
                    ll_bottm_filter.setVisibility(View.VISIBLE);
                    MapActivity.this.initDiffData((byte) 2);

                    if (hotels.size() > 0) {
                        currType = 2;
                        addOverlay(hotels);
                        mMapController.setZoom(6);
                        viewPager.setAdapter(new OverlayMsgAdapter(hotels, MapActivity.this, null));
                    } else {
                        rightFilter = "";
                        getData("", Constant.HOTELURL, (byte) 2, true);
                    }
                } else if (checkedId == R.id.rb_agency) {
                    ll_bottm_filter.setVisibility(View.VISIBLE);
                    initDiffData((byte) 3);

                    if (agencys.size() > 0) {
                        currType = 3;
                        mMapController.setZoom(12);
                        addOverlay(agencys);
                        viewPager.setAdapter(new OverlayMsgAdapter(agencys, MapActivity.this, null));
                    } else {
                        rightFilter = "";
                        getData("", Constant.AGENCYURL, (byte) 3, true);
                    }

                } else if (checkedId == R.id.rb_bus) {
                    // The bus tab offers no region or level filter, so the filter bar is hidden.
                    ll_bottm_filter.setVisibility(View.GONE);

                    initDiffData((byte) 4);
                    if (buses.size() > 0) {
                        currType = 4;
                        addOverlay(buses);
                        mMapController.setZoom(6);
                        // Only the bus tab passes a tip listener on the cached path; tapping the
                        // card's tip opens the live track for the bus on the current page.
                        viewPager.setAdapter(new OverlayMsgAdapter(buses, MapActivity.this, new MapOverlayMsgWindow.TipFillClickListener() {
                            @Override
                            public void onTipFillClick() {
                                //跳到实时轨迹界面
                                jumpToBusLocus(buses);
                            }
                        }));
                    } else {
                        rightFilter = "";
                        getData("", Constant.BUSURL, (byte) 4, true);
                    }
                }
                // On the fetch path getData has already cleared the overlays, so this does
                // nothing; returnData highlights the first marker once data arrives.
                setFocusedOverlayMarker(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page position equals marker index because the cards and the markers are built
                // from the same list in the same order.
                setFocusedOverlayMarker(position);
                mMapView.getController().animateTo(((OverItemT) mMapView.getOverlays().get(0)).GeoList.get(position).getPoint());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        llLevelFilter.setOnClickListener(this);
        llRegionFilter.setOnClickListener(this);
        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);
    }

    /**
     * 跳转到实时轨迹界面
     *
     * @param models
     */
    private void jumpToBusLocus(List<OverlayModel> models) {
        // Sends the current page's model title as busnum; the bus models are built with the
        // record's busnum as their first field.
        Bundle bundle = new Bundle();
        int currIndex = viewPager.getCurrentItem();
        bundle.putString("busnum", models.get(currIndex).title);
        // Opens the live-track screen with request code 1.
        PhoneUtils.hrefActivity(MapActivity.this, new BusLocusMapActivity(), bundle, 1);
    }

    /**
     * 初始化默认的城市或者景区等级、公交车
     *
     * @param type
     */
    private void initDiffData(byte type) {
        // Type 4 (bus) gets an empty title, so its level dialog title reads just "按等级选择".
        final String title;
        if (type == 2) {
            title = "酒店";
        } else if (type == 3) {
            title = "旅行社";
        } else if (type == 1) {
            title = "景区";
        } else {
            title = "";
        }
        // The city list loads once and is kept across tab switches; the region button shows its
        // first entry, or a fixed default if loading returned null.
        if (leftFilterList == null || leftFilterList.size() < 1) {
            leftFilterList = InitList.initCities(this, true);
            btnRegion.setText(leftFilterList != null ? leftFilterList.get(0).getKey() : "攀枝花市");
        }
        // For example, type 2 gives the title "按酒店等级选择".
        strRightFilterTitle = new StringBuffer().append("按").append(title).append("等级选择").toString();
        // Converts the map's type numbering to InitList's: 2→1, 3→2, 1→3 and anything else (bus)
        // →0. The list is rebuilt on every call, so the level choice resets with the tab.
        rightFilterList = InitList.initTypes(this, type == 2 ? 1 : (type == 3 ? 2 : type == 1 ? 3 : 0), "", true);
        // The level button shows the list's first entry, or "不限" when none came back.
        btnLevel.setText(rightFilterList != null ? rightFilterList.get(0).getKey() : "不限");


        switch (type) {
            case 1:
                actvSearch.setHint("景点搜索");
                break;
            case 2:
                actvSearch.setHint("酒店搜索");
                break;
            case 3:
                actvSearch.setHint("旅行社搜索");
                break;
            case 4:
                actvSearch.setHint("旅游大巴搜索");
                break;
        }
    }

    /**
     * 获取后台数据，公交车、景区等级等信息
     *
     * @param search
     * @param url
     * @param overlay_type
     */
    private void getData(final String search, String url, final byte overlay_type, boolean isGetAll) {

        // Old markers are removed before the request, so a failed or empty response leaves the map
        // blank rather than showing the previous type.
        if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 0) {
            mMapView.getOverlays().clear();
        }
        // Set before the response arrives, so dialogs and Enter-key searches made meanwhile
        // already target this type.
        currType = overlay_type;
        final StringBuffer sBuffer = new StringBuffer("");
        // With both filters empty, a scenic request is url + "&slevel=&regionid=", then
        // "&pageSize=100" when isGetAll is true. Hotels and agencies send the level as type, and
        // buses add no parameter name before it.
        sBuffer.append(url)
                .append((overlay_type == 2 || overlay_type == 3) ? "&type=" : (overlay_type == 1 ? "&slevel=" : ""))
                .append(rightFilter).append("&regionid=").append(leftFilter);
        // When isGetAll is false, as after a failed geocode, no page size is sent and the server
        // default applies.
        if (isGetAll) {
            sBuffer.append("&pageSize=100");
        }
        // Always asks for page 1; the keyword travels separately from the URL.
        RequestData.getUrlList(this, 1, search, sBuffer.toString(),
                new RequestData.RequestTwoInterface() {
                    @Override
                    public void returnData(String result, int totalSize) {
                        // An unparseable or empty result only shows a toast; the cleared map and
                        // the current pager adapter stay as they are.
                        ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result);
                        if (items == null || items.size() < 1) {
                            ShowToast.showText("列表获取出错，请稍后再试！");
                            return;
                        }

                        ArrayList<OverlayModel> models = new ArrayList<>();
                        // A keyword or any active filter sends results to the Temp list, and the
                        // full list is still cleared. For example, with leftFilter "5104" and no
                        // keyword, scenics ends up empty, so the next tab switch to scenic fetches
                        // again.
                        boolean isSearch = !TextUtils.isEmpty(search);
                        switch (overlay_type) {
                            case 1:
                                scenics.clear();
                                scenicsTemp.clear();
                                for (HashMap<String, Object> map : items) {
                                    // Records whose coordinate_x is not positive are dropped.
                                    // coordinate_y is the latitude and coordinate_x the longitude,
                                    // each scaled by 1e6; x "101.718901" becomes 101718901.
                                    if (Double.valueOf("" + map.get("coordinate_x")) > 0) {
                                        if (isSearch) {
                                            scenicsTemp.add(new OverlayModel("" + map.get("name"), "" + map.get("slevel"), "" + map.get("address"), new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                        } else {
                                            if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                                scenics.add(new OverlayModel("" + map.get("name"), "" + map.get("slevel"), "" + map.get("address"), new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                            } else {
                                                scenicsTemp.add(new OverlayModel("" + map.get("name"), "" + map.get("slevel"), "" + map.get("address"), new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                            }
                                        }
                                    }
                                }
                                if (isSearch || !TextUtils.isEmpty(leftFilter) || !TextUtils.isEmpty(rightFilter)) {
                                    models.addAll(scenicsTemp);
                                } else {
                                    models.addAll(scenics);
                                }

                                // Scenic, hotel and bus results display at zoom 8 and agencies at
                                // 12.
                                mMapController.setZoom(8);
                                break;
                            case 2:
                                hotels.clear();
                                hotelsTemp.clear();
                                for (HashMap<String, Object> map : items) {
                                    if (Float.valueOf(map.get("coordinate_x").toString()) > 0) {
                                        if (isSearch) {
                                            hotelsTemp.add(new OverlayModel("" + map.get("name"), "" + map.get("type"), "" + map.get("contactor"), "" + map.get("phone"), "" + map.get("address"), 1, new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                        } else {
                                            if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                                // Records for the unfiltered full list replace blank
                                                // fields with "暂无" (checked by HelpUtils.isnotNull).
                                                // Keyword results keep the raw text, so a missing
                                                // value shows as "null".
                                                hotels.add(new OverlayModel(HelpUtils.isnotNull("" + map.get("name")) ? ("" + map.get("name")) : "暂无", HelpUtils.isnotNull("" + map.get("type")) ? ("" + map.get("type")) : "暂无", HelpUtils.isnotNull("" + map.get("contactor")) ? ("" + map.get("contactor")) : "暂无", HelpUtils.isnotNull("" + map.get("phone")) ? ("" + map.get("phone")) : "暂无", HelpUtils.isnotNull("" + map.get("address")) ? ("" + map.get("address")) : "暂无", 1, new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                            } else {
                                                hotelsTemp.add(new OverlayModel(HelpUtils.isnotNull("" + map.get("name")) ? ("" + map.get("name")) : "暂无", HelpUtils.isnotNull("" + map.get("type")) ? ("" + map.get("type")) : "暂无", HelpUtils.isnotNull("" + map.get("contactor")) ? ("" + map.get("contactor")) : "暂无", HelpUtils.isnotNull("" + map.get("phone")) ? ("" + map.get("phone")) : "暂无", HelpUtils.isnotNull("" + map.get("address")) ? ("" + map.get("address")) : "暂无", 1, new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                            }
                                        }
                                    }
                                }
                                if (isSearch || !TextUtils.isEmpty(leftFilter) || !TextUtils.isEmpty(rightFilter)) {
                                    models.addAll(hotelsTemp);
                                } else {
                                    models.addAll(hotels);
                                }
                                mMapController.setZoom(8);
                                break;
                            case 3:
                                agencys.clear();
                                agencysTemp.clear();
                                for (HashMap<String, Object> map : items) {
                                    if (Float.valueOf(map.get("coordinate_x").toString()) > 0) {
                                        if (isSearch) {
                                            // The extra line joins team and head counts, for
                                            // example teamtotal 3 and amount 45 give "3团/45人".
                                            agencysTemp.add(new OverlayModel("" + map.get("name"), "" + map.get("type"), "" + map.get("contactor"), "" + map.get("phone"), "" + map.get("address"), (map.get("teamtotal")) + "团/" + map.get("amount") + "人", new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                        } else {
                                            if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                                agencys.add(new OverlayModel("" + map.get("name"), "" + map.get("type"), "" + map.get("contactor"), "" + map.get("phone"), "" + map.get("address"), (map.get("teamtotal")) + "团/" + map.get("amount") + "人", new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                            } else {
                                                agencysTemp.add(new OverlayModel("" + map.get("name"), "" + map.get("type"), "" + map.get("contactor"), "" + map.get("phone"), "" + map.get("address"), (map.get("teamtotal")) + "团/" + map.get("amount") + "人", new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                            }
                                        }
                                    }
                                }
                                if (isSearch || !TextUtils.isEmpty(leftFilter) || !TextUtils.isEmpty(rightFilter)) {
                                    models.addAll(agencysTemp);
                                } else {
                                    models.addAll(agencys);
                                }
                                mMapController.setZoom(12);
                                break;
                            case 4:
                                buses.clear();
                                busTemp.clear();
                                for (HashMap<String, Object> map : items) {
                                    // A bus record with an unparseable coordinate throws
                                    // NumberFormatException, which is caught so only that record
                                    // is skipped; the other types have no such guard.
                                    try {
                                        if (Float.valueOf(map.get("coordinate_x").toString()) > 0) {
                                            if (isSearch) {
                                                // The address line shows the first 6 characters of
                                                // the longitude and the first 5 of the latitude. For
                                                // example, "101.718901" gives "101.71" and
                                                // "26.58012" gives "26.58"; a shorter one is shown
                                                // whole.
                                                busTemp.add(new OverlayModel("" + map.get("busnum"), "" + map.get("tname"), "" + map.get("guname"), "" + map.get("guphone"), "经度：" + head(map.get("coordinate_x"), 6) + ";纬度：" + head(map.get("coordinate_y"), 5), 3, new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                            } else {
                                                if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                                    buses.add(new OverlayModel("" + map.get("busnum"), "" + map.get("tname"), "" + map.get("guname"), "" + map.get("guphone"), "经度：" + head(map.get("coordinate_x"), 6) + ";纬度：" + head(map.get("coordinate_y"), 5), 3, new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                                } else {
                                                    busTemp.add(new OverlayModel("" + map.get("busnum"), "" + map.get("tname"), "" + map.get("guname"), "" + map.get("guphone"), "经度：" + head(map.get("coordinate_x"), 6) + ";纬度：" + head(map.get("coordinate_y"), 5), 3, new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1e6), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1e6))));
                                                }
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                if (isSearch || !TextUtils.isEmpty(leftFilter) || !TextUtils.isEmpty(rightFilter)) {
                                    models.addAll(busTemp);
                                } else {
                                    models.addAll(buses);
                                }
                                mMapController.setZoom(8);
                                break;
                        }
                        // The same listener is passed for every type; only bus cards were built
                        // with it in the cached path, here all types receive it.
                        addOverlay(models);
                        setFocusedOverlayMarker(0);
                        viewPager.setVisibility(View.VISIBLE);
                        viewPager.setAdapter(new OverlayMsgAdapter(models, MapActivity.this, new MapOverlayMsgWindow.TipFillClickListener() {
                            @Override
                            public void onTipFillClick() {
                                //跳到实时轨迹界面
                                jumpToBusLocus(models);
                            }
                        }));
                    }

                    @Override
                    public void returnFailer(int codeId) {
                        // Any failure code is reported as no search results and the card strip is
                        // hidden.
                        ShowToast.showText("没有对应的搜索结果");
                        viewPager.setVisibility(View.GONE);
                    }
                });
    }

    private void initData() {
        // dataType decides the starting type and screen title; the bus case skips initDiffData, so
        // no filter lists or search hint are prepared for it.
        if (TextUtils.isEmpty(dataType)) {
            currType = 1;
            initDiffData((byte) 1);
            setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map), true, "", null);
        } else if ("map_data_type_scenic".equals(dataType)) {
            currType = 1;
            initDiffData((byte) 1);
            setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_scenic), true, "", null);
        } else if ("map_data_type_hotel".equals(dataType)) {
            currType = 2;
            initDiffData((byte) 2);
            setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_hotel), true, "", null);
        } else if ("map_data_type_bus".equals(dataType)) {
            currType = 4;
            ll_bottm_filter.setVisibility(View.GONE);
            setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_bus), true, "", null);
        } else if ("map_data_type_agency".equals(dataType)) {
            currType = 3;
            initDiffData((byte) 3);
            setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_agency), true, "", null);
        }

        // With a location, the region filter comes from reverse geocoding before fetching. Without
        // one, the first city from the list is used, or the value "5104" if no list was loaded.
        if (mLocation != null) {
            getMyCityOverLay(); //查询所在城市后再获取数据
        } else {
            if (leftFilterList != null) {
                leftFilter = leftFilterList.get(0).getValue();
            } else {
                leftFilter = "5104";
            }
            // Maps currType to its URL: 3 agency, 2 hotel, 1 scenic, anything else bus.
            getData("", currType == 3 ? Constant.AGENCYURL : (currType == 2 ? Constant.HOTELURL : (currType == 1 ? Constant.SCENICURL : Constant.BUSURL)), currType, true);
        }
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.main_mapview);

        rg_top = (RadioGroup) findViewById(R.id.top_rg);
        btnLevel = (Button) findViewById(R.id.tv_choose_level);
        btnRegion = (Button) findViewById(R.id.tv_choose_region);

        llLevelFilter = (LinearLayout) findViewById(R.id.ll_level_filter);
        llRegionFilter = (LinearLayout) findViewById(R.id.ll_region_filter);
        ll_bottm_filter = (LinearLayout) findViewById(R.id.ll_bottm_filter);

        actvSearch = (AutoCompleteTextViewWithCenterDrawable) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        // Keeps up to three pages on each side of the current one attached, so nearby cards are
        // not rebuilt when swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));

        // Opened for a specific type, the screen hides the tabs so the type cannot change.
        if (!TextUtils.isEmpty(dataType)) {
            rg_top.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one MapOverlayMsgWindow per model up front. Each card is numbered from 1 in list
     * order, matching the marker labels drawn by OverItemT.
     */
    public class OverlayMsgAdapter extends PagerAdapter {
        public List<OverlayModel> modelList = new ArrayList<>();
        private List<View> viewList = new ArrayList<>();
        private Context context;

        // 构造函数
        // 初始化viewList
        public OverlayMsgAdapter(List<OverlayModel> models, Context context, MapOverlayMsgWindow.TipFillClickListener tipClickListener) {
            this.modelList = models;
            this.context = context;

            if (modelList != null && modelList.size() > 0) {
                int i = 0;
                for (final OverlayModel model : modelList) {
                    i++;
                    MapOverlayMsgWindow window = new MapOverlayMsgWindow(context);
                    window.setModel(model, i, tipClickListener, new View.OnClickListener() {
                        // Each card's listener keeps its own bundle, rebuilt on every click.
                        private Bundle bundle;

                        @Override
                        public void onClick(View v) {
                            Activity act = null;
                            // modelType 0, 1 and 2 open SceneryListActivity with type "3", "1" and
                            // "2" and an empty level. 3 opens BusListActivity with an empty
                            // bundle. Any other value ignores the click.
                            switch (model.modelType) {
                                case 0:
                                    bundle = new Bundle();
                                    bundle.putString("type", "3");
                                    bundle.putString("level", "");
                                    act = new SceneryListActivity();
                                    break;
                                case 1:
                                    bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    bundle.putString("level", "");
                                    act = new SceneryListActivity();
                                    break;
                                case 2:
                                    bundle = new Bundle();
                                    bundle.putString("type", "2");
                                    bundle.putString("level", "");
                                    act = new SceneryListActivity();
                                    break;
                                case 3:
                                    bundle = new Bundle();
                                    act = new BusListActivity();
                                    break;
                            }
                            if (act != null) {
                                PhoneUtils.hrefActivity(MapActivity.this, act, bundle, 0);
                            }
                        }
                    });
                    viewList.add(window);
                }
            }
        }

        // viewpager中的组件数量
        @Override
        public int getCount() {
            return viewList.size();
        }

        // 滑动切换的时候销毁当前的组件
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // ViewPager only passes positions below getCount, so the modulo leaves them unchanged;
            // with zero cards it never calls this.
            container.removeView(viewList.get(position % viewList.size()));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        // 每次滑动的时候生成的组件
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position % viewList.size()));
            return viewList.get(position % viewList.size());
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is also its key object, so identity comparison is enough.
            return view == object;
        }
    }

    public void addOverlay(ArrayList<OverlayModel> overlayLists) {
        // An empty list only shows a toast and returns before touching the map, so whatever
        // overlays exist stay.
        if (overlayLists == null || overlayLists.size() < 1) {
            ShowToast.showText("对不起，暂无对应覆盖物信息");
            return;
        }
        // The default marker is labelled 1; OverItemT then gives every item its own numbered
        // marker.
        mOverlay = new OverItemT(MapUtil.convertLayoutToDrawable(this, 1, com.example.tianmapproject.R.drawable.overlay), this, overlayLists);
        // All overlays are replaced, which keeps this OverItemT at index 0;
        // setFocusedOverlayMarker, onPageSelected and onTap all read that slot.
        if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 0) {
            mMapView.getOverlays().clear();
        }
        mMapView.getOverlays().add(mOverlay);
        //设置地图中心点
        mMapView.getController().animateTo(overlayLists.get(0).overlayPoint);
        mMapView.postInvalidate();
    }

    //定位功能
    private void myLocation() {
        // Turns on compass and location tracking before adding the overlay. getMyLocation is null
        // until a fix exists, so the map only moves once one is known.
        myLocation.enableCompass();
        myLocation.enableMyLocation();
        //叠加图层
        mMapView.getOverlays().add(myLocation);
        myLocationPoint = myLocation.getMyLocation();
        if (myLocationPoint != null) {
            mMapView.getController().animateTo(myLocationPoint);
        }
    }

    private void showSelectDialog(final int i) {
        // i == 1 means the region filter and its button; any other value means the level filter.
        final ArrayList<EType> list = i == 1 ? leftFilterList : rightFilterList;
        final Button btnTitle = i == 1 ? btnRegion : btnLevel;

        if (list != null && list.size() > 0) {
            // The dialog returns the updated list with its selection and the chosen id. The new
            // filter is stored, then the current type is fetched again with no keyword.
            ShowDialog.showRadioDialog(this, i == 1 ? strLeftFilterTitle : strRightFilterTitle, btnTitle, list, new ShowDialog.DialogInterface() {
                @Override
                public void returnData(ArrayList<EType> types, String id) {
                    if (i == 1) {
                        leftFilterList = types;
                        leftFilter = id;
                    } else {
                        rightFilterList = types;
                        rightFilter = id;
                    }
                    String s = currType == 3 ? Constant.AGENCYURL : (currType == 2 ? Constant.HOTELURL : (currType == 1 ? Constant.SCENICURL : Constant.BUSURL));
                    getData("", s, currType, true);
                }
            });
        } else {
            // Shown when the chosen filter has no entries, for example the level list for a type
            // InitList returned nothing for.
            ShowToast.showText(R.string.tip_for_no_type);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_region_filter:
                // The region bar opens the dialog with 1; the level bar passes 0.
                showSelectDialog(1);
                break;
            case R.id.ll_level_filter:
                showSelectDialog(0);
                break;
            case R.id.include_ib_clear:
                actvSearch.setText("");
                ibClearKey.setVisibility(View.GONE);
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only records the keyword, shows the clear button and updates the history dropdown.
            // The search itself waits for the Enter key in onKey.
            strSearch = actvSearch.getText().toString().trim();
            String spKey = "";
            if (strSearch.length() >= 1) {
                ibClearKey.setVisibility(View.VISIBLE);

                if (HelpUtils.isnotNull(strSearch)) {
                    // History is stored per type, so each tab offers only its own past keywords.
                    switch (currType) {
                        case 1:
                            spKey = Constant.SEARCH4SCENERYMAP;
                            break;
                        case 2:
                            spKey = Constant.SEARCH4HOTELMAP;
                            break;
                        case 3:
                            spKey = Constant.SEARCH4AGENCYMAP;
                            break;
                        case 4:
                            spKey = Constant.SEARCH4BUSMAP;
                            break;
                    }

                    SpFile.saveHistory(strSearch, spKey);
                    SpFile.dropTextView(MapActivity.this, actvSearch, spKey, strSearch);
                }
            } else {
                if (HelpUtils.isnotNull(strSearch)) {
                    strSearch = "";
                    ibClearKey.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key's release starts a search, using the keyword kept by mTextWatcher and
        // the current type's URL.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!TextUtils.isEmpty(strSearch)) {
                    switch (currType) {
                        case 1:
                            getData(strSearch, Constant.SCENICURL, currType, true);
                            break;
                        case 2:
                            getData(strSearch, Constant.HOTELURL, currType, true);
                            break;
                        case 3:
                            getData(strSearch, Constant.AGENCYURL, currType, true);
                            break;
                        case 4:
                            getData(strSearch, Constant.BUSURL, currType, true);
                            break;
                    }
                } else {
                    // An empty keyword consumes the event; other keys and the Enter press itself
                    // return false so normal handling continues.
                    ShowToast.showText("请输入搜索关键字");
                    return true;
                }
            }
        }
        return false;
    }

    private void setSelectCity(String regionId) {
        // Marks only the entry whose value equals regionId as selected and sets the region button
        // to its label; with no match every entry is unselected and the label stays.
        if (leftFilterList != null && leftFilterList.size() > 0) {
            for (EType type : leftFilterList) {
                if (type.getValue().equals(regionId)) {
                    type.setSelect(true);
                    btnRegion.setText(type.getKey());
                } else {
                    type.setSelect(false);
                }
            }
        }
    }

    @Override
    public void onGeoDecodeResult(final TGeoAddress geoAddress, int resultCode) {
        // Code 0 means the lookup succeeded. The city list is read from SpFile "cities", or
        // requested and cached there first, and both paths then apply the same region choice.
        if (resultCode == 0) {
            Log.i("MapActivity", "天地图查询成功");
            final String currCity = geoAddress.getCity();
            String citys = SpFile.getString("cities");
            final String url = currType == 3 ? Constant.AGENCYURL : (currType == 2 ? Constant.HOTELURL : (currType == 1 ? Constant.SCENICURL : Constant.BUSURL));

            if (!TextUtils.isEmpty(citys)) {
                // getCityRegionId returns -1 when no city matches, so the region filter is cleared
                // and the fetch covers all regions. A positive id such as 5104 selects that city
                // and filters by it.
                leftFilter = "" + getCityRegionId(citys, currCity);
                if (Integer.parseInt(leftFilter) > 0) {
                    setSelectCity(leftFilter);
                    getData("", url, currType, true);
                } else {
                    leftFilter = "";
                    getData("", url, currType, true);
                }
            } else {
                RequestData.getCitys(this, new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String result) {
                        SpFile.putString("cities", result);
                        leftFilter = "" + getCityRegionId(result, currCity);
                        if (Integer.parseInt(leftFilter) > 0) {
                            setSelectCity(leftFilter);
                            getData("", url, currType, true);
                        } else {
                            leftFilter = "";
                            getData("", url, currType, true);
                        }
                    }
                });
            }
        } else {
            // A failed lookup fetches without a region filter and with isGetAll false, so no page
            // size is sent.
            String url = currType == 3 ? Constant.AGENCYURL : (currType == 2 ? Constant.HOTELURL : (currType == 1 ? Constant.SCENICURL : Constant.BUSURL));
            leftFilter = "";
            getData("", url, currType, false);
            ShowToast.showText("查询所在城市失败。");
            Log.i("MapActivity", "天地图查询失败");
        }
    }

    /** The first length characters of the value's text, or all of it when it is shorter. */
    private static String head(Object value, int length) {
        // String concatenation turns null into "null", which is four characters and so returned
        // whole.
        String s = "" + value;
        return s.length() > length ? s.substring(0, length) : s;
    }

    private int getCityRegionId(String citys, String currCity) {
        // Stays -1 when the list is empty, cannot be parsed or has no matching city.
        int regionId = -1;
        ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(citys);
        if (items != null && items.size() > 0) {
            for (HashMap<String, Object> map : items) {
                // The first entry whose cityname is contained in the geocoded city name wins, so a
                // short name matches a longer form with a suffix.
                if (currCity.contains("" + map.get("cityname"))) {
                    regionId = Integer.parseInt("" + map.get("region"));
                    break;
                }
            }
        }
        return regionId;
    }

    /**
     * Marker layer with one OverlayItem per model, titled P1, P2 and so on, each with its own
     * numbered marker. Being static, it reaches the activity's map and pager only through the
     * static fields.
     */
    static class OverItemT extends ItemizedOverlay<OverlayItem> implements Overlay.Snappable {
        public List<OverlayItem> GeoList = new ArrayList<>();
        private Context mContext;
        private OverlayItem overlayItem;

        public OverItemT(Drawable marker, Context context, ArrayList<OverlayModel> models) {
            super(marker);
            mContext = context;

            int i = 1;
            for (OverlayModel model : models) {
                overlayItem = new OverlayItem(model.overlayPoint, "P" + i, "point" + i);
                overlayItem.setMarker(MapUtil.convertLayoutToDrawable(mContext, i, com.example.tianmapproject.R.drawable.overlay));   //这样，可以给每个不同的overlayItem 设置不同的mark 图标
                GeoList.add(overlayItem);
                i++;
            }
            // Must run after GeoList is filled; the library reads items through size and
            // createItem during populate.
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return GeoList.get(i);
        }

        @Override
        public int size() {
            return GeoList.size();
        }

        /**
         * 重写点击事件
         */
        @Override
        protected boolean onTap(int i) {
            // Moving the pager fires onPageSelected, which also highlights and centres the marker.
            // The loop below repeats the highlight, which covers a tap on the already-current
            // card, where no page change occurs.
            viewPager.setCurrentItem(i);
            final OverItemT overItemT = ((OverItemT) mMapView.getOverlays().get(0));
            for (int j = 0; j < overItemT.GeoList.size(); j++) {
                if (i == j) {
                    overItemT.GeoList.get(j).setMarker(MapUtil.convertLayoutToDrawable(mContext, j + 1, com.example.tianmapproject.R.drawable.overlay2));
                } else {
                    overItemT.GeoList.get(j).setMarker(MapUtil.convertLayoutToDrawable(mContext, j + 1, com.example.tianmapproject.R.drawable.overlay));
                }
            }
            // Returning true consumes the tap, so no other handling runs for it.
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, MapView mapView) {
            return super.onTouchEvent(event, mapView);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
            return super.onKeyUp(keyCode, event, mapView);
        }

        @Override
        public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
            return super.onTrackballEvent(event, mapView);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // The shadow flag is ignored; the superclass is always asked for the normal,
            // non-shadow drawing.
            super.draw(canvas, mapView, false);
        }

        @Override
        public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
                            long when) {
            // Same as above for the timed draw; its return value from the superclass is passed
            // through unchanged.
            return super.draw(canvas, mapView, false, when);
        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView) {
            return super.onTap(p, mapView);
        }
    }
}
