/*
 * Shows a bus's recorded track on a Tianditu map. onCreate reads the busnum extra and requests one
 * page of track points. The callback turns rows with usable coordinates into GeoPoints in the
 * order the server returned them and hands them to showLocus. showLocus replaces the map's
 * overlays with one numbered marker per point and pans to the last point. A failed request is
 * treated as an empty track, so it ends in the same no-data toast.
 */
package com.dravevel.android.emergentpro.map;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergenttj.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 大巴实时轨迹：轨迹点按顺序编号显示在地图上，以最后一个点为中心
 */
public class BusLocusMapActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bus_locus);
        setBaseInfo("实时轨迹", true, "", null);
        mMapView = (MapView) findViewById(R.id.bus_locus_mapview);
        mMapView.getController().setZoom(12);
        getData(getIntent().getStringExtra("busnum"));
    }

    private void getData(String busnum) {
        // getUrlList 只给 BUSURL 发送 busnum，所以车牌号放在地址里
        String url = Constant.BUSLOCUSURL + "&busnum=" + Uri.encode(busnum) + "&pageSize=100";
        RequestData.getUrlList(this, 1, "", url, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result, int total) {
                ArrayList<GeoPoint> points = new ArrayList<>();
                ArrayList<HashMap<String, Object>> items = (ArrayList) JSONUtils.getListfromJsonStr(result);
                for (HashMap<String, Object> map : items) {
                    // coordinate_x 经度，coordinate_y 纬度；无坐标的点跳过
                    try {
                        double x = Double.valueOf("" + map.get("coordinate_x"));
                        double y = Double.valueOf("" + map.get("coordinate_y"));
                        // Only a positive longitude counts as a point, so 0 is skipped. A value
                        // that is absent prints as "null", throws NumberFormatException and is
                        // dropped by the empty catch.
                        if (x > 0) {
                            // GeoPoint takes microdegrees with latitude first. For example, y 39.9
                            // and x 116.4 become (39900000, 116400000), and the int cast cuts off
                            // digits beyond the sixth decimal.
                            points.add(new GeoPoint((int) (y * 1e6), (int) (x * 1e6)));
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                showLocus(points);
            }

            @Override
            public void returnFailer(int codeId) {
                showLocus(new ArrayList<GeoPoint>());
            }
        });
    }

    private void showLocus(List<GeoPoint> points) {
        // With an empty track, only the toast appears and the map keeps whatever overlays it
        // already had.
        if (points.size() < 1) {
            ShowToast.showText("暂无轨迹信息");
            return;
        }
        // Clearing first means that only the newest track is drawn if showLocus runs again.
        mMapView.getOverlays().clear();
        mMapView.getOverlays().add(new LocusOverlay(this, points));
        // Centres on the last point in the list, which is the last usable row of the response.
        mMapView.getController().animateTo(points.get(points.size() - 1));
        mMapView.postInvalidate();
    }

    static class LocusOverlay extends ItemizedOverlay<OverlayItem> {
        private List<OverlayItem> items = new ArrayList<>();

        public LocusOverlay(Context context, List<GeoPoint> points) {
            // The overlay's default marker is the one built with 1. Each item then gets its own
            // marker built with its 1-based position, matching its P1, P2… title.
            super(MapUtil.convertLayoutToDrawable(context, 1, com.example.tianmapproject.R.drawable.overlay));
            for (int i = 0; i < points.size(); i++) {
                OverlayItem item = new OverlayItem(points.get(i), "P" + (i + 1), "point" + (i + 1));
                item.setMarker(MapUtil.convertLayoutToDrawable(context, i + 1, com.example.tianmapproject.R.drawable.overlay));
                items.add(item);
            }
            // populate reads size() and createItem, so it must come after the loop has filled
            // items.
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return items.get(i);
        }

        @Override
        public int size() {
            return items.size();
        }
    }
}
