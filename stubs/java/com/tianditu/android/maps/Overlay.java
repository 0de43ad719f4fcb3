// Stand-in for the map SDK's Overlay: a layer on the MapView; by default it draws nothing and handles no event.
package com.tianditu.android.maps;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class Overlay {

    /** 可吸附到其条目的覆盖物 */
    public interface Snappable {
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** 返回 true 表示需要继续重绘（动画） */
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
