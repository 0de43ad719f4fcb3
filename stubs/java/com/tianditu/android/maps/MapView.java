// Stand-in for the map SDK's MapView: a plain view that holds the overlays, zoom and centre; it renders no map.
package com.tianditu.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    int zoomLevel;
    GeoPoint mapCenter;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 覆盖物列表，直接修改即生效 */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public void setDrawOverlayWhenZooming(boolean draw) {
        // 本替身没有缩放动画，无需处理
    }

    /**
     * Unlike the SDK's MapView, a drag here pans nothing and no tap reaches Overlay.onTap;
     * overlays' onTouchEvent, then FrameLayout, get the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸事件从最上层的覆盖物开始传递
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
