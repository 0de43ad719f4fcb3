// Stand-in for the map SDK's OverlayItem: one marker of an ItemizedOverlay.
package com.tianditu.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private Drawable marker;

    /** snippet 在本替身中不显示，故不保存 */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public Drawable getMarker() {
        return marker;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }
}
