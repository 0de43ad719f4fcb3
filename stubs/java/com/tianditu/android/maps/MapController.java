// Stand-in for the map SDK's MapController: sets the zoom and centre of its MapView.
package com.tianditu.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        mapView.zoomLevel = zoomLevel;
    }

    public void animateTo(GeoPoint point) {
        mapView.mapCenter = point;
    }
}
