// Stand-in for the map SDK's MyLocationOverlay: gives the last known network or GPS location; draws no compass.
package com.tianditu.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
    private final Context context;
    private boolean myLocationEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.context = context;
    }

    public void enableCompass() {
        // 本替身没有指南针
    }

    /**
     * The SDK starts location updates here; this stub only sets a flag, and getMyLocation reads
     * last known fixes.
     */
    public void enableMyLocation() {
        myLocationEnabled = true;
    }

    /** 最近一次网络或 GPS 定位，没有时为 null */
    public GeoPoint getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            return null;
        }
        return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
    }
}
